/*
 * Runs a withdrawal flow by turning view-model events into dialogs, ads and a phone-state
 * permission request. createObserver subscribes to the view model's events. A money-ready event
 * opens the ATM ad dialog, and closing that dialog shows an interstitial. Big-withdrawal events go
 * through a verify dialog. One path leads straight to onVerifyPassed, and the other leads to the
 * permission request and then checkVerify. initView registers both the EventBus subscriber and the
 * permission launcher, so it must run before any permission request. onDestroy unregisters the
 * subscriber and clears the view model.
 */
package com.common.withdraw.tixian

import android.Manifest.permission
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import com.common.withdraw.R
import com.common.withdraw.dialog.AtmWithDrawADDialogFragment
import com.common.withdraw.dialog.PayBindDialog
import com.common.withdraw.dialog.WithdrawTipDialog
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.common.dialog.VerifyDialog
import com.garrilix.common.event.ContinueEvent
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.garrilix.mvvm.base.BaseVmDbFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdRequest
import unnamed.AdResultCallback
import unnamed.AdSwitch

open class WithdrawBaseFragment<VM : WithdrawBaseViewModel, DB : ViewDataBinding>(

): BaseVmDbFragment<VM, DB>(){


    /**
     * Cached after the first showAtmDialog call, so later money-ready events reuse the same dialog
     * instance.
     */
    private var atmFragment: AtmWithDrawADDialogFragment? = null

    /**
     * Null until initView runs, so a permission request made earlier launches nothing.
     */
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    override fun dismissLoading() {

    }

    override fun layoutId(): Int {
        return 0
    }

    override fun lazyLoadData() {
    }

    override fun showLoading(message: String) {
    }

    override fun createObserver() {
        Log.e("hanbo","base-createObserver")
        mViewModel.infoEvent.observe(this) {
        }
        mViewModel.moneyReadyEvent.observe(this) {
            // In showAtmDialog, a txType of 2 becomes the dialog's boolean flag.
            showAtmDialog(mViewModel.withdrawInfo?.money.toString(),mViewModel.withdrawInfo?.txType!!)

        }
        mViewModel.bigWithdrawEvent.observe(this){
            // 大额提现认证
            if (mViewModel.withdrawInfo!= null && mViewModel.withdrawInfo?.isBig!! && !mViewModel.isVerified()){
                showVerifyDialog(mViewModel.withdrawInfo?.bigVerifyContent!!,0)
            }else{
                mViewModel.onVerifyPassed()
            }
        }
        mViewModel.bigVerifyEvent.observe(this){
            // 大额提现认证
            if (mViewModel.withdrawInfo!= null && mViewModel.withdrawInfo?.isBig!! && !mViewModel.isVerified()){
                showVerifyDialog(mViewModel.withdrawInfo?.bigVerifyContent!!,1)
            }else{
                requestPhonePermission()
            }

        }
        mViewModel.payBindEvent.observe(this){
            //绑定支付账号
            showPayBindDialog(it)
        }
        mViewModel.tipEvent.observe(this){
            //提示
            showWithdrawTipDialog(0)
        }
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewModel.init(requireActivity())
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The result map is ignored, so checkVerify runs whether the user grants or denies the
        // permission.
        permissionLauncher  = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {

            mViewModel.checkVerify()

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContinueEvent(event: ContinueEvent?) {
        // Only code 999 acts. A null event or any other code does nothing.
        when (event?.code) {
            999 -> {
                mViewModel.onContinue(mViewModel.withdrawInfo)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Runs after unregistering, so no EventBus delivery can reach a cleared view model.
        mViewModel.clear()
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }
    private var adPresenter: BestInterFullRewardAdPresenter? = null
    /**
     * The presenter is fetched once and reused. The ad id is read from the request after setup,
     * and results go through an AdResultCallback that wraps the request.
     */
    fun showInterstitialAd(activity: Activity, type:Int){
        if(adPresenter == null){
            adPresenter = BestInterFullRewardAdPresenter.getInstance(activity)
        }
        val request = AdRequest(activity, 5000)
        request.setup(type, "", "")
        request.setListener(null)
        adPresenter?.show(activity, request.adId, AdResultCallback(request))
    }

    private fun showAtmDialog(message:String,type:Int){
        // When the switch is off, neither the dialog nor the close listener is set up.
        if (!AdSwitch.isEnabled()){
            return
        }
        if (atmFragment == null){
            atmFragment = AtmWithDrawADDialogFragment.newInstance()
        }
        if (atmFragment != null){
            // Shows only while isAdLoaded() returns false. The last argument is true only for type
            // 2.
            if(!atmFragment?.isAdLoaded()!!){
                atmFragment?.show(childFragmentManager,this.javaClass.simpleName,message, type == 2)
            }
        }
        // Re-set on the cached dialog on every call. Closing it shows an interstitial with type
        // 999.
        atmFragment?.setOnCloseListener{
           showInterstitialAd(requireActivity(),999)
        }
    }
    fun showWithdrawTipDialog(type:Int){
        activity?.let {
            // Touches outside do not dismiss this tip, and its callback does nothing.
            XPopup.Builder(it).dismissOnTouchOutside(false).hasShadowBg(false)
                .asCustom(
                    WithdrawTipDialog(
                        it, type
                    ) {
                    })
                .show()
        }
    }
    fun showPayBindDialog(type:Int){
        activity?.let {
            XPopup.Builder(it)
                .asCustom(PayBindDialog(it,type, {
                    // Confirm reports the pay type the dialog was shown for, and goes on to bind it.
                    if (it == type) {
                        mViewModel.onBindConfirmed()
                    } else {
                        mViewModel.onBindCancelled()
                    }
                }))
                .show()
        }
    }
    open fun showVerifyDialog(message:String,type:Int) {
        val verifyDialog = VerifyDialog(activity, true)
        verifyDialog.setCanceledOnTouchOutside(true)
        val verifyView = View.inflate(
            activity, R.layout.dialog_withdraw_verify, null
        )
        val msgView = verifyView.findViewById<TextView>(R.id.tv_msg)
        val verifyBtn = verifyView.findViewById<TextView>(R.id.verify_btn)
        val closeIv = verifyView.findViewById<ImageView>(R.id.closeIv)
        // An empty message leaves the layout's own text in place. Any other message is parsed as
        // HTML.
        if (!TextUtils.isEmpty(message)) {
            msgView.text = Html.fromHtml(message)
        }
        verifyBtn.setOnClickListener { view ->
            verifyDialog.dismiss()
            // Mode 0 continues the withdrawal, and any other mode goes through the permission
            // check first.
            if (type == 0){
                mViewModel.onVerifyPassed()
            }else{
                requestPhonePermission()
            }
        }
        // Closing only dismisses the dialog, and the flow does not continue from here.
        closeIv.setOnClickListener { view -> verifyDialog.dismiss() }
        verifyDialog.setView(verifyView)
        if (!verifyDialog.isShowing) verifyDialog.show()
        // Marked verified as soon as the dialog is shown, not when the button is pressed. A later
        // big-withdrawal event therefore skips the dialog even if the user only closed it.
        mViewModel.setVerified(true)

    }
    /**
     * Only READ_PHONE_STATE is checked, so the list holds either nothing, which leads directly to
     * checkVerify, or that single permission, which goes to the launcher.
     */
    private fun requestPhonePermission(){
        activity?.let {
            val mPermission:MutableList<String> = ArrayList()
            if (ContextCompat.checkSelfPermission(it,permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                Log.e("hanbo","授权..")
                mPermission.add(permission.READ_PHONE_STATE)
            }
            if (mPermission.size == 0){
                //权限已具备，直接校验
                Log.e("hanbo","校验..")
                mViewModel.checkVerify()
            }else{
                permissionLauncher?.launch(mPermission.toTypedArray())
            }
        }

    }

}
