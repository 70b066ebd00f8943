/*
 * Holds the views of the dialog_withdraw_bind_pay layout in final fields, so the dialog code reads
 * them without its own lookups.
 */
package com.common.withdraw.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.withdraw.R;
import com.garrilix.mvvm.base.SimpleDataBinding;

/** Binding of dialog_withdraw_bind_pay. */
public class DialogWithdrawBindPayBinding extends SimpleDataBinding {
    public final ImageView iconImage;
    public final TextView titleText;
    public final TextView tipText;
    public final View bindBtn;
    public final View confirmBtn;

    public DialogWithdrawBindPayBinding(Object component, View root) {
        super(component, root);
        // Each lookup runs once on the given root; a missing id leaves its field null, and a view
        // not of the declared class fails here with ClassCastException.
        iconImage = root.findViewById(R.id.icon_image);
        titleText = root.findViewById(R.id.title_text);
        tipText = root.findViewById(R.id.tip_text);
        bindBtn = root.findViewById(R.id.bind_btn);
        confirmBtn = root.findViewById(R.id.confirm_btn);
    }
}
