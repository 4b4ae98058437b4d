/*
 * An empty final class with no constants, fields or methods.
 */
package com.bytedance.sdk.dp.dpsdk_live;

public final class R$interpolator {
}
