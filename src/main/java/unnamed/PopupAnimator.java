/*
 * Base for popup animations tied to one target view, with a duration and an optional
 * PopupAnimation kind. Subclasses implement initAnimator, animateShow and animateDismiss. They can
 * pass their animators through trackAnimator or trackViewAnimator so that isAnimating is true
 * between the start and end callbacks.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class PopupAnimator {
    /**
     * Only the listeners added by the two track methods change this flag; an animator not passed
     * through them leaves it false.
     */
    protected boolean isAnimating = false;
    public PopupAnimation animation;
    public int duration = 0;
    public View targetView;

    public abstract void animateDismiss();

    public abstract void animateShow();

    public abstract void initAnimator();

    /**
     * Uses addListener, so listeners already on the animator are kept alongside this one.
     */
    protected ValueAnimator trackAnimator(ValueAnimator valueAnimator) {
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                PopupAnimator.this.isAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                PopupAnimator.this.isAnimating = true;
            }
        });
        return valueAnimator;
    }

    /**
     * setListener replaces any listener already set on the ViewPropertyAnimator, so a caller's own
     * listener set earlier is dropped.
     */
    protected ViewPropertyAnimator trackViewAnimator(ViewPropertyAnimator viewPropertyAnimator) {
        viewPropertyAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                PopupAnimator.this.isAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                PopupAnimator.this.isAnimating = true;
            }
        });
        return viewPropertyAnimator;
    }

    /**
     * Leaves animation null.
     */
    public PopupAnimator(View view, int duration) {
        this(view, duration, null);
    }

    public PopupAnimator(View view, int duration, PopupAnimation popupAnimation) {
        this.targetView = view;
        this.duration = duration;
        this.animation = popupAnimation;
    }
}
