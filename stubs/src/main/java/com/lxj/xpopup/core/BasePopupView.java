package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for XPopup's popup (XPopup is not served): the view from getImplLayoutId() is
 * inflated once into popupContentView and shown in a Dialog. onCreate runs before the first show,
 * onShow after each show, onDismiss after each dismiss, onDestroy when the popup leaves the window.
 */
public abstract class BasePopupView extends FrameLayout {
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public int shadowBgColor = 0x7f000000;
    protected Dialog dialog;
    protected FrameLayout popupContentView;
    protected View contentView;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Largest width of the content in px; 0 for no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected void onDestroy() {
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View getContentView() {
        return contentView;
    }

    public FrameLayout getPopupContentView() {
        return popupContentView;
    }

    /**
     * The popup appears and disappears at once in this stub, unlike XPopup, which animates popups
     * in and out.
     */
    public BasePopupView show() {
        if (dialog == null) {
            popupContentView = new FrameLayout(getContext());
            contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), popupContentView, false);
            popupContentView.addView(contentView);
            int maxWidth = getMaxWidth();
            addView(popupContentView, new LayoutParams(maxWidth > 0 ? maxWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            dialog = new Dialog(getContext());
            dialog.setContentView(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(shadowBgColor));
            dialog.setOnDismissListener(d -> onDismiss());
        }
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        dialog.setCancelable(dismissOnBackPressed);
        if (!created) {
            created = true;
            onCreate();
        }
        dialog.show();
        onShow();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isDismiss() {
        return !isShow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }
}
