package com.garrilix.mvvm.base;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the hand-written bindings: no binding compiler runs, so each binding finds its views
 * and wires its variables itself; the generated-code hooks do nothing.
 */
public abstract class SimpleDataBinding extends ViewDataBinding {
    protected SimpleDataBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
