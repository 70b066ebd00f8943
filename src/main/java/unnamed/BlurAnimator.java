/*
 * Sets a blurred, optionally tinted copy of blurBitmap as the target view's background in one
 * step. animateShow and animateDismiss do nothing, so no motion follows.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.lxj.xpopup.util.XPopupUtils;

public class BlurAnimator extends PopupAnimator {
    public Bitmap blurBitmap;
    public boolean tintEnabled = false;
    public int tintColor;

    public BlurAnimator(View view, int tintColor) {
        super(view, 0);
        this.tintColor = tintColor;
    }

    @Override
    public void initAnimator() {
        // blurBitmap must be assigned before initAnimator runs. A radius of 25 is blurred through
        // XPopupUtils.
        Bitmap blurred = XPopupUtils.renderScriptBlur(this.targetView.getContext(), this.blurBitmap, 25.0f, true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(this.targetView.getResources(), blurred);
        if (this.tintEnabled) {
            // SRC_OVER draws tintColor over the blurred image, so the colour's alpha sets how
            // strong the tint is.
            bitmapDrawable.setColorFilter(this.tintColor, PorterDuff.Mode.SRC_OVER);
        }
        this.targetView.setBackground(bitmapDrawable);
    }

    @Override
    public void animateShow() {
    }

    @Override
    public void animateDismiss() {
    }
}
