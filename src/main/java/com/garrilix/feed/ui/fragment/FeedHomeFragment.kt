/*
 * Home feed screen that shows the user's name, avatar and balance, a one-column list of items, and
 * a banner ad for users who are not new. It also runs a first-launch sequence: an optional
 * one-time WeChat login, then at most one interstitial ad per day, then a one-time jump to the
 * first list item. Data arrives through the view model's mainResult LiveData. The observer fills
 * the header fields on every success but fills the list only once. Login callbacks, ad callbacks,
 * lifecycle hooks and EventBus events all move the sequence forward, coordinated by the
 * pendingShowDialog, cpAdShown and waitingWechatLogin flags.
 */
package com.garrilix.feed.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.garrilix.ad.msdk.presenter.ContainerAdPresenter
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.common.app.AppLayoutConfig
import com.garrilix.common.bean.DDHLMainModel
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.event.BindWXPosition
import com.garrilix.common.event.RefreshWithdrawEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.Retryable
import com.garrilix.common.network.Status
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.feed.databinding.FragmentFeedHomeBinding
import com.garrilix.feed.helper.WithdrawEntryHelper
import com.garrilix.feed.ui.adapter.RedPaperAdapter
import com.garrilix.feed.viewmodel.FeedHomeViewModel
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.setup
import com.garrilix.mvvm.ext.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppConfigHolder
import unnamed.ImageLoadHelper
import unnamed.InterAdListener
import unnamed.ItemJumpHelper
import unnamed.LogUtil
import unnamed.NamedRunnable
import unnamed.SingleClick
import unnamed.SpUtils
import unnamed.StatusBarHelper
import unnamed.ThreadHelper
import unnamed.TimeUtils
import unnamed.UserInfoManager
import unnamed.ViewSizeHelper
import unnamed.WechatLoginCallback
import unnamed.WechatLoginHelper

/**
 * 信息流首页
 */
class FeedHomeFragment : BaseDbFragment<FeedHomeViewModel, FragmentFeedHomeBinding>(), WechatLoginCallback, Retryable {

    /**
     * Set when the first-enter step has to wait for data. The observer reads it right after it
     * fills the list for the first time.
     */
    private var pendingShowDialog = false  // 数据返回后是否需要执行首次进入跳转
    /**
     * Set at the start of shouldShowCpAd, so the interstitial check runs at most once per fragment
     * instance, whether or not an ad was shown.
     */
    private var cpAdShown = false           // 本轮是否已尝试展示插屏
    /**
     * Latest non-null data from mainResult; shouldShowCpAd reads its interstitial switch.
     */
    private var result: DDHLMainModel.Result? = null

    /** 列表首项的类型，用于首次进入跳转 */
    private var firstItemType: Int = 0
    /** 首项类型对应的名称，用于首次进入跳转 */
    private var firstItemName: String = ""

    /** 是否正在等待微信登录结果 */
    private var waitingWechatLogin: Boolean = false
    /**
     * Created in initView before checkWechatFirstLogin calls login on it; onBindWXEvent ignores
     * events while it is null.
     */
    private var wechatLoginHelper: WechatLoginHelper? = null

    // 提现进度
    private var claimedCount = 0  // 已成功领取次数
    /**
     * Both default to 0 when the response has no hbTxTask. They are passed to the withdraw entry
     * together with the first item.
     */
    private var totalCount = 0    // 总目标次数

    /**
     * Only a resume that comes straight after onPause, with no onStop in between, triggers the
     * WeChat-login fallback in onResume.
     */
    private var lastLifecycleEvent: String = ""   // 用于判断是否从生命周期暂停切回前台

    /**
     * Copied from the latest success so that ClickHandler can use them without reading the
     * LiveData.
     */
    private var kefuUrl: String? = "" // 人工客服地址
    private  var userMoney:Double?=0.0         // 用户余额

    /**
     * 首页广告显示，新用户不显示
     */
    private fun showHomeAd() {
        // Banner uses scene 1 and is skipped entirely for new users.
        if (!AppLayoutConfig.isNewUser)
            ContainerAdPresenter(mActivity).apply {
                setAdScene(1, "首页")
                showAd(mDatabind.flAdContainer, mActivity)
            }
    }
    /** 信息流列表适配器 */
    private val redPaperAdapterDelegate by lazy { RedPaperAdapter() }
    private fun getAdapter():RedPaperAdapter{
     return redPaperAdapterDelegate   }

    override fun initData() {
        mDatabind.setRetry(this)
        showHomeAd()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.setVm(mViewModel)
        mDatabind.setClick(ClickHandler())
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        // Compared with false, so a null configBean or userData skips the guide request.
        if (AppConfigHolder.configBean?.userData?.isIs_xryd == false) {
            mViewModel.requestNewUserGuide()
        }

        wechatLoginHelper = WechatLoginHelper(mActivity, this)
        // If no login prompt was started, the first data arrival runs the first-enter step;
        // otherwise the WeChat callbacks drive it.
        if (!checkWechatFirstLogin()) pendingShowDialog = true

        StatusBarHelper.setTranslucent(mActivity)
        // Gives the spacer the status-bar height so content is not drawn under the translucent
        // bar.
        ViewSizeHelper.setHeight(mDatabind.flTranslucent, StatusBarHelper.getStatusBarHeight(mActivity))
        initRecyclerView()
        mDatabind.clickMask.setOnClickListener { onViewClick(it) }
    }
    @SuppressLint("NotifyDataSetChanged")
    private fun initRecyclerView() {
        val recyclerView = mDatabind.rvRedPaper
        val  redPaperAdapter = getAdapter()
        // A span count of 1 makes the grid a single vertical column.
        recyclerView.setup(GridLayoutManager(context, 1), redPaperAdapter, false)
        redPaperAdapter.setOnItemClickListener(object : OnItemClickListener {
            @SingleClick
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                // Marks the tapped item and redraws the whole list, then jumps using that item's
                // type and name.
                redPaperAdapter.data[position].setClick(true)
                redPaperAdapter.notifyDataSetChanged()
                val item = redPaperAdapter.data[position]
                ItemJumpHelper.jump(mActivity, item.type, item.name)
            }
        })
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.mainResult.observe(viewLifecycleOwner) { itemWrap ->

            mDatabind.setResource(itemWrap)
            // The resource is bound before the destroyed check, so the layout's status UI updates
            // even then. Emissions with null data are ignored, and only SUCCESS changes state.
            if (isPageDestroyed()) return@observe
            if (itemWrap != null && itemWrap.data != null) {
                val result = itemWrap.data
                 this.result=result
                when (itemWrap.status) {
                    Status.SUCCESS -> {
                        mDatabind.gpMain.visible()
                        mViewModel.apply {
                            userName.value=result?.userName?:""
                            userMoney.value=result?.userMoney.toString()
                            showKefu.value=result?.kefuUrl?.isNotEmpty()
                        }
                        kefuUrl = result?.kefuUrl
                        userMoney = result?.userMoney
                        /** =====================设置用户信息===================== */
                        UserInfoManager.getInstance().apply {
                            setNickName(result?.userName)
                            setAvatar(result?.userPic)
                        }

                        ImageLoadHelper.loadImage(mActivity, result?.userPic?:"",mDatabind.ivHead)
                        claimedCount =result?.hbTxTask?.lqNum?:0
                        totalCount =result?.hbTxTask?.totalNum?:0
                        val localResultList= result?.list ?: emptyList()
                        // First-item fields change only for a non-empty list; otherwise they keep
                        // their earlier values, initially 0 and "".
                        if(result?.list?.isEmpty() == false){
                            firstItemType = localResultList[0].type
                            firstItemName = localResultList[0].name
                        }
                        // The list is filled only once. Later refreshes from onResume, retry or
                        // RefreshWithdrawEvent update the header and balance but return here, so
                        // the first-enter step is not repeated from this path.
                        if (getAdapter().data.isNotEmpty()) return@observe
                        getAdapter().setList(localResultList)
                        if (pendingShowDialog) tryShowFirstEnterDialog(1)
                    }
                    else ->{
                    }
                }
            }
        }
    }

    /**
     * Reloads main data; the observer applies the result.
     */
    override fun retry() {
        refreshUserInfo()
    }

    /** =====================请求最新的用户信息===================== */
    private fun refreshUserInfo() = mViewModel.getMainData()

    /** =====================开关打开且今天未展示过时展示插屏广告===================== */
    private fun shouldShowCpAd():Boolean{
        cpAdShown = true
        LogUtil.d("FeedHomeFragment","show_home_cp=${result?.cpadSwitchMrscjrsy}" +
                "  ${TimeUtils.isToday(SpUtils.getLong("DDYL_LAST_MAIN_AD_TIME"))}")
        // The switch must equal exactly 1, and the stored show time must not be today. The time is
        // saved right after the ad is requested, so a load failure still uses up today's slot.
        // Returning true hands the next step to the ad listener.
        if (result?.cpadSwitchMrscjrsy==1
            &&!TimeUtils.isToday(SpUtils.getLong("DDYL_LAST_MAIN_AD_TIME"))) {
            showInterstitialAd()
            SpUtils.putLong("DDYL_LAST_MAIN_AD_TIME", System.currentTimeMillis());
            return  true
        }
        return  false
    }

    /** =====================首次进入时跳转到列表首项，需要时先展示插屏广告===================== */
    private fun tryShowFirstEnterDialog(position:Int) {
        // The number only labels the caller in the log: 1 observer, 2 ad closed, 3 ad failed, 4
        // checkFirstEnter, 5 WeChat cancel.
        LogUtil.d("FeedHomeFragment","call_position=$position")
        if (!cpAdShown) {
            if(shouldShowCpAd()) return
        }
        // The flag defaults to true and is cleared after the jump, so the jump happens once for as
        // long as the stored flag lasts.
        if (SpUtils.getBoolean("KEY_IS_FIRST_ENTER", true)) {
            ItemJumpHelper.jump(mActivity, firstItemType, firstItemName)
            SpUtils.putBoolean("KEY_IS_FIRST_ENTER", false)
        }
    }

    /** 数据未返回时等待数据，否则直接尝试首次进入跳转 */
    private fun checkFirstEnter() {
        // With no data yet, the step is deferred to the observer through pendingShowDialog.
        if (mViewModel.mainResult.value?.data == null) {
            pendingShowDialog = true
        } else {
            tryShowFirstEnterDialog(4)
        }
    }

    private fun showInterstitialAd() {
        if (isPageDestroyed()) return
        InterFullSinglePresenter.getInstance(mActivity)
            .showAd(10016, object : InterAdListener {
                override fun onAdClose() = tryShowFirstEnterDialog(2)

                override fun onAdLoadFail() = tryShowFirstEnterDialog(3)
            }, mActivity)
    }

    /**
     * =====================首次打开App引导微信登录===================== */
    private fun checkWechatFirstLogin(): Boolean {
        LogUtil.d("FeedHomeFragment","is_need_wechat_login:${AppConfigHolder.configBean.isIs_show_wechat_sign_in} ${SpUtils.getBoolean(
            "KEY_IS_FIRST_LOGIN", true)}")
        // The prompt needs the config flag and an unset first-login preference. The preference is
        // cleared before login, so the prompt appears at most once even if login fails. Returning
        // true stops initView from setting pendingShowDialog.
        if (AppConfigHolder.configBean.isIs_show_wechat_sign_in &&
            SpUtils.getBoolean("KEY_IS_FIRST_LOGIN", true)) {
            SpUtils.putBoolean("KEY_IS_FIRST_LOGIN", false)
            AppLayoutConfig.setWechatLoginShowing(true)
            waitingWechatLogin = true
            wechatLoginHelper?.login(BindWXPosition.HOME.toString())
            return true
        }
        return false
    }

    /** =====================微信授权结果回调===================== */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWXEvent(event: BindWXEvent?) {
        // The handler clears waitingWechatLogin, so the onResume fallback does not fire as well.
        if (isPageDestroyed() || wechatLoginHelper == null) return
        waitingWechatLogin = false
        // An event without a position falls back to the position recorded by the helper.
        val position = if (TextUtils.isEmpty(event?.position)) {
            wechatLoginHelper?.getLoginPosition()
        } else {
            event?.position
        }
        LogUtil.d("FeedHomeFragment","wechat_position=$position")
        // Only HOME events are handled. A code is exchanged through loginWithCode, whose result
        // reaches onWechatLoginSuccess or onWechatLoginFail. With no code and a non-zero result
        // code, the first-enter step continues. With no code and a result code of 0, nothing
        // happens.
        if (TextUtils.equals(position, "" + BindWXPosition.HOME)) {
            if (!TextUtils.isEmpty(event?.code)) {
                wechatLoginHelper?.loginWithCode(event?.code)
            } else if (event?.resultCode != 0) {
                if (mViewModel.mainResult.value?.data == null) {
                    pendingShowDialog = true
                } else {
                    tryShowFirstEnterDialog( 5)
                }
            }
        }
    }

    /**
     * Updates the stored and shown profile, turns off the login prompt flag in the shared config,
     * and then continues the first-enter step.
     */
    override fun onWechatLoginSuccess(bean: WechatBean?) {
        if (isPageDestroyed()) return
        UserInfoManager.getInstance().apply {
            setNickName(bean?.nickname)
            setAvatar(bean?.headimgurl)
        }
        AppConfigHolder.configBean.isIs_show_wechat_sign_in = false
        mViewModel.userName.value = bean?.nickname
        ImageLoadHelper.loadImage(mActivity, bean?.headimgurl ?: "", mDatabind.ivHead)
        AppLayoutConfig.setWechatLoginShowing(false)
        ToastHelper.showToast("微信登录成功")
        checkFirstEnter()
    }

    /**
     * The toast is posted through ThreadHelper; the first-enter step then continues as it does
     * after success.
     */
    override fun onWechatLoginFail(e: String?) {
        if (isPageDestroyed()) return
        AppLayoutConfig.setWechatLoginShowing(false)
        ThreadHelper.runOnUiThread(object : NamedRunnable() {
            override fun run() {
                ToastHelper.showToast("微信登录失败")
            }
        })
        if (mViewModel.mainResult.value?.data == null) pendingShowDialog = true
        checkFirstEnter()
    }

    override fun onPause() {
        super.onPause()
        lastLifecycleEvent = "onPause"
    }

    override fun onStop() {
        super.onStop()
        lastLifecycleEvent = "onStop"
    }

    /**
     * Reloads data on every resume. If login was started but no BindWXEvent arrived before
     * returning from a pause, the first-enter step continues here.
     */
    override fun onResume() {
        super.onResume()
        refreshUserInfo()
        if (TextUtils.equals(lastLifecycleEvent, "onPause") && waitingWechatLogin) {
            waitingWechatLogin = false
            checkFirstEnter()
        }
        lastLifecycleEvent = "onResume"
    }

    /**
     * Clears the shared login-showing flag and unregisters before the view is torn down, so no
     * event reaches a dead binding.
     */
    override fun onDestroyView() {
        AppLayoutConfig.setWechatLoginShowing(false)
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    /**
     * Bound to the layout in initView through setClick, so its methods run from view clicks.
     */
    inner class ClickHandler{
         fun openCustomerService() {
            WebViewActivity.start(
                mActivity,
                kefuUrl,
                "人工客服",
                true
            )
        }
        fun openWithdraw(){
            // Ignored until the list is loaded, so the first-item fields passed along have been
            // filled from data.
            if(getAdapter().data.isEmpty()) return
            WithdrawEntryHelper.instance.showWithdrawEntry(
                mActivity,
                this@FeedHomeFragment,
                userMoney?:0.0,
                totalCount,
                claimedCount,
                firstItemType,
                firstItemName
            )
        }

        fun openUserSetting(){
            startFragment(UserSettingFragment())
        }
    }

    /**
     * 收到刷新事件时更新用户信息
     * @param event RefreshWithdrawEvent?
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserInfoEvent(event: RefreshWithdrawEvent?) {
        refreshUserInfo()
    }

    private fun onViewClick(view: View) {
    }
}
