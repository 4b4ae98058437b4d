// Stand-in for free_reflection (me.weishu.reflection, not on Maven Central): lifts the hidden-API
// restrictions on devices; the JVM has none, so there is nothing to unseal (0 = success).
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    public static int unseal(Context context) {
        return 0;
    }
}
