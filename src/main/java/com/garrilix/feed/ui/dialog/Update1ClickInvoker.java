/*
 * Wraps an Update1DialogFragment click as an AspectJ AroundClosure whose run passes the stored
 * fragment, view and join point, in that order, to handleOnClick.
 */
package com.garrilix.feed.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Update1ClickInvoker extends AroundClosure {
    public Update1ClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        Update1DialogFragment.handleOnClick((Update1DialogFragment)args[0], (View)args[1], (JoinPoint)args[2]);
        return null;
    }
}
