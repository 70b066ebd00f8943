/*
 * Runs a phone-and-captcha verification screen: the user requests a code, types it, agrees to the
 * terms and taps auth. An AuthPresenter built in initViews carries out sendCaptcha and login. The
 * public methods onCaptchaSent, onAuthFailed and onAuthSuccess update the screen with results, and
 * each returns early through isUnavailable once the activity or fragment is gone. Agreement is
 * kept in SpUtils under KEY_MOBILE_AUTH_AGREE, which is shared by the checkbox icon, its toggle
 * and the auth button's check. The countdown field links onCaptchaSent, startCountdown and the
 * captcha button, which sends a request only while countdown is below 0.
 */
package com.garrilix.feed.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.walk.UserVerityEvent;
import com.garrilix.common.event.AuthCloseEvent;
import com.garrilix.common.helper.ToastHelper;
import com.garrilix.common.webview.WebViewActivity;
import com.garrilix.common.widget.CustomProgressdialog;
import com.garrilix.feed.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

import unnamed.AgreementConfig;
import unnamed.AuthPresenter;
import unnamed.ClickAspect;
import unnamed.NamedRunnable;
import unnamed.NetworkUtils;
import unnamed.SpUtils;
import unnamed.ThreadHelper;

/**
 * @name 手机号验证码认证页
 * 布局资源： message_auth.xml
 */

public class MessageAuthFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Taken from getActivity in onCreateView and used for the presenter, dialogs, intents and
     * finish. isUnavailable treats null as unusable.
     */
    private Activity activity;
    /**
     * Read from the position argument: empty when the key is absent, null when there are no
     * arguments. It is sent with the success event.
     */
    private String position;
    private ImageView agreeBtn;
    private TextView authBtn;
    private EditText phoneInput;
    private TextView captchaTv;
    private EditText codeInput;
    /**
     * Seconds left before a new captcha may be requested. Requests are allowed once it is below 0,
     * as before the first request and after a full countdown.
     */
    private int countdown=-1;
    /**
     * Created in initViews. Click handling checks it for null, so taps before it exists are
     * ignored.
     */
    private AuthPresenter presenter;
    /**
     * Built on the first showProgress and then reused, so later calls only change its message.
     */
    private CustomProgressdialog progressDialog;
    private TextView protocolTv;
    public static MessageAuthFragment newInstance() {
        MessageAuthFragment fragment = new MessageAuthFragment();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Uses the same routing as the dialog: a join point from the static part plus a closure
        // for ClickAspect, with handleOnClick doing the work when the closure runs.
        JoinPoint joinPoint = Factory.makeJP(joinPoints, this, this, v);
        ClickAspect aspect = ClickAspect.aspectOf();
        aspect.aroundClick(new MessageAuthClickInvoker(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.message_auth, container, false);
        // System bar setup runs before the views are wired, and both happen on every onCreateView.
        initImmersionBar();
        initViews(view);
        return view;
    }

    @Override
    public void initImmersionBar() {
        // Makes the status and navigation bars white with dark icons and fits the content to the
        // system windows.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarDarkIcon(true, 0.2f);
        immersionBar.init();

    }

    private void initViews(View view) {
        if(getArguments()!=null){
            position=getArguments().getString("position","");
        }
        agreeBtn=view.findViewById(R.id.btn_agree);
        // The box shows the agreement kept from an earlier visit.
        agreeBtn.setBackgroundResource(SpUtils.getBoolean("KEY_MOBILE_AUTH_AGREE",false)?R.mipmap.icon_select:R.mipmap.icon_unselect);
        ImageView backBtn=view.findViewById(R.id.back);
        authBtn=view.findViewById(R.id.btn_auth);
        phoneInput=view.findViewById(R.id.inputNumberEt);
        captchaTv=view.findViewById(R.id.getCaptchaTv);
        codeInput=view.findViewById(R.id.inputCodeEt);
        protocolTv=view.findViewById(R.id.protocolTv);
        backBtn.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);
        authBtn.setOnClickListener(this);
        captchaTv.setOnClickListener(this);
        presenter=new AuthPresenter(activity,this);
        // The clickable ranges depend on this exact text. Offsets 6 to 10 cover 用户协议 and 11 to 15
        // cover 隐私政策, so changing the wording means changing both setSpan calls.
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("已阅读并同意用户协议和隐私政策");
        ClickableSpan clickableUserProtocol = new ClickableSpan() {
            //定义一个新的类,继承ClickableSpan,重写onClick()
            // ,在onClick()中使用Intent跳转



            @Override
            public void onClick(@NonNull View widget) {
                openUserAgreement();
            }

            // Draws the link in the accent green without an underline. The privacy span below does
            // the same.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#0BD79B"));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickablePrivacy = new ClickableSpan() {
            //定义一个新的类,继承ClickableSpan,重写onClick()
            // ,在onClick()中使用Intent跳转



            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#0BD79B"));
                ds.setUnderlineText(false);
            }
        };

        style.setSpan(clickableUserProtocol, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickablePrivacy, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the spans would not receive taps. The transparent highlight
        // below removes the tap background.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTv.setText(style);
        protocolTv.setHighlightColor(Color.TRANSPARENT);
        Log.e("devtag","初始化了--");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onInvisible() {
    }

    public void showToast(String message) {
        // Skipped once the screen is gone, since results can arrive late.
        if (isUnavailable()) return;
        ToastHelper.showToast(message, true);
    }

    /**
     * Shows a dialog only when the network is available; offline it shows a toast and returns.
     * cancelable takes effect only on the call that creates the dialog, and a null message keeps
     * the previous text.
     */
    public void showProgress(String message, boolean cancelable) {
        if (isUnavailable()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastHelper.showToast("请检查您的网络连接", true);
            return;
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressdialog(activity, "加载中...", true, true);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }

        if (message != null) {
            progressDialog.setMessage(message);
        }
        // Availability is checked again right before showing, so the dialog is never shown for a
        // screen that has gone away.
        if (!isUnavailable() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Starts a 60 second lock. The label shows 重新获取60s and countdown drops to 59, then
     * startCountdown shows 59 down to 0 a second apart. After 0 is shown, countdown becomes -1,
     * the next call restores 获取验证码 in blue, and captcha requests are allowed again.
     */
    public void onCaptchaSent() {
        if (isUnavailable()) return;
        dismissProgress();
        showToast("获取验证码成功！");
        countdown=60;
        captchaTv.setTextColor(Color.parseColor("#999999"));
        captchaTv.setText("重新获取"+countdown+"s");
        countdown--;
        startCountdown();
    }
    /**
     * A null or empty message falls back to a generic try-later toast.
     */
    public void onAuthFailed(String message) {
        if (isUnavailable()) return;
        dismissProgress();
        if(!TextUtils.isEmpty(message)){
            showToast(message);
        }else {
            showToast("请稍后再试！");
        }
    }
    /**
     * Posts UserVerityEvent with true and the position argument, then finishes the host activity.
     * After that, isUnavailable holds, so later callbacks do nothing.
     */
    public void onAuthSuccess() {
        if (isUnavailable()) return;
        dismissProgress();
        showToast("认证成功！");
        EventBus.getDefault().post(new UserVerityEvent(true,position));
        activity.finish();
    }

    /**
     * Reschedules itself every 1000 ms until countdown drops below 0. The chain stops early when
     * isUnavailable is true, leaving the label as it was.
     */
    private void startCountdown() {
        if(countdown>=0){
            ThreadHelper.runDelayed(new NamedRunnable(){
                @Override
                public void run() {
                    if (isUnavailable()) return;
                    captchaTv.setText("重新获取"+countdown+"s");
                    countdown--;
                    startCountdown();
                }
            },1000);
        }else {
            captchaTv.setTextColor(Color.parseColor("#3882FF"));
            captchaTv.setText("获取验证码");
        }
    }
    /**
     * Every UI callback starts with this check, because results and delayed countdown ticks can
     * arrive after the activity is finishing or the fragment is detached.
     */
    private boolean isUnavailable() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }


    /**
     * Uses the configured agreement URL, or a fixed one when it is empty, and opens it in
     * WebViewActivity with a title, task Login and isShowClose false as extras.
     */
    private void openUserAgreement() {
        if (isUnavailable()) return;
        String protocolUrl = AgreementConfig.instance.getProtocol_url();
        if (TextUtils.isEmpty(protocolUrl)) {
            protocolUrl = "https://protocol.example/xieyi/sdyonghu/index.html?id=564";
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", protocolUrl);
        bundle.putString("Title", "用户协议");
        bundle.putString("Task", "Login");
        bundle.putBoolean("isShowClose", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Same flow as openUserAgreement, but with the privacy URL and its own title.
     */
    private void openPrivacyPolicy() {
        if (isUnavailable()) return;
        String privacyUrl = AgreementConfig.instance.getConceal_url();
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = "https://protocol.example/xieyi/yinsi/index.html?id=564";
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", privacyUrl);
        bundle.putString("Title", "隐私协议");
        bundle.putString("Task", "Login");
        bundle.putBoolean("isShowClose", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Static description of onClick, made once at class load so each click can build a join point.
     */
    private static JoinPoint.StaticPart joinPoints;

    static {
        initJoinPoints();
    }

    static final void handleOnClick(MessageAuthFragment fragment, View view, JoinPoint joinPoint) {
        // Each tap is matched by id. The captcha branch sends the trimmed phone number only while
        // countdown is below 0, so taps during the countdown are dropped without feedback.
        switch (view.getId()) {
            case R.id.getCaptchaTv:
                if(fragment.presenter!=null&&fragment.countdown<0){
                    fragment.presenter.sendCaptcha(fragment.phoneInput.getText().toString().trim());
                }
                break;
            case R.id.btn_auth:
                // With a presenter present, auth stops with a toast unless agreement is stored as
                // true, and both inputs are trimmed before login. A null presenter ignores the tap
                // without any toast.
                if(fragment.presenter!=null){
                    if(!SpUtils.getBoolean("KEY_MOBILE_AUTH_AGREE",false)){
                        ToastHelper.showToast("请同意服务条款");
                        break;
                    }
                    fragment.presenter.login(fragment.phoneInput.getText().toString().trim(),fragment.codeInput.getText().toString().trim());
                }
                break;
            case R.id.btn_agree:
                // Flips the stored agreement and the icon together, so initViews shows the same
                // state on the next visit.
                if(SpUtils.getBoolean("KEY_MOBILE_AUTH_AGREE",false)){
                    fragment.agreeBtn.setBackgroundResource(R.mipmap.icon_unselect);
                    SpUtils.putBoolean("KEY_MOBILE_AUTH_AGREE",false);
                }else {
                    fragment.agreeBtn.setBackgroundResource(R.mipmap.icon_select);
                    SpUtils.putBoolean("KEY_MOBILE_AUTH_AGREE",true);
                }
                break;
            case R.id.back:
                // Back finishes the activity and posts AuthCloseEvent(true). When the activity is
                // null, nothing happens.
                if(fragment.activity!=null){
                    fragment.activity.finish();
                    EventBus.getDefault().post(new AuthCloseEvent(true));
                }
                break;
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MessageAuthFragment.java", MessageAuthFragment.class);
        // The signature describes the public onClick(View v) returning void, which matches the
        // method that builds join points from this static part.
        joinPoints = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.garrilix.feed.ui.fragment.MessageAuthFragment", "android.view.View", "v", "", "void"), 132);
    }
}
