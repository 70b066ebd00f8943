/*
 * Gives the dialog_withdraw_select_pay_type_common dialog its cancel and confirm buttons, two
 * option views and a tip view for each option, each found once on the root.
 */
package com.common.withdraw.databinding;

import android.view.View;

import com.common.withdraw.R;
import com.garrilix.mvvm.base.SimpleDataBinding;

/** Binding of dialog_withdraw_select_pay_type_common. */
public class DialogWithdrawSelectPayTypeCommonBinding extends SimpleDataBinding {
    public final View cancelBtn;
    public final View optWechat;
    public final View optAlipay;
    public final View alipayTip;
    public final View wechatTip;
    public final View confirmBtn;

    public DialogWithdrawSelectPayTypeCommonBinding(Object component, View root) {
        super(component, root);
        // All fields are typed as plain View, so any widget in the layout fits; an id the layout
        // lacks leaves that field null.
        cancelBtn = root.findViewById(R.id.cancel_btn);
        optWechat = root.findViewById(R.id.opt_wechat);
        optAlipay = root.findViewById(R.id.opt_alipay);
        alipayTip = root.findViewById(R.id.alipay_tip);
        wechatTip = root.findViewById(R.id.wechat_tip);
        confirmBtn = root.findViewById(R.id.confirm_btn);
    }
}
