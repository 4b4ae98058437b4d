/*
 * Pulls the user's profile once a device id is available and caches it locally. registerCallbacks
 * must be called to start the chain: the device-id lookup calls onDeviceIdReady, which requests
 * the user info with saveUserInfo as its callback. A successful reply is copied into
 * UserConfigStore, and two refresh events are then posted on the default EventBus.
 */
package app.coin

import app.applist.DeviceIdManager
import app.cash.api.Api
import app.model.TaggedMessage
import app.storage2.UserConfigStore
import com.privomex.fighter.bean.coin.UserInfoBean
import org.greenrobot.eventbus.EventBus

object UserInfoCallbacks {

    fun registerCallbacks() {
        DeviceIdManager.getOaid(LoginCallback::onDeviceIdReady)
    }

    /** 获取设备 ID 后拉取用户信息 */
    object LoginCallback {
        fun onDeviceIdReady(oaid: String, devId: String) {
            Api.getUserInfo(UserInfoCallback::saveUserInfo)
        }

        /** 获取用户信息后的回调：保存用户信息并广播刷新事件 */
        object UserInfoCallback {
            fun saveUserInfo(isSuc: Boolean, data: UserInfoBean?) {
                // A failed call or one with no data keeps what is stored (and the login with it).
                if (!isSuc || data == null) return

                UserConfigStore.userNick = data?.nick
                // A missing coin or login_times is stored as 0, and a missing id as -1.
                UserConfigStore.userCoin = data?.coin ?: 0
                UserConfigStore.headImgUrl = data?.head_img_url
                UserConfigStore.loginTimes = data?.login_times ?: 0
                UserConfigStore.wechatOpenId = data?.wechat_openid
                UserConfigStore.setWechatLoginId(data?.id ?: -1)

                // Both events are posted only after every field is written, so subscribers that
                // read UserConfigStore see the new values.
                EventBus.getDefault().post(TaggedMessage("refresh_user_info", null))
                EventBus.getDefault().post(TaggedMessage("refresh_user_coin_count", null))
            }
        }
    }
}
