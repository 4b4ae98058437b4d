/*
 * Contract for receiving a push message together with the callback service that should process it.
 */
package h.n.a.dispatch;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public interface DataMessageCallback {
    public void onDataMessage(Context context, BaseMode baseMode, IDataMessageCallBackService iDataMessageCallBackService);
}
