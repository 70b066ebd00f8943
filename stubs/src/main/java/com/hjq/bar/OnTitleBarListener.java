package com.hjq.bar;

/**
 * Stand-in for TitleBar's listener (TitleBar is not served).
 */
public interface OnTitleBarListener {
    default void onLeftClick(TitleBar titleBar) {
    }

    default void onTitleClick(TitleBar titleBar) {
    }

    default void onRightClick(TitleBar titleBar) {
    }
}
