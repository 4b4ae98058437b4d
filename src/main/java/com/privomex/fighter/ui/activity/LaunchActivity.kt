/*
 * Drives app start-up as a queue of named steps that proceedToNextStep removes from the front and
 * runs: privacy consent, then the network config request, then the splash ad. Each step moves on
 * either at once or from a callback: the agree button, the config response, the end of the
 * progress animation, or an ad listener event. When the queue is empty, finishLaunch opens
 * MainActivity on a cold start, or only finishes on a hot start. onCreate writes the local cloud
 * config before the first step, and a hot start cuts the queue down to the ad step. The progress
 * animation doubles as the ad timeout, so ad callbacks cancel or replace it and onPause/onResume
 * pause and resume it.
 */
package com.privomex.fighter.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.dialog.DetainmentPopup
import com.privomex.fighter.ui.MainActivity
import com.privomex.fighter.uitls.DecryptUtils

import ad.placement.AdConfig
import ad.placement.importConfig
import app.storage2.AppConfigStore
import app.storage2.PureModeStore
import app.device.DeviceInfo
import app.storage3.UserInfoStore
import app.cash.api.Api
import app.coin.UserInfoCallbacks
import app.umeng.UmengEventManager
import app.ad.callback.AdListener
import app.ad.display.AdSlot
import app.ad.display.SplashAd
import ad.gromore.loader.AdLoader
import ad.gromore.loader.AdRequest
import app.main.core.sdk.DrawSdkFactory
import ui.toast.Toast2
import app.statusbar.setStatusBarColor
import com.lxj.xpopup.XPopup

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LaunchActivity : AppCompatActivity() {

    val logTag = "LaunchActivity"

    /**
     * Launch Step
     */
    private val splashStepList = arrayListOf(
        "step_privacy_description",
        "step_get_net_config",
        "step_splash_ad"
    )

    /**
     * Lazy lookup, so it must not be read before setContentView in onCreate; it is first read in
     * animateProgress.
     */
    private val progressBar by lazy {
        findViewById<SeekBar>(R.id.progress_bar)
    }

    /**
     * Holds the latest animator so ad callbacks can cancel it and the lifecycle methods can pause
     * it; each animateProgress call replaces it.
     */
    private var progressAnimator: ValueAnimator? = null

    /**
     * Counts loadSplashAd calls; listener callbacks load again only while it is below 2. Setting
     * it to 3 makes the first callback move on instead of retrying.
     */
    private var adAttempts = 0

    /**
     * Set on the first finishLaunch call; any later call returns at once, so MainActivity is
     * started at most once even when several ad callbacks reach the empty queue.
     */
    private var finishing = false

    /**
     * Read from the intent in onCreate. When true, only the ad step runs and MainActivity is not
     * started, because finish just uncovers whatever screen was already there.
     */
    private var isHotStart = false

    private var isPaused: Boolean = false

    companion object {
        /**
         * goto launch activity
         */
        fun start(context: Context, isHotStart: Boolean) {
            // The extra key must match the one read in onCreate; if the extra is missing, onCreate
            // treats the launch as a cold start.
            val intent = Intent(context, LaunchActivity::class.java)
            intent.putExtra("is_hot_start", isHotStart)
            context.startActivity(intent)
        }
    }

    /**
     * Animate the progress bar to its max over [totalTime], then run [onEnd] unless the animation was cancelled.
     */
    private fun animateProgress(
        totalTime: Long,
        onEnd: () -> Unit
    ) {
        findViewById<View>(R.id.ll_1).visibility = View.VISIBLE
        // Starts from the bar's current progress, not zero, so the 500 ms follow-up after an ad
        // loads continues from where the cancelled timeout stopped. With a max of 100 and progress
        // at 40, the bar animates from 40 to 100.
        progressAnimator = ValueAnimator.ofInt(progressBar.progress, progressBar.max).apply {
            interpolator = DecelerateInterpolator()
            addUpdateListener { onProgressUpdate(it) }
            duration = totalTime
            addListener(object : AnimatorListenerAdapter() {
                // Needed because Android's ValueAnimator calls onAnimationEnd after
                // onAnimationCancel. Without this flag, a cancelled timeout would still run onEnd
                // and advance the step queue a second time.
                var cancelled = false
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    // Runs on every animation start, so each animateProgress call starts another
                    // prepare job off the main thread.
                    GlobalScope.launch(Dispatchers.IO) {
                        DrawSdkFactory.prepare()
                    }
                }

                override fun onAnimationPause(animation: Animator?) {
                    logTag
                    super.onAnimationPause(animation)
                }

                override fun onAnimationCancel(animation: Animator?) {
                    super.onAnimationCancel(animation)
                    logTag
                    cancelled = true
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    if (!cancelled) {
                        onEnd()
                    }
                }
            })
            start()
        }
    }

    private fun onProgressUpdate(animator: ValueAnimator) {
        // The cast holds because the animator is built with ofInt.
        progressBar.progress = animator.animatedValue as Int
    }

    private fun toggleSelected(view: View) {
        view.isSelected = !view.isSelected
    }

    private fun onPrivacyCheckClick(view: View) {
        val ivAgree = findViewById<ImageView>(R.id.iv_agree)
        // The label next to the checkbox toggles the same image, so tapping either one flips the
        // selection.
        ivAgree.isSelected = !findViewById<ImageView>(R.id.iv_agree).isSelected
    }

    private fun onPrivacyAgreeClick(view: View) {
        // Consent counts only when the checkbox is selected. It is persisted, so later launches
        // skip the privacy step. initSdks is launched on the main dispatcher, while device
        // collection and the next step are called directly in this handler.
        if (findViewById<ImageView>(R.id.iv_agree).isSelected) {
            AppConfigStore.isAgreeAgreement = true
            findViewById<FrameLayout>(R.id.ll_permission_dialog).visibility = View.GONE
            GlobalScope.launch(Dispatchers.Main) {
                App.instance.initSdks()
            }
            DeviceInfo.startCollection()
            proceedToNextStep()
            UmengEventManager.resendPendingEvents()
        } else {
            // The dialog stays open, and the toast asks the user to accept the policy.
            Toast2.makeText(this, "请同意本隐私政策，不然我们无法为您提供服务。").show()
        }
    }

    private fun onDetainmentClick(view: View) {
        // Declining does not exit here; it opens the DetainmentPopup instead.
        XPopup.Builder(this).asCustom(DetainmentPopup(this, this)).show()
    }

    private fun openUserAgreement(view: View) {
        (Intent(this, SimpleWebActivity::class.java)).apply {
            putExtra("url", getString(R.string.url_uer_agreement))
            putExtra("title", getString(R.string.user_service_agreement))
        }.let {
            startActivity(it)
        }
    }

    private fun openPrivacyPolicy(view: View) {
        (Intent(this, SimpleWebActivity::class.java)).apply {
            putExtra("url", getString(R.string.url_privacy_agreement))
            putExtra("title", getString(R.string.privacy_agreement))
        }.let {
            startActivity(it)
        }
    }

    private fun initCloudConfig() {
        // 写入本地云控
        if (!AppConfigStore.isInitLocalCloudConfig) {
            // The bundled config is decrypted from a string resource and parsed once per install.
            // The flag is set only when decryption returns non-empty text, so an empty result is
            // tried again on the next launch.
            val localCloudConfig = DecryptUtils.onDecrypt(getString(R.string.app_config))
            if (!TextUtils.isEmpty(localCloudConfig)) {
                "写入本地云控 $localCloudConfig"
                AppConfigStore.isInitLocalCloudConfig = true
                CloudConfig.parseConfigJson(localCloudConfig)
            }
        }
        /**
         * 读取默认配置
         */
        if (!AdConfig.getInstance().isEnabled()) {
            // If the ad config is still not enabled after the step above, default ad settings are
            // imported.
            importConfig(null)
        }
    }

    /**
     * Open MainActivity unless this is a hot start, then finish
     */
    private fun finishLaunch() {
        if (finishing) {
            return
        }
        finishing = true
        if (!isHotStart) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        finish()
    }

    /**
     * Run the next launch step, or finish when none are left
     */
    private fun proceedToNextStep() {
        if (splashStepList.isEmpty()) {
            finishLaunch()
            return
        }
        // The step is removed before it runs, so a nested call made from inside the step gets the
        // following step. Each step runs at most once per activity instance.
        val stepTag = splashStepList.removeAt(0)
        "开始执行步骤 $stepTag"
        when (stepTag) {
            "step_privacy_description" -> {
                if (AppConfigStore.isAgreeAgreement) {
                    proceedToNextStep()
                } else {
                    showPrivacyDialog()
                }
            }

            "step_get_net_config" -> {
                UserInfoCallbacks.registerCallbacks()
                // On the first start, the ad step waits for the network config. On later starts,
                // the request is fired and the queue moves on without waiting for its result.
                if (AppConfigStore.isFirstStart) {
                    Api.getNetConfig {
                        proceedToNextStep()
                    }
                } else {
                    Api.getNetConfig { }
                    proceedToNextStep()
                }
            }

            "step_splash_ad" -> {
                loadSplashAd()
            }
        }
    }

    /**
     * show privacy dialog
     */
    private fun showPrivacyDialog() {
        findViewById<FrameLayout>(R.id.ll_permission_dialog).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_agree).run {
            // The checkbox is reset to unselected every time the dialog is shown.
            isSelected = false
            setOnClickListener {
                toggleSelected(it)
            }
        }
        findViewById<TextView>(R.id.tv_read_and_agree_user_agreement).run {
            setOnClickListener {
                onPrivacyCheckClick(it)
            }
        }

        findViewById<TextView>(R.id.tv_agree_and_continue).run {
            setOnClickListener {
                onPrivacyAgreeClick(it)
            }
        }

        findViewById<TextView>(R.id.tv_decline_and_exit).run {
            setOnClickListener {
                onDetainmentClick(it)
            }
        }

        findViewById<TextView>(R.id.tv_user_agreement).run {
            setOnClickListener {
                openUserAgreement(it)
            }
        }

        findViewById<TextView>(R.id.tv_privacy_agreement).run {
            setOnClickListener {
                openPrivacyPolicy(it)
            }
        }
    }

    /**
     * Load the splash ad as the cloud configuration allows, otherwise go on with the next step
     */
    private fun loadSplashAd() {
        adAttempts++
        val splashAdData = CloudConfig.splashAdConfig?.config
        // A missing config counts as "1"; any other value skips the ad, and so does an active pure
        // mode.
        when (val show = splashAdData?.show ?: "1") {
            "1" -> if (!PureModeStore.isActive) {
                if ((splashAdData?.double ?: "1") != "1") {
                    adAttempts = 3
                }
                val timeout =
                    splashAdData?.timeout ?: "8"
                // The timeout in seconds is clamped to at least 8: "5" gives 8000 ms, and "12"
                // gives 12000 ms.
                var totalTime = timeout.toInt().let {
                    if (it < 8) {
                        8
                    } else {
                        it
                    }
                }
                // If this animation ends without being cancelled before an ad arrives, launch
                // continues without the ad.
                animateProgress(totalTime * 1000L) {
                    proceedToNextStep()
                }
                val splashAdRequest = AdRequest.AdRequestBuilder(this)
                    .setScene("splash")
                    .build()
                val adLoader = AdLoader(App.context)
                val listener = object : AdListener() {
                    override fun onAdsLoaded(ads: ArrayList<AdSlot>) {
                        // If the activity is already gone, the loaded ads are handed to the cache
                        // instead of being shown.
                        if (isDestroyed) {
                            logTag
                            AdLoader.cache("", ads)
                        } else {
                            // The running timeout is cancelled so it cannot advance the queue. A
                            // 500 ms run then fills the bar, and only then is the first ad shown
                            // in the container.
                            progressAnimator?.cancel()
                            animateProgress(500) {
                                val container = findViewById<FrameLayout>(R.id.fl_ad_container)
                                container.visibility = View.VISIBLE
                                val splashAd = ads[0] as SplashAd
                                splashAd.show(this@LaunchActivity, container)
                            }
                            logTag
                        }
                    }

                    override fun onAdFailed(code: Int, errorMsg: String) {
                        logTag
                        "onAdLoadFailed: code -> $code errorMeg -> $errorMsg"
                        // On the first failure, adAttempts is 1, so the timeout is cancelled and
                        // the load is retried, which raises the count to 2. A second failure moves
                        // on to the next step.
                        if (adAttempts < 2) {
                            progressAnimator?.cancel()
                            loadSplashAd()
                        } else {
                            proceedToNextStep()
                        }
                    }

                    /**
                     * 广告展示
                     */
                    override fun onAdShown(ad: AdSlot) {
                        logTag
                        // Shown, closed, rewarded, skipped and cancelled events all follow one
                        // rule: load again while adAttempts is below 2, otherwise advance the
                        // queue.
                        if (adAttempts < 2) {
                            loadSplashAd()
                        } else {
                            proceedToNextStep()
                        }
                    }

                    /**
                     *  广告关闭
                     */
                    override fun onAdClosed(ad: AdSlot) {
                        logTag
                        if (adAttempts < 2) {
                            loadSplashAd()
                        } else {
                            proceedToNextStep()
                        }
                        super.onAdClosed(ad)
                    }

                    override fun onAdRewarded(ad: AdSlot) {
                        logTag
                        if (adAttempts < 2) {
                            loadSplashAd()
                        } else {
                            proceedToNextStep()
                        }
                    }

                    override fun onAdSkipped() {
                        logTag
                        if (adAttempts < 2) {
                            loadSplashAd()
                        } else {
                            proceedToNextStep()
                        }
                    }

                    override fun onAdCancelled() {
                        logTag
                        if (adAttempts < 2) {
                            loadSplashAd()
                        } else {
                            proceedToNextStep()
                        }
                    }
                }
                adLoader.load(
                    "",
                    splashAdRequest, listener
                )

                if (adAttempts < 1) {
                    AdLoader(App.context).preload(
                        "",
                        splashAdRequest
                    )
                }
            } else {
                proceedToNextStep()
            }

            else -> {
                proceedToNextStep()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        (Pair("page_show", "show")).let {
            // Records a start-page show event on every creation, before any step runs.
            UmengEventManager.trackEvent("start_page", it)
        }
        /**
         * write local cloud configuration
         */
        initCloudConfig()
        setStatusBarColor(Color.parseColor("#FF5000"))
        isHotStart = intent.getBooleanExtra("is_hot_start", false)
        UserInfoStore.appLaunchMode = 1
        AppConfigStore.installTime.also {
            // The install time is written only while it is still 0, which is the case on the very
            // first launch.
            if (it == 0L) {
                AppConfigStore.installTime = System.currentTimeMillis()
            }
        }
        if (isHotStart) {
            // A hot start replaces the whole queue, so the consent and config steps do not run.
            splashStepList.clear()
            splashStepList.add("step_splash_ad")
        }
        proceedToNextStep()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
        // Pausing keeps the timeout from running out while the screen is in the background;
        // onResume continues it from the same point.
        progressAnimator?.pause()
    }

    override fun onResume() {
        super.onResume()
        progressAnimator?.resume()
    }
}
