// Stand-in for the Heytap push SDK's string ids (com.heytap.mcssdk R$string, closed, not served): its
// strings are in the app's res/values (start.xml).
package com.heytap.mcssdk;

public final class R$string {
    public static final int a = com.privomex.fighter.R.string.system_default_channel;
}
