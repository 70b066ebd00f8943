package com.lxj.xpopup.enums;

/**
 * Stand-in for XPopup's animation kinds (XPopup is not served).
 */
public enum PopupAnimation {
    NoAnimation, ScaleAlphaFromCenter, TranslateFromBottom
}
