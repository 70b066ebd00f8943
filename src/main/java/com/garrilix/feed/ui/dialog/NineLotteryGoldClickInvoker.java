/*
 * Adapts a click on NineLotteryGoldDialogFragment to an AspectJ AroundClosure: run ignores its
 * argument and passes the stored fragment, view and join point to the fragment's static
 * handleOnClick.
 */
package com.garrilix.feed.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NineLotteryGoldClickInvoker extends AroundClosure {
    public NineLotteryGoldClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        NineLotteryGoldDialogFragment.handleOnClick((NineLotteryGoldDialogFragment)args[0], (View)args[1], (JoinPoint)args[2]);
        return null;
    }
}
