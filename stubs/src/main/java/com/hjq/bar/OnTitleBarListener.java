package com.hjq.bar;

/**
 * Stand-in for TitleBar's listener (TitleBar is not served).
 */
public interface OnTitleBarListener {
    void onLeftClick(TitleBar titleBar);
}
