/*
 * Looks up the chat group screen's views once in the constructor, wrapping three included layouts
 * in small nested bindings. Taps on back, lottery, withdraw and send go to whatever Controller
 * setClick last stored; setFragment wires the error line to the fragment's retry, setVm observes
 * balance and input text, and setResource shows the error line only for an error status.
 */
package com.garrilix.feed.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.common.network.Resource;
import com.garrilix.common.network.Status;
import com.garrilix.feed.R;
import com.garrilix.feed.chat_group.ui.fragment.ChatGroupFragment;
import com.garrilix.feed.chat_group.view.ChatRefreshLayout;
import com.garrilix.feed.viewmodel.ChatGroupViewModel;
import com.garrilix.mvvm.base.SimpleDataBinding;

/**
 * Binding of fragment_chat_group: balance and input text from the view model, the buttons to the
 * click handler, an error line whose tap retries the page.
 */
public class FragmentChatGroupBinding extends SimpleDataBinding {
    public final FrameLayout flStatusBar;
    public final TextView tvGroupName;
    public final ChatRefreshLayout refreshLayout;
    public final RecyclerView rvMessage;
    public final UserMoney includeUserMoney;
    public final WithdrawProgress includeMoneyWithdrawProgress;
    public final Input includeInput;
    private final TextView tvError;
    private ChatGroupFragment.Controller mClick;

    public FragmentChatGroupBinding(Object component, View root) {
        super(component, root);
        flStatusBar = root.findViewById(R.id.fl_status_bar);
        tvGroupName = root.findViewById(R.id.tv_group_name);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        rvMessage = root.findViewById(R.id.rv_message);
        tvError = root.findViewById(R.id.tv_error);
        includeUserMoney = new UserMoney(component, root.findViewById(R.id.include_user_money));
        includeMoneyWithdrawProgress = new WithdrawProgress(component, root.findViewById(R.id.include_money_withdraw_progress));
        includeInput = new Input(component, root.findViewById(R.id.include_input));
        // setClick must run before the first tap, since these listeners call mClick directly when
        // the tap happens.
        root.findViewById(R.id.tv_back).setOnClickListener(v -> mClick.onBackClick());
        root.findViewById(R.id.tv_lottery).setOnClickListener(v -> mClick.onLotteryClick());
        includeUserMoney.tvWithdraw.setOnClickListener(v -> mClick.withdraw());
        includeInput.btnSend.setOnClickListener(v -> mClick.onSendClick(1));
    }

    public void setFragment(ChatGroupFragment fragment) {
        // Each call replaces the listener; the retry goes to the fragment passed here, apart from
        // the click handler.
        tvError.setOnClickListener(v -> fragment.retry());
    }

    public void setClick(ChatGroupFragment.Controller click) {
        mClick = click;
    }

    public ChatGroupFragment.Controller getClick() {
        return mClick;
    }

    public void setVm(ChatGroupViewModel vm) {
        // Each balance value m is wrapped in the label, e.g. 1.5 shows as 余额：1.5元; calling setVm
        // again adds another pair of observers.
        vm.getUserMoney().observe(getLifecycleOwner(), m -> includeUserMoney.tvUserMoney.setText("余额：" + m + "元"));
        vm.getInputContent().observe(getLifecycleOwner(), includeInput.tvInput::setText);
    }

    public void setResource(Resource<?> resource) {
        // A null resource or any status other than ERROR hides the line.
        boolean error = resource != null && resource.getStatus() == Status.ERROR;
        tvError.setVisibility(error ? View.VISIBLE : View.GONE);
        // The message gets a retry hint appended, e.g. 网络错误 becomes 网络错误，点击重试; a null message
        // shows as null.
        if (error) tvError.setText(resource.getMessage() + "，点击重试");
    }

    /**
     * Wraps the included balance block; the outer constructor hooks its withdraw text to the click
     * handler.
     */
    public static class UserMoney extends SimpleDataBinding {
        public final TextView tvUserMoney;
        public final TextView tvWithdraw;

        UserMoney(Object component, View root) {
            super(component, root);
            tvUserMoney = root.findViewById(R.id.tv_user_money);
            tvWithdraw = root.findViewById(R.id.tv_withdraw);
        }
    }

    /**
     * Nothing here sets the bar or its label; callers use the public fields directly.
     */
    public static class WithdrawProgress extends SimpleDataBinding {
        public final ProgressBar progressBar;
        public final TextView tvProgress;

        WithdrawProgress(Object component, View root) {
            super(component, root);
            progressBar = root.findViewById(R.id.progress_bar);
            tvProgress = root.findViewById(R.id.tv_progress);
        }
    }

    public static class Input extends SimpleDataBinding {
        public final TextView tvInput;
        public final TextView btnSend;

        Input(Object component, View root) {
            super(component, root);
            tvInput = root.findViewById(R.id.tv_input);
            btnSend = root.findViewById(R.id.btn_send);
        }
    }
}
