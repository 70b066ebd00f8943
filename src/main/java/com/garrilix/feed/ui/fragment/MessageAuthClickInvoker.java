/*
 * Wraps a MessageAuthFragment click as an AspectJ AroundClosure whose run hands the stored
 * fragment, view and join point, in that order, to handleOnClick.
 */
package com.garrilix.feed.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MessageAuthClickInvoker extends AroundClosure {
    public MessageAuthClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        MessageAuthFragment.handleOnClick((MessageAuthFragment)args[0], (View)args[1], (JoinPoint)args[2]);
        return null;
    }
}
