/*
 * Gives the dialog_withdraw_tip dialog its title and content texts and its close and confirm
 * buttons, each found once on the root passed in; a missing id leaves that field null.
 */
package com.common.withdraw.databinding;

import android.view.View;
import android.widget.TextView;

import com.common.withdraw.R;
import com.garrilix.mvvm.base.SimpleDataBinding;

/** Binding of dialog_withdraw_tip. */
public class DialogWithdrawTipBinding extends SimpleDataBinding {
    public final TextView titleText;
    public final TextView contentText;
    public final View closeBtn;
    public final View confirmBtn;

    public DialogWithdrawTipBinding(Object component, View root) {
        super(component, root);
        titleText = root.findViewById(R.id.title_text);
        contentText = root.findViewById(R.id.content_text);
        closeBtn = root.findViewById(R.id.close_btn);
        confirmBtn = root.findViewById(R.id.confirm_btn);
    }
}
