/*
 * Creates a text chain widget for the fixed open_sv_daoliu_card scene and starts its load; the
 * widget reaches the caller through the callback.
 */
package quatetor;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;

public class QuateTorWidgetFactory {

    public QuateTorWidgetFactory() {
    }

    public static QuateTorWidgetFactory create() {
        return new QuateTorWidgetFactory();
    }

    public void createQuateTor(DPWidgetTextChainParams params, IDPWidgetFactory.Callback callback) {
        new QuateTorWidget("open_sv_daoliu_card", params, callback).load();
    }
}
