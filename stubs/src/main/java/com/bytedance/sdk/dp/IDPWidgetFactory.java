// Stand-in for the content SDK's widget factory (com.bytedance.sdk.dp.IDPWidgetFactory): the SDK can't be had.
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);
}
