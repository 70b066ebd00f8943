/*
 * Shows an app update prompt as a centered, dimmed dialog fragment and reports its two buttons to
 * an Update1Listener. A caller sets the listener, then calls showWithInfo, which shows the
 * fragment and stores the UpdateInfoBean. initViews uses that bean to hide the close icon for
 * forced updates, and onResume uses it to fill the title and message. Clicks go through onClick,
 * which wraps them for ClickAspect, and reach the listener only through handleOnClick. The showing
 * flag is set when the views are built and cleared on dismiss, and show falls back to a
 * state-loss-tolerant add when a normal show throws.
 */
package com.garrilix.feed.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrilix.common.app.AppLayoutConfig;
import com.garrilix.common.bean.UpdateInfoBean;
import com.garrilix.feed.R;

import java.lang.reflect.Field;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import unnamed.ClickAspect;
import unnamed.Update1Listener;

/**
 * @name 版本更新弹框
 * 布局资源： dialog_update_app
 */

public class Update1DialogFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Captured in onCreateView before initViews runs, because removeTitleDivider reads this field
     * and returns early while it is null.
     */
    private Dialog dialog;
    private Activity activity;

    private Update1Listener listener;
    /**
     * True from initViews until onDismiss or dismissSafely. show itself never sets it, so
     * isShowing stays false until the view has been created.
     */
    private boolean showing;

    private TextView titleTv;
    private TextView messageTv;
    private LinearLayout okBtnLayout;
    private ImageView closeIv;
    @Override
    public void onClick(View v) {
        // Builds a join point for this onClick from the static part made in initJoinPoints and
        // hands ClickAspect a closure holding this, v and the join point. The button logic in
        // handleOnClick runs only when that closure is run.
        JoinPoint joinPoint = Factory.makeJP(joinPoints, this, this, v);
        ClickAspect aspect = ClickAspect.aspectOf();
        aspect.aroundClick(new Update1ClickInvoker(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
    /**
     * Assigned by showWithInfo. While it is null the close icon stays hidden and the layout's own
     * title and message texts are kept.
     */
    private UpdateInfoBean updateInfo;

    public static Update1DialogFragment newInstance() {
        Update1DialogFragment fragment = new Update1DialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.dialog = getDialog();
        this.activity = getActivity();
        // Window styling is skipped when either value is null, which leaves the platform's default
        // dialog window.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setDimAmount(0.4f);
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_update_app, container, false);
        initViews(view);
        // Back is consumed here so it goes through dismissSafely rather than the default cancel.
        // Returning false for other keys leaves them to normal handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissSafely();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Keeps isShowing in step whichever way the dialog closes, including a touch outside,
        // because the dialog is cancelable.
        showing=false;
    }
    private void initViews(View view) {
        removeTitleDivider();
        showing=true;
        okBtnLayout=view.findViewById(R.id.ok_btn_layout);
        titleTv=view.findViewById(R.id.exit_app_str);
        messageTv=view.findViewById(R.id.exit_app_str2);
        okBtnLayout.setOnClickListener(this);
        closeIv=view.findViewById(R.id.closeIv);
        closeIv.setOnClickListener(this);
        // A forced update (is_force equal to 1) or missing info hides the close icon, leaving only
        // the OK layout. For example, is_force 0 shows the icon.
        if(updateInfo==null||(updateInfo.getIs_force()==1)){
            closeIv.setVisibility(View.GONE);
        }else {
            closeIv.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Text is filled only when the info and both strings are present. The title is the app
        // name followed by 新版 and the version, so versionname 2.3 ends the title with 新版2.3.
        if(updateInfo!=null&&updateInfo.getVersionname()!=null&&updateInfo.getMessage()!=null){
            titleTv.setText(AppLayoutConfig.appContext.getString(R.string.app_name)+"新版"+updateInfo.getVersionname());
            messageTv.setText(updateInfo.getMessage());
        }
    }

    public void setListener(Update1Listener listener){
        this.listener=listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removes this fragment if it is already added, so super.show adds it fresh. If either
        // step throws, for example an IllegalStateException after the manager has saved its state,
        // the add is retried with showAllowingStateLoss.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showAllowingStateLoss(manager, tag);
        }
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {

        // 通过反射修改 DialogFragment 的内部状态，再以允许状态丢失的方式提交
        try {
            // Each flag is set in its own try, so a missing field only prints a stack trace and
            // the add below still runs.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Committing while allowing state loss avoids the exception a plain commit throws after
        // state is saved, at the cost that this add may be lost if the activity is recreated.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void dismissSafely() {
        // Cleared before dismissing, so isShowing reads false even if dismissAllowingStateLoss
        // throws.
        showing=false;
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Looks up the platform title divider by name and makes it transparent. If no such view
     * exists, the resulting exception is caught and printed, and a dialog without a divider is
     * left unchanged.
     */
    private void removeTitleDivider() {
        if (null == dialog) {
            return;
        }
        try {
            Resources aResources = dialog.getContext().getResources();
            int aDividerID = aResources.getIdentifier("android:id/titleDivider", null, null);
            View aDivider = dialog.findViewById(aDividerID);
            aDivider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * show only commits a transaction that runs later, so assigning updateInfo right afterwards
     * still puts it in place before onCreateView and onResume read it.
     */
    public void showWithInfo(FragmentManager manager, String tag, UpdateInfoBean updateInfo){
        this.show(manager,tag);
        this.updateInfo=updateInfo;

    }
    /**
     * Static description of onClick, built once when the class loads, so every onClick can make a
     * join point from it.
     */
    private static JoinPoint.StaticPart joinPoints;

    static {
        initJoinPoints();
    }

    /**
     * Each switch matches at most one id: the OK layout calls onOkClick and the close icon calls
     * onCloseClick. Neither branch dismisses the dialog, so closing is left to the listener. With
     * no listener set, a tap does nothing.
     */
    static final void handleOnClick(Update1DialogFragment dialogFragment, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.ok_btn_layout:
                if(dialogFragment.listener!=null){
                    dialogFragment.listener.onOkClick();
                }
                break;
        }
        switch (view.getId()) {
            case R.id.closeIv:
                if(dialogFragment.listener!=null){
                    dialogFragment.listener.onCloseClick();
                }
                break;
        }

    }

    private static void initJoinPoints() {
        Factory factory = new Factory("Update1DialogFragment.java", Update1DialogFragment.class);
        // The signature names the public onClick(View v) returning void, which matches the method
        // that builds join points from this static part.
        joinPoints = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.garrilix.feed.ui.dialog.Update1DialogFragment", "android.view.View", "v", "", "void"), 151);
    }
}
