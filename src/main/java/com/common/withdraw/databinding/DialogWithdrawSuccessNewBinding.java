/*
 * Gives the dialog_withdraw_success_new dialog four text views, for the amount, pay type,
 * description and title, and two buttons, each found once on the root.
 */
package com.common.withdraw.databinding;

import android.view.View;
import android.widget.TextView;

import com.common.withdraw.R;
import com.garrilix.mvvm.base.SimpleDataBinding;

/** Binding of dialog_withdraw_success_new. */
public class DialogWithdrawSuccessNewBinding extends SimpleDataBinding {
    public final TextView moneyTv;
    public final TextView payTypeTv;
    public final TextView descriptionTv;
    public final TextView titleTv;
    public final View closeBtn;
    public final View reviewBtn;

    public DialogWithdrawSuccessNewBinding(Object component, View root) {
        super(component, root);
        // The text fields must be TextViews, or subclasses, in the layout, or the assignment
        // throws ClassCastException; a missing id leaves the field null.
        moneyTv = root.findViewById(R.id.money_tv);
        payTypeTv = root.findViewById(R.id.pay_type_tv);
        descriptionTv = root.findViewById(R.id.description_tv);
        titleTv = root.findViewById(R.id.title_tv);
        closeBtn = root.findViewById(R.id.close_btn);
        reviewBtn = root.findViewById(R.id.review_btn);
    }
}
