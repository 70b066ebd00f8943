/*
 * Wraps an included title bar layout, looking up its TitleBar view once so the owning binding can
 * expose it as a public field.
 */
package com.garrilix.feed.databinding;

import android.view.View;

import com.garrilix.feed.R;
import com.garrilix.mvvm.base.SimpleDataBinding;
import com.hjq.bar.TitleBar;

/** Binding of layout_title_bar (included as include_title). */
public class LayoutTitleBarBinding extends SimpleDataBinding {
    public final TitleBar titleBar;

    public LayoutTitleBarBinding(Object component, View root) {
        super(component, root);
        titleBar = root.findViewById(R.id.titleBar);
    }
}
