/*
 * Looks up the red-packet block's Lottie animation and two text views once inside the given
 * included root and exposes them as public fields; it sets no values or listeners, leaving content
 * and playback to whoever holds the binding.
 */
package com.garrilix.feed.databinding;

import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.feed.R;
import com.garrilix.mvvm.base.SimpleDataBinding;

/** Binding of layout_withdraw_red_packet (included as red_packet_layout). */
public class LayoutWithdrawRedPacketBinding extends SimpleDataBinding {
    public final LottieAnimationView redAnimView;
    public final TextView redMoneyText;
    public final TextView redValueText;

    public LayoutWithdrawRedPacketBinding(Object component, View root) {
        super(component, root);
        redAnimView = root.findViewById(R.id.red_anim_view);
        redMoneyText = root.findViewById(R.id.red_money_text);
        redValueText = root.findViewById(R.id.red_value_text);
    }
}
