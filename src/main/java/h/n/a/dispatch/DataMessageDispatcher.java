/*
 * Filters incoming push messages, keeping only the data-message type and forwarding it to the
 * supplied callback service on the main thread.
 */
package h.n.a.dispatch;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import h.n.a.util.ThreadUtil;

public class DataMessageDispatcher implements DataMessageCallback {

    @Override
    public void onDataMessage(final Context context, BaseMode baseMode, final IDataMessageCallBackService iDataMessageCallBackService) {
        // A null message, any other message type and a null callback service are all dropped
        // without notice.
        if (baseMode == null) {
            return;
        }
        int type = baseMode.getType();
        // 4103: data transmission message
        if (type == 4103) {

            final DataMessage dataMessage = (DataMessage) baseMode;
            if (iDataMessageCallBackService != null) {
                // processMessage runs later on the main thread, which is why context and message
                // are captured as final variables.
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        iDataMessageCallBackService.processMessage(context, dataMessage);

                    }
                });
            }
        }
    }
}
