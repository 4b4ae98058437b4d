/*
 * An empty final class: it declares no constants, fields or methods.
 */
package com.bytedance.sdk.dp.dpsdk_live;

public final class R$integer {
}
