// Stand-in for XPopup (com.lxj.xpopup, not served by Maven Central): popup animation kinds.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation
}
