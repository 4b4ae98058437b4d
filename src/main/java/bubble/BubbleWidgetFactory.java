/*
 * Creates bubble widgets for the fixed open_sv_daoliu_card scene and hands each one straight to
 * the caller's callback, with no loading step.
 */
package bubble;

import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;

public class BubbleWidgetFactory {
    public static BubbleWidgetFactory create() {
        return new BubbleWidgetFactory();
    }

    public void createBubble(DPWidgetBubbleParams params, IDPWidgetFactory.Callback callback) {
        BubbleWidget bubbleWidget = new BubbleWidget("open_sv_daoliu_card", params);
        if (callback != null) {
            callback.onSuccess(bubbleWidget);
        }
    }
}
