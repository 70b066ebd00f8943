package androidx.databinding;

import android.view.View;

import com.garrilix.common.app.AppLayoutConfig;
import com.garrilix.feed.R;
import com.common.withdraw.databinding.DialogWithdrawBindPayBinding;
import com.common.withdraw.databinding.DialogWithdrawSelectPayTypeCommonBinding;
import com.common.withdraw.databinding.DialogWithdrawSuccessNewBinding;
import com.common.withdraw.databinding.DialogWithdrawTipBinding;
import com.garrilix.feed.databinding.FragmentChatGroupBinding;
import com.garrilix.feed.databinding.FragmentUserSettingBinding;
import com.garrilix.feed.databinding.FragmentWithdrawFeedBinding;

/**
 * Maps each data-bound layout to its hand-written binding (no binding compiler runs).
 * DataBindingUtil finds this class by name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.fragment_chat_group) return new FragmentChatGroupBinding(component, view);
        if (layoutId == R.layout.fragment_user_setting) return new FragmentUserSettingBinding(component, view);
        if (layoutId == R.layout.fragment_withdraw_feed) return new FragmentWithdrawFeedBinding(component, view);
        if (layoutId == R.layout.dialog_withdraw_bind_pay) return new DialogWithdrawBindPayBinding(component, view);
        if (layoutId == R.layout.dialog_withdraw_tip) return new DialogWithdrawTipBinding(component, view);
        if (layoutId == R.layout.dialog_withdraw_success_new) return new DialogWithdrawSuccessNewBinding(component, view);
        if (layoutId == R.layout.dialog_withdraw_select_pay_type_common) return new DialogWithdrawSelectPayTypeCommonBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /** "layout/name_0", the tag a bound layout's root carries, to R.layout.name. */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) return 0;
        return AppLayoutConfig.appContext.getResources().getIdentifier(
                tag.substring(7, tag.length() - 2), "layout", AppLayoutConfig.appContext.getPackageName());
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
