/*
 * Looks up the two tabs and their icons once inside the included root; the withdraw screen's
 * binding attaches the tab listeners, and nothing here changes which tab looks selected.
 */
package com.garrilix.feed.databinding;

import android.view.View;

import com.garrilix.feed.R;
import com.garrilix.mvvm.base.SimpleDataBinding;

/** Binding of layout_withdraw_tabs (included as tabs). */
public class LayoutWithdrawTabsBinding extends SimpleDataBinding {
    public final View coinTab;
    public final View cashTab;
    public final View coinTabIcon;
    public final View cashTabIcon;

    public LayoutWithdrawTabsBinding(Object component, View root) {
        super(component, root);
        coinTab = root.findViewById(R.id.coin_tab);
        cashTab = root.findViewById(R.id.cash_tab);
        coinTabIcon = root.findViewById(R.id.coin_tab_icon);
        cashTabIcon = root.findViewById(R.id.cash_tab_icon);
    }
}
