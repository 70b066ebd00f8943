package com.garrilix.feed.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import unnamed.AjcClosure;

/**
 * Carries a click into NineLotteryGoldDialogFragment.handleOnClick for the aspect.
 */
public class NineLotteryGoldClickInvoker extends AjcClosure {
    public NineLotteryGoldClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object proceed(Object[] state) {
        // Uses the array captured at construction, not the argument. Order must be fragment, view,
        // join point, or a cast fails.
        Object[] args = this.state;
        NineLotteryGoldDialogFragment.handleOnClick((NineLotteryGoldDialogFragment)args[0], (View)args[1], (JoinPoint)args[2]);
        return null;
    }
}
