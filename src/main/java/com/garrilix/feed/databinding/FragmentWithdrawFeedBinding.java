/*
 * Finds the withdraw screen's views, wraps the included tabs and red-packet layouts in their own
 * bindings, and forwards six taps (close, withdraw, rule, detail and each tab) to the ClickHandler
 * given to setClick.
 */
package com.garrilix.feed.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.feed.R;
import com.garrilix.feed.ui.fragment.FeedWithdrawFragment;
import com.garrilix.mvvm.base.SimpleDataBinding;

/** Binding of fragment_withdraw_feed: close, withdraw, rule, detail and the two tabs call the click handler. */
public class FragmentWithdrawFeedBinding extends SimpleDataBinding {
    public final TextView moneyText;
    public final TextView withdrawButton;
    public final TextView ruleText;
    public final TextView detailText;
    public final RecyclerView recycler;
    public final LayoutWithdrawTabsBinding tabs;
    public final LayoutWithdrawRedPacketBinding redPacketLayout;
    private FeedWithdrawFragment.ClickHandler mClick;

    public FragmentWithdrawFeedBinding(Object component, View root) {
        super(component, root);
        moneyText = root.findViewById(R.id.money_text);
        withdrawButton = root.findViewById(R.id.withdraw_button);
        ruleText = root.findViewById(R.id.rule_text);
        detailText = root.findViewById(R.id.detail_text);
        recycler = root.findViewById(R.id.recycler);
        tabs = new LayoutWithdrawTabsBinding(component, root.findViewById(R.id.tabs));
        redPacketLayout = new LayoutWithdrawRedPacketBinding(component, root.findViewById(R.id.red_packet_layout));
        // These listeners call mClick as it stands at tap time, so setClick has to come before the
        // user can tap anything.
        root.findViewById(R.id.close_btn).setOnClickListener(v -> mClick.onClickClose());
        withdrawButton.setOnClickListener(v -> mClick.onClickWithdraw());
        ruleText.setOnClickListener(v -> mClick.onClickRule());
        detailText.setOnClickListener(v -> mClick.onClickDetail());
        // The tab views come from the nested tabs binding, which looks them up inside the included
        // layout rather than in root.
        tabs.coinTab.setOnClickListener(v -> mClick.onSelectCoinTab());
        tabs.cashTab.setOnClickListener(v -> mClick.onSelectCashTab());
    }

    public void setClick(FeedWithdrawFragment.ClickHandler click) {
        mClick = click;
    }

    /**
     * Returns the handler last set, or null before setClick.
     */
    public FeedWithdrawFragment.ClickHandler getClick() {
        return mClick;
    }
}
