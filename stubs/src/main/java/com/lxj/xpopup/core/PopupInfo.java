// Stand-in for XPopup (com.lxj.xpopup, not served by Maven Central): the settings a builder hands to its popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean isDismissOnBackPressed = true;
    public boolean isDestroyOnDismiss = false;
    public boolean enableDrag = true;
    public int popupWidth = 0;
    public PopupAnimation popupAnimation = null;
}
