/*
 * Finds the feed home views in the constructor and wires customer service, withdraw, settings and
 * retry taps to a ClickHandler and a Retryable that are set afterwards. setVm observes the user
 * name, the balance and whether the service button shows, and setResource toggles the loading and
 * error views from a resource. inflate goes through DataBindingUtil with the fragment_feed_home
 * layout.
 */
package com.garrilix.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.common.network.Resource;
import com.garrilix.common.network.Retryable;
import com.garrilix.common.network.Status;
import com.garrilix.feed.R;
import com.garrilix.feed.ui.fragment.FeedHomeFragment;
import com.garrilix.feed.viewmodel.FeedHomeViewModel;
import com.garrilix.mvvm.base.SimpleDataBinding;

/** Binding of fragment_feed_home: header texts from the view model, buttons to the click handler, loading/error state from the resource. */
public class FragmentFeedHomeBinding extends SimpleDataBinding {
    public final ImageView ivHead;
    public final TextView tvUserName;
    public final TextView tvUserMoney;
    public final TextView tvKefu;
    public final RecyclerView rvRedPaper;
    public final FrameLayout flAdContainer;
    public final FrameLayout flTranslucent;
    public final View gpMain;
    public final View clickMask;
    public final View tvLoading;
    public final View llError;
    private FeedHomeFragment.ClickHandler mClick;
    private Retryable mRetry;

    public FragmentFeedHomeBinding(Object component, View root) {
        super(component, root);
        ivHead = root.findViewById(R.id.iv_head);
        tvUserName = root.findViewById(R.id.tv_user_name);
        tvUserMoney = root.findViewById(R.id.tv_user_money);
        tvKefu = root.findViewById(R.id.tv_kefu);
        rvRedPaper = root.findViewById(R.id.rv_red_paper);
        flAdContainer = root.findViewById(R.id.fl_ad_container);
        flTranslucent = root.findViewById(R.id.fl_translucent);
        gpMain = root.findViewById(R.id.gp_main);
        clickMask = root.findViewById(R.id.click_mask);
        tvLoading = root.findViewById(R.id.tv_loading);
        llError = root.findViewById(R.id.ll_error);
        // Each listener checks its target for null at tap time, so a tap before setClick or
        // setRetry does nothing, and later calls replace the target.
        tvKefu.setOnClickListener(v -> { if (mClick != null) mClick.openCustomerService(); });
        root.findViewById(R.id.tv_withdraw).setOnClickListener(v -> { if (mClick != null) mClick.openWithdraw(); });
        root.findViewById(R.id.tv_setting).setOnClickListener(v -> { if (mClick != null) mClick.openUserSetting(); });
        root.findViewById(R.id.tv_retry).setOnClickListener(v -> { if (mRetry != null) mRetry.retry(); });
    }

    public static FragmentFeedHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // DataBindingUtil's generic result is cast to this class, so fragment_feed_home has to be
        // bound to this binding.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_feed_home, parent, attach);
    }

    public void setVm(FeedHomeViewModel vm) {
        vm.getUserName().observe(getLifecycleOwner(), tvUserName::setText);
        // The balance is the format argument of the home_money string resource, which supplies the
        // text around it.
        vm.getUserMoney().observe(getLifecycleOwner(),
                money -> tvUserMoney.setText(getRoot().getContext().getString(R.string.home_money, money)));
        // Only Boolean TRUE shows the button; false or null hides it.
        vm.getShowKefu().observe(getLifecycleOwner(),
                show -> tvKefu.setVisibility(Boolean.TRUE.equals(show) ? View.VISIBLE : View.GONE));
    }

    public void setClick(FeedHomeFragment.ClickHandler click) {
        mClick = click;
    }

    public void setRetry(Retryable retry) {
        mRetry = retry;
    }

    /** Loading and error show only while there is no data to show. */
    public void setResource(Resource<?> resource) {
        // Examples: LOADING with data keeps both views hidden, LOADING with null data shows
        // tvLoading, ERROR with null data shows llError; a null resource counts as empty but has
        // no status, so both stay hidden.
        boolean empty = resource == null || resource.getData() == null;
        Status status = resource == null ? null : resource.getStatus();
        tvLoading.setVisibility(empty && status == Status.LOADING ? View.VISIBLE : View.GONE);
        llError.setVisibility(empty && status == Status.ERROR ? View.VISIBLE : View.GONE);
    }
}
