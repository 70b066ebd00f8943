/*
 * Runs a chat-group screen whose RecyclerView mixes left and right text messages, red-envelope
 * messages and ad messages. View-model LiveData delivers server message beans. The observers in
 * createObserver turn each bean into a typed item through addMessageToList and append it to
 * messageList, which is also the adapter's item list, then notify the adapter. Coroutine and
 * Runnable timers drive two loops: a repeating random-message request and, for group type 3, a
 * per-envelope countdown that asks for the next envelope when it ends. Tapping an envelope goes
 * through isRedEnvelopeOpenable, an optional ad dialog and the view model, and the result comes
 * back to an observer that opens a result page or an arrival dialog. Flags such as
 * canShowRandomMessage, canRequestNextRed, isWaitingFirstRed and canAutoScroll gate these flows,
 * and chatGroupType (1, 2 or 3) chooses which branch runs.
 */
package com.garrilix.feed.chat_group.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.garrilix.common.bean.chat_group.ChatGroupMessageBean
import com.garrilix.common.bean.chat_group.ChatGroupPageBean
import com.garrilix.common.bean.chat_group.ChatGroupPageRefreshBean
import com.garrilix.common.bean.chat_group.ChatGroupResultBean
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.common.dialog.ADTransitionDialog
import com.garrilix.common.event.ChatGroupFinishEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.Retryable
import com.garrilix.common.network.Status
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.bean.MessageLeftADBean
import com.garrilix.feed.chat_group.bean.MessageLeftRedEnvelopeBean
import com.garrilix.feed.chat_group.bean.MessageLeftTextBean
import com.garrilix.feed.chat_group.bean.MessageRightTextBean
import com.garrilix.feed.chat_group.ui.dialog.ChatGroupInputDialog
import com.garrilix.feed.chat_group.ui.dialog.ChatGroupMoneyWithdrawTipDialog
import com.garrilix.feed.chat_group.ui.dialog.ChatGroupRedArrivedDialog
import com.garrilix.feed.databinding.FragmentChatGroupBinding
import com.garrilix.feed.helper.WithdrawEntryHelper
import com.garrilix.feed.ui.fragment.NineLotteryFragment
import com.garrilix.feed.viewmodel.ChatGroupViewModel
import com.garrilix.mvvm.base.BaseVmDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.core.BasePopupView

import java.math.BigDecimal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.drakeet.multitype.MultiTypeAdapter
import com.garrilix.mvvm.ext.gone
import com.garrilix.mvvm.ext.visible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.ActivityStateHelper
import unnamed.ClickDebounceHelper
import unnamed.DateHelper
import unnamed.SizeUtil
import unnamed.GroupRedEnvelopeListener
import unnamed.LoadingDialogHelper
import unnamed.LogUtil
import unnamed.MessageLeftADBinder
import unnamed.MessageLeftRedEnvelopeBinder
import unnamed.MessageLeftTextBinder
import unnamed.MessageRightTextBinder
import unnamed.NetworkChangeReceiver
import unnamed.SpUtils
import unnamed.StatusBarHelper
import unnamed.UserInfoManager
import unnamed.ViewSizeHelper

/**
 * Retryable lets shared error UI call retry(), which reloads the page as a first entry (refresh
 * type 1).
 */
class ChatGroupFragment : BaseVmDbFragment<ChatGroupViewModel, FragmentChatGroupBinding>(),
    Retryable {

    /*群组类型*/
    private var chatGroupType: Int? = -1

    /*群组名称*/
    private var chatGroupName: String? = ""

    /**页面信息*/
    private var pageBean: ChatGroupPageBean? = null

    /**刷新信息*/
    private var refreshBean: ChatGroupPageRefreshBean? = ChatGroupPageRefreshBean()

    /**消息集合*/
    private var messageList: MutableList<Any>? = mutableListOf()

    /**消息列表适配器*/
    private val mAdapter: MultiTypeAdapter by lazy {
        // Created lazily, so the four binder registrations in initRecyclerView must run before the
        // first items are set.
        MultiTypeAdapter()
    }

    /**
     * One shared Gson instance handles the bean-to-item round trip in addMessageToList, the
     * result-page argument and log output.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    /**插入位置*/
    private var insertPosition = -1

    /**
     * Window Y of the user-money view. It is measured once in showRedArrivedDialog and also saved
     * to SpUtils; 0 means it has not been measured yet.
     */
    private var moneyRegionTop = 0

    /**当前红包*/
    private var currentRedEnvelope: MessageLeftRedEnvelopeBean? = null

    /**是否是首次 onResume*/
    private var isFirstResume = true

    /**页面不可见时收到的领取结果，待 onResume 时展示*/
    private var pendingShowResult = false

    /**红包倒计时任务*/
    private var spellSpeedCountDownJob: Job? = null

    /**可以请求下一个红包*/
    private var canRequestNextRed = false

    /**网络监听*/
    private var networkReceiver: NetworkChangeReceiver? = null

    /**输入弹窗*/
    private var inputPopupView: BasePopupView? = null

    /**从结果页返回后需要发送新消息*/
    private var shouldShowArrivedDialog = false

    /**结果页启动器*/
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * The cpad_switch_reward_run_view threshold seen last. It lives only in memory, so the first
     * check in a new fragment instance with a positive threshold always differs from 0 and
     * restarts the persisted counter.
     */
    private var lastBackFromResultNum = 0

    /**已插入的消息数*/
    private var currentInsertMsgCount = 0

    /**
     * Holds the single pending delayed random-message request. startDelayOneRandomMessage replaces
     * it and onDestroyView cancels it.
     */
    private var randomMessageJob: Job? = null

    /**
     * Set when an envelope is tapped in group 1 or 2 and cleared by a take result, an expiry or a
     * newer-red outcome. While it is set, random-message requests pass "2" as the second argument,
     * and further taps do not restart the view model's expire timer.
     */
    @Volatile
    private var isWaitingFirstRed = false

    /**
     * Every observer first returns once the page is destroyed, and most also return on a null
     * value, so late LiveData emissions never touch a torn-down binding.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun createObserver() {
        mViewModel.pageData.observe(this, Observer {
            // The resource goes to the layout before the destroyed and null checks, so the
            // layout's status display updates even when nothing else does.
            mDatabind.setResource(it)
            if (isPageDestroyed()) return@Observer
            if (it == null) return@Observer
            // pageBean is replaced for every status, so a loading or error emission can leave it
            // null. Only SUCCESS renders.
            pageBean = it.data
            when (it.status) {
                Status.SUCCESS -> {
                    renderPageData()
                }
                else -> {
                }
            }
        })
        // Appends a batch of messages delivered by the view model, refreshes the whole list and
        // jumps to the bottom.
        mViewModel.messageBackData.observe(this, Observer {
            if (isPageDestroyed()) return@Observer
            if (it == null) return@Observer
            //消息列表
            val mDataList = it.list
            //第一个红包的位置
            val mCurrentPosition: Int? = it.list?.indexOfFirst { messageChatBean -> messageChatBean.type == 1 }

            // For groups 1 and 2, a batch that contains a new envelope retires the earliest
            // still-openable envelope by setting its status to 5.
            if (mCurrentPosition != -1) {
                finishTookLastRed()
            }

            //添加消息列表
            if (mDataList?.isNotEmpty() == true) {
                for (i in 0 until mDataList.size) {
                    val mMessageBean = mDataList[i]
                    messageList = addMessageToList(mMessageBean, messageList!!)
                }
            }

            // The adapter gets the same list object that later code adds to in place.
            // notifyDataSetChanged is used because the batch may have added many items.
            mAdapter.items = messageList!!
            mAdapter.notifyDataSetChanged()
            // Jumps without animation. An empty list gives position -1.
            mDatabind.rvMessage.scrollToPosition((messageList?.size ?: 0) - 1)

            // 启动倒计时
            if (chatGroupType == 3 && mCurrentPosition != -1) {
                // In group 3 a new envelope starts its countdown. goCountDownForSpellSpeedGroup
                // returns early while an earlier countdown job is still running.
                goCountDownForSpellSpeedGroup()
            }
        })
        mViewModel.takeRedResultData.observe(this, Observer {
            if (isPageDestroyed()) return@Observer
            if (it == null) return@Observer
            // The status is set on the bean and then through updateRedEnvelopeStatus, which finds
            // the list item with indexOf and rebinds that row.
            currentRedEnvelope?.hb_status = 2
            updateRedEnvelopeStatus(currentRedEnvelope, 2)
            // If the fragment is not resumed, only a flag is kept. onResume later reads
            // takeRedResultData.value and shows it.
            if (isResumed) {
                showRedResult(it)
            } else {
                pendingShowResult = true
            }
            if (chatGroupType == 1 || chatGroupType == 2) {
                isWaitingFirstRed = false
            }
        })
        // A true value means the view model's envelope expire timer, started in openRedEnvelope,
        // has run out.
        mViewModel.redExpireData.observe(this, Observer {
            if (isPageDestroyed()) return@Observer
            if (it != true) return@Observer
            LogUtil.d("ChatGroupFragment", "get_one_random_msg333:expire")
            // Only groups 1 and 2 use that timer. Expiry retires the earliest openable envelope
            // and lets the next tap start a fresh timer.
            if (chatGroupType == 1 || chatGroupType == 2) {
                finishTookLastRed()
                isWaitingFirstRed = false
            }
        })
        mViewModel.pageRefreshData.observe(this, Observer {
            if (isPageDestroyed()) return@Observer
            if (it == null) return@Observer
            // The refreshed balance and task counters replace refreshBean wholesale. The lottery
            // and withdraw buttons read these values.
            refreshBean = it

            updateMoneyWithdrawProgress()
        })
        mViewModel.newerRedExpireData.observe(this, Observer {
            if (isPageDestroyed()) return@Observer
            if (it == null) return@Observer
            // is_expire false means the newer envelope can still be taken, so the take request
            // follows at once. Any other value, null included, takes the expired branch.
            if (it.is_expire == false) {
                activity?.let { hostActivity -> LoadingDialogHelper.show(hostActivity, "正在领取中") }
                mViewModel.takeNewerRed()
            } else {
                isWaitingFirstRed = false
                // The expired envelope is marked 3 and the paused random-message loop resumes with
                // call position 9.
                updateRedEnvelopeStatus(currentRedEnvelope, 3)
                canShowRandomMessage = true
                startDelayOneRandomMessage(9)
            }
        })
        mViewModel.newerRedResultData.observe(this, Observer {
            if (isPageDestroyed()) return@Observer
            if (it == null) return@Observer
            // A newer-envelope result ends the wait. shouldShowArrivedDialog makes the return from
            // the result page show the arrival dialog with needSendNewMsg true.
            isWaitingFirstRed = false
            currentRedEnvelope?.hb_status = 2
            updateRedEnvelopeStatus(currentRedEnvelope, 2)

            shouldShowArrivedDialog = true
            // The flag is set before openResultPage serializes the bean, so the result page
            // receives it.
            it.is_newer_red = true

            openResultPage(it)
        })
        // Receives the ad message requested by requestOneFeedMessage after enough inserted
        // messages.
        mViewModel.feedMessageData.observe(this, Observer {
            if (isPageDestroyed()) return@Observer
            if (it == null) return@Observer
            // Empty or missing lists are ignored, and only the first element is used.
            if ((it.list?.size ?: 0) <= 0) return@Observer
            val mFeedMessageBean = it.list?.get(0)
            messageList = addMessageToList(mFeedMessageBean, messageList!!)
            mAdapter.items = messageList!!

            val mListSize = messageList?.size ?: 0
            if (mListSize > 1) {
                // insertPosition was set by the adapter data observer to positionStart + 1. When
                // it is unset (-1), the last index is notified instead.
                val scrollPosition = if (insertPosition != -1) insertPosition else mListSize - 1
                if (scrollPosition < mAdapter.items.size) {
                    mAdapter.notifyItemInserted(scrollPosition)
                    mAdapter.notifyItemRangeChanged(scrollPosition - 1, mListSize - 1)
                }
                // Auto-scroll stays off while the user touches the list and until
                // scrollResumeRunnable runs.
                if (canAutoScroll) {
                    mDatabind.rvMessage.smoothScrollToPosition(mListSize - 1)
                }
            }
        })
        // Part of the random-message loop. Every emission schedules the next request, with call
        // position 4 after a message and 3 after an empty reply, so the loop keeps going until a
        // gate in startDelayOneRandomMessage stops it.
        mViewModel.randomMessageData.observe(this, Observer {
            if (isPageDestroyed()) return@Observer
            if (it != null && (it.list?.size ?: 0) > 0) {
                //第一个红包的位置
                val mCurrentPosition: Int? = it.list?.indexOfFirst { messageChatBean -> messageChatBean.type == 1 }

                if (mCurrentPosition != -1) {
                    finishTookLastRed()
                }
                // Only the first message of the reply is appended, even when the list holds more.
                val mMessageBean = it.list?.get(0)
                messageList = addMessageToList(mMessageBean, messageList!!)
                mAdapter.items = messageList!!
                messageList?.size?.let { size ->
                    //需要滚动的时候，需要改变数据源
                    if (size > 1) {
                        val addPosition = size - 1
                        mAdapter.notifyItemInserted(addPosition)
                        // The range starts at the previous item, so that row is rebound together
                        // with the new one.
                        mAdapter.notifyItemRangeChanged(addPosition - 1, addPosition)
                        if (canAutoScroll)
                            mDatabind.rvMessage.smoothScrollToPosition(addPosition)
                    }
                }

                // 启动倒计时
                if (chatGroupType == 3 && mCurrentPosition != -1) {
                    goCountDownForSpellSpeedGroup()
                }

                startDelayOneRandomMessage(4)
            } else {
                startDelayOneRandomMessage(3)
            }
        })
        // Used by group 3 after a countdown or an arrival dialog. finish true means no envelopes
        // are left and only a toast is shown.
        mViewModel.nextRedData.observe(this, Observer {
            if (isPageDestroyed()) return@Observer
            if (it?.finish == true) {
                //红包抢完了！
                ToastHelper.showToast(getString(R.string.chat_group_tip_red_run_out))
            } else {
                if (it != null && (it.list?.size ?: 0) > 0) {
                    val mMessageBean = it.list?.get(0)
                    messageList = addMessageToList(mMessageBean, messageList!!)
                    mAdapter.items = messageList!!
                    messageList?.size?.let { size ->
                        //需要滚动的时候，需要改变数据源
                        if (size > 1) {
                            val addPosition = size - 1
                            mAdapter.notifyItemInserted(addPosition)
                            mAdapter.notifyItemRangeChanged(addPosition - 1, addPosition)
                            if (canAutoScroll)
                                mDatabind.rvMessage.smoothScrollToPosition(addPosition)
                        }
                    }

                    // The countdown starts only when the appended reply contained an envelope.
                    val mCurrentPosition: Int? = it.list?.indexOfFirst { messageChatBean -> messageChatBean.type == 1 }

                    // 启动倒计时
                    if (chatGroupType == 3 && mCurrentPosition != -1) {
                        goCountDownForSpellSpeedGroup()
                    }
                } else {
                    // An empty reply re-arms the flag, so a later network change or dialog close
                    // can ask again.
                    canRequestNextRed = true
                }

            }
        })
    }

    override fun initData() {
        // Exposes the fragment, the Controller and the view model to layout data binding. The
        // layout's click handlers call Controller methods through setClick.
        mDatabind.setFragment(this)
        mDatabind.setClick(Controller())
        mDatabind.setVm(mViewModel)

        // Shows the bare name first. renderPageData later appends the member count.
        mDatabind.tvGroupName.text = chatGroupName

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Saved state takes priority over arguments, so the type survives recreation. A missing
        // key gives -1.
        chatGroupType = if (savedInstanceState != null) {
            savedInstanceState.getInt("chat_group_type", -1)
        } else {
            arguments?.getInt("chat_group_type", -1)
        }
        // getString with a default never returns null, so arguments are read only when there is no
        // saved state.
        chatGroupName = savedInstanceState?.getString("chat_group_name", "")
            ?: arguments?.getString("chat_group_name", "")
        // With saved state the value is a String and never equals false. Without it, the Boolean
        // comes from arguments: a missing key gives false and throws, and null arguments give
        // null, which passes.
        val isLegalJump: Any? = savedInstanceState?.getString("chat_group_is_legal_jump", "")
            ?: arguments?.getBoolean("chat_group_is_legal_jump", false)
        if (isLegalJump == false)
            throw IllegalAccessError("Please use 'ChatGroupJumpHelper' to jump!")

        LogUtil.d("ChatGroupFragment", "groupType:" + chatGroupType + "  groupName:" + chatGroupName)

        // Groups other than type 1 may poll random messages from the start. Group 1 waits until
        // renderPageData checks for newer envelopes.
        if (chatGroupType != 1) {
            canShowRandomMessage = true
        }

        // Pull-to-refresh stays disabled until the first successful render turns it on in
        // renderPageData.
        mDatabind.refreshLayout.setEnabledRefresh(false)
        // The guard avoids registering twice when the view is recreated. onDestroyView
        // unregisters.
        EventBus.getDefault().takeIf { !it.isRegistered(this) }?.register(this)
        /*沉浸式状态栏*/
        StatusBarHelper.setImmersive(activity)
        // Sizes the status-bar spacer to the real status-bar height so content starts below it in
        // immersive mode.
        ViewSizeHelper.setHeight(mDatabind.flStatusBar, StatusBarHelper.getStatusBarHeight(activity))
        // The Activity Result API requires registration before the fragment reaches STARTED, so
        // this call has to stay in the setup path.
        registerResultLauncher()
        registerNetworkReceiver()
        /*初始化相关*/
        initListeners()
        initRecyclerView()
        initTouchListener()
    }

    override fun layoutId() = R.layout.fragment_chat_group

    /**
     * 注册结果页回调，返回后显示红包到账弹窗
     */
    private fun registerResultLauncher() {
        // Only RESULT_OK returns show a dialog. A missing amount becomes "0.00".
        // BigDecimal.toPlainString removes exponent notation, so "1E+1" becomes "10". A
        // non-numeric extra makes the BigDecimal constructor throw NumberFormatException.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val getMoney = result.data?.getStringExtra("chat_group_get_money") ?: "0.00"
                    val getMoneyFormat = BigDecimal(getMoney).toPlainString()
                    // shouldShowArrivedDialog is consumed once. When it is true, the dialog's
                    // close callback continues the group's message or next-envelope flow.
                    if (shouldShowArrivedDialog) {
                        shouldShowArrivedDialog = false
                        showRedArrivedDialog(getMoneyFormat, true, true)
                    } else {
                        showRedArrivedDialog(getMoneyFormat, false, true)
                    }
                }
            }
    }

    /**注册网络变化监听*/
    private fun registerNetworkReceiver() {
        // The receiver is registered on the host activity for CONNECTIVITY_CHANGE, and
        // onDestroyView unregisters it with the same reference.
        networkReceiver = NetworkChangeReceiver()
        networkReceiver?.setOnNetworkChangeListener { onNetworkChanged() }
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        mActivity?.registerReceiver(networkReceiver, filter)
    }

    /**
     * Click handlers reached from layout data binding and from the input dialog. Being inner, they
     * read the fragment's state directly.
     */
    inner class Controller {
        fun onSendClick(isMessageFromDialog: Int) {
            // The debounce key "send_msg" is shared with onLotteryClick, so either action ignores
            // the other within 800 ms.
            if (!ClickDebounceHelper.isValid("send_msg", 800)) return
            LogUtil.d("ChatGroupFragment", "click_send")

            val mMessageContent = mViewModel.inputContent.value?.trim()
            if (TextUtils.isEmpty(mMessageContent)) {
                //请说出您要交流的内容
                ToastHelper.showToast(getString(R.string.chat_group_what_you_say))
                return
            }
            // A null list or a destroyed page drops the send after the input checks passed,
            // leaving the typed text in place.
            if (messageList == null || isPageDestroyed()) return

            var mMessageRightTextBean = MessageRightTextBean()
            mMessageRightTextBean.msg = mMessageContent

            val mName = UserInfoManager.getInstance().getNickName()
            mMessageRightTextBean.name = if (TextUtils.isEmpty(mName)) "我" else mName
            mMessageRightTextBean.touxiang = UserInfoManager.getInstance().getAvatar()

            // Type 3 matches the right-text type in addMessageToList, although this bean is added
            // to the list directly.
            mMessageRightTextBean.type = 3

            /**是否是底部弹窗发送的消息*/
            if (isMessageFromDialog == 1)
                // Argument 1 marks the popup for recreation on the next showInputDialog. The
                // dialog itself passes 2 and keeps its instance.
                isPendingInputDialog = true

            // The input is cleared and the send button deactivated before the message is shown.
            mViewModel.inputContent.value = ""
            mDatabind.includeInput.btnSend.isActivated = false

            messageList?.add(mMessageRightTextBean)

            messageList?.size?.let { it ->
                //需要滚动的时候，需要改变数据源
                if (it > 1) {
                    val addPosition = it - 1
                    mAdapter.notifyItemInserted(addPosition)
                    mAdapter.notifyItemRangeChanged(addPosition - 1, addPosition)
                    mDatabind.rvMessage.scrollToPosition(addPosition)
                    mViewModel.reportSendMessage(chatGroupType.toString())
                }
            }
        }

        fun onBackClick() {
            LogUtil.d("ChatGroupFragment", "click_back")
            /*关闭当前页面*/
            activity?.finish()
        }

        fun onLotteryClick() {
            if (!ClickDebounceHelper.isValid("send_msg", 800)) return
            // The three counters are checked in order: payout chances left today, whether a video
            // task exists, and whether enough videos were watched. Example: video_num 5 and
            // user_video_num 3 show the tip dialog with 2 videos to go.
            val mVideoNum = refreshBean?.ew_tx_task?.video_num ?: 0
            val mUserLookVideo = refreshBean?.ew_tx_task?.user_video_num ?: 0
            val mTodayTaskCountRemaining = refreshBean?.ew_tx_task?.sy_dk_num ?: 0
            if (mTodayTaskCountRemaining <= 0) {
                ToastHelper.showToast("今日打款机会已用完，请明日再来！")
                return
            }
            if (mVideoNum <= 0) {
                mDatabind.includeMoneyWithdrawProgress.root.gone()
                ToastHelper.showToast("暂无现金打款任务！")
                return
            }
            if (mUserLookVideo >= mVideoNum) {
                val drawRewardFragment = NineLotteryFragment.newInstance()
                // After a lottery draw, balance and counters are reloaded so the progress bar
                // updates.
                drawRewardFragment.setLotteryCallback { refreshPageInfo() }
                drawRewardFragment.showDialog(parentFragmentManager)
            } else {
                ChatGroupMoneyWithdrawTipDialog.show(
                    this@ChatGroupFragment.mActivity,
                    (mVideoNum - mUserLookVideo),
                    mTodayTaskCountRemaining
                )
            }
        }

        fun withdraw() {
            LogUtil.d("ChatGroupFragment", "click_withdraw")
            if (refreshBean?.hb_tx_task == null) return
            LogUtil.d("ChatGroupFragment", ("withdraw_info_json:" + gson.toJson(refreshBean?.hb_tx_task)))
            WithdrawEntryHelper.instance.startWithdraw(
                this@ChatGroupFragment.mActivity,
                this@ChatGroupFragment,
                refreshBean?.user_money?.toDouble() ?: 0.0,
                refreshBean?.hb_tx_task?.total_num ?: 0,
                refreshBean?.hb_tx_task?.lq_num ?: 0
            ) {
                refreshPageInfo()
            }
        }

    }

    override fun onDestroyView() {
        // Teardown cancels the two coroutine jobs, removes the EventBus subscription and
        // unregisters the network receiver that initView set up, then lets the base class finish.
        LoadingDialogHelper.dismiss()
        spellSpeedCountDownJob?.takeIf { !it.isCancelled }?.cancel()
        randomMessageJob?.takeIf { !it.isCancelled }?.cancel()
        EventBus.getDefault().takeIf { it.isRegistered(this) }?.unregister(this)
        mActivity?.unregisterReceiver(networkReceiver)
        super.onDestroyView()
    }

    /**
     * 重试
     */
    override fun retry() {
        requestPageData(1)
    }

    /**请求页面数据*/
    private fun requestPageData(refreshType: Int, callPosition: Int? = 1) {
        // refreshType 1 is the first entry and 2 is pull-to-refresh. A null chatGroupType is sent
        // as the text "null". callPosition defaults to 1.
        mViewModel.requestPageData(
            refreshType.toString(),
            chatGroupType.toString(),
            callPosition
        )
    }

    /**刷新页面余额等信息*/
    private fun refreshPageInfo() {
        mViewModel.refreshPageInfo()
    }

    /**请求下一个红包*/
    @Synchronized
    private fun requestNextRed() {
        // Clearing the flag before the request allows only one request per arming. The nextRedData
        // empty reply, countdown completion and the arrival dialog close arm it again. The
        // mActivity!! call runs only after the earlier checks pass.
        if (canRequestNextRed && !isPageDestroyed() && isVisible && ActivityStateHelper.isActive(mActivity!!)) {
            canRequestNextRed = false
            mViewModel.requestNextRed(chatGroupType.toString())
        }
    }

    /**渲染页面数据*/
    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    private fun renderPageData() {
        // The first successful render enables pull-to-refresh and stops any refresh spinner.
        mDatabind.refreshLayout.apply {
            setEnabledRefresh(true)
            setRefreshing(false)
        }

        // A null people_num shows as "null" inside the parentheses.
        mDatabind.tvGroupName.text = "$chatGroupName(${pageBean?.people_num})"
        // Page fields are copied into refreshBean so the progress bar, lottery and withdraw read
        // the latest values. ew_tx_task fields are copied only when that object already exists.
        refreshBean?.apply {
            user_money = pageBean?.user_money
            ew_tx_task?.apply {
                sy_dk_num = pageBean?.sy_dk_num
                user_video_num = pageBean?.user_video_num
                video_num = pageBean?.video_num
                has_de_tx = pageBean?.has_de_tx
            }
            hb_tx_task = pageBean?.hb_tx_task
        }
        updateMoneyWithdrawProgress()


        // Used only for load-more, as the position to keep in view after older messages are added.
        var currentPosition: Int = 0
        /**第一次进入页面，或下拉刷新*/
        if (pageBean?.pageActionType == 1) {
            //清空消息列表
            messageList?.clear()

            //添加消息列表
            if (pageBean?.list?.isNotEmpty() == true) {
                // Action type 1 (first entry or pull-to-refresh) rebuilds the list from scratch.
                for (i in 0 until pageBean?.list!!.size) {
                    val mMessageBean = pageBean?.list!![i]
                    messageList =
                        addMessageToList(mMessageBean, messageList!!)
                }
            }

        }
        /**上拉加载更多*/
        else if (pageBean?.pageActionType == 2) {
            // A loaded batch that contains an envelope retires the earliest openable one, as in
            // the other append paths.
            val mCurrentPosition: Int? =
                pageBean?.list?.indexOfFirst { messageChatBean -> messageChatBean.type == 1 }

            if (mCurrentPosition != -1) {
                finishTookLastRed()
            }

            //暂存集合
            var mTempMessageList: MutableList<Any>? = mutableListOf()
            //添加消息列表
            if (pageBean?.list?.isNotEmpty() == true) {
                for (i in 0 until pageBean?.list!!.size) {
                    val mMessageBean = pageBean?.list!![i]
                    mTempMessageList =
                        addMessageToList(mMessageBean, mTempMessageList!!)
                }

                if ((mTempMessageList?.size ?: 0) > 0) {
                    // Example: 8 items prepended at indexes 0..7 give position 7, the last loaded
                    // item just above the earlier content.
                    currentPosition = mTempMessageList?.size!! - 1
                    //添加到前方
                    if (pageBean?.pullMoreAddPosition == 1) {
                        messageList?.addAll(0, mTempMessageList!!)
                    }
                    //添到后方
                    else {
                        // mAdapter.items is the same list as messageList, so this index is the end
                        // of the list.
                        messageList?.addAll(mAdapter.items.size, mTempMessageList!!)
                    }
                }
            }
        }

        // Adds and removes above may be anywhere in the list, so the whole list is refreshed.
        mAdapter.items = messageList!!
        mAdapter.notifyDataSetChanged()

        //第一次进入页面，或下拉刷新
        if (pageBean?.pageActionType == 1) {
            //提示红包抢完了
            if (pageBean?.finish == true) {
                ToastHelper.showToast(getString(R.string.chat_group_tip_red_run_out))
            }
            if ((messageList?.size ?: 0) > 0) {
                mDatabind.rvMessage.smoothScrollToPosition((messageList?.size ?: 0) - 1)
            }

            // In group 1, a newer envelope (hb_type 3 or 4) holds off random messages for 10 s
            // through randomMessageRunnable. Without one, polling starts now with call position 5.
            if (chatGroupType == 1) {
                val hasNewerRed = hasRedEnvelopeOfType(3, 4)
                if (hasNewerRed) {
                    needDelayedRandomMessage = true
                } else {
                    canShowRandomMessage = true
                    startDelayOneRandomMessage(5)
                }
                // The flag is set and consumed in the same pass, so only this first render posts
                // the delayed runnable. Opening a newer envelope removes it again.
                if (needDelayedRandomMessage) {
                    needDelayedRandomMessage = false
                    //延迟 10s 再请求随机消息
                    mDatabind.rvMessage.postDelayed(
                        randomMessageRunnable,
                        10 * 1000.toLong()
                    )
                }
            } else {
                startDelayOneRandomMessage(6)
            }
        }
        //加载更多
        else if (pageBean?.pageActionType == 2) {
            // Load-more jumps without animation to the last loaded item, computed above.
            mDatabind.rvMessage.scrollToPosition(currentPosition)
        }

        // This checks only the incoming batch, not the whole list, before the group-3 countdown
        // starts.
        val batchRedPosition: Int? =
            pageBean?.list?.indexOfFirst { messageChatBean -> messageChatBean.type == 1 }
        // 启动倒计时
        if (chatGroupType == 3 && batchRedPosition != -1) {
            goCountDownForSpellSpeedGroup()
        }

        if (pageBean?.cpad_switch_mrscjrhbqym == 1) {
            // The interstitial shows when the page switch is 1 and either
            // DateHelper.checkDateFlag(63) is false or no entry date is stored yet. The current
            // date is saved right after.
            if (!DateHelper.checkDateFlag(63) || TextUtils.isEmpty(
                    SpUtils.getString(
                        "KEY_ENTER_CHAT_GROUP",
                        ""
                    )
                )
            ) {
                InterFullSinglePresenter.getInstance(mActivity).showAd(10014, null, mActivity)
                SpUtils.putString(
                    "KEY_ENTER_CHAT_GROUP",
                    DateHelper.getCurrentDate()
                )
            }
        }
    }

    /**
     * Read by every append path before smooth-scrolling and written by the touch listener and the
     * resume Runnable.
     */
    @Volatile
    private var canAutoScroll = true

    //手动滚动结束后恢复自动滚动
    private val scrollResumeRunnable = Runnable {
        // Runs static_oper_time seconds after the finger lifts. It turns auto-scroll back on and
        // scrolls to the newest item.
        LogUtil.d("ChatGroupFragment", "list_up_count_down_can_scroll")
        //将标志设为 true
        canAutoScroll = true
        val size = mAdapter.items.size
        if (size > 0) {
            mDatabind.rvMessage.smoothScrollToPosition(size - 1)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initTouchListener() {
        // Returning false leaves the event to the RecyclerView, so normal scrolling still works.
        mDatabind.rvMessage.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Each new touch removes a pending resume, so the delay restarts from the last
                    // lift.
                    LogUtil.d("ChatGroupFragment", "list_down_can_not_scroll")
                    //用户手动滚动，停止自动滚动
                    mDatabind.root.removeCallbacks(scrollResumeRunnable)
                    //将标志设为 false
                    canAutoScroll = false
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // A missing static_oper_time gives a 0 ms delay, and auto-scroll resumes on
                    // the next main-loop pass.
                    LogUtil.d("ChatGroupFragment", "list_up_can_not_scroll")
                    //计算经过x秒后运行语句
                    mDatabind.root.postDelayed(
                        scrollResumeRunnable,
                        1000 * (pageBean?.static_oper_time ?: 0).toLong()
                    )
                }
            }
            false
        }
    }

    /**初始化recyclerView列表*/
    private fun initRecyclerView() {
        // Each item class is bound to its view binder. addMessageToList only produces these four
        // classes.
        mAdapter.register(MessageLeftTextBean::class.java, MessageLeftTextBinder())
        mAdapter.register(MessageRightTextBean::class.java, MessageRightTextBinder())
        // The envelope binder gets groupRedEnvelopeListener, which handles a tap on an envelope
        // row.
        mAdapter.register(
            MessageLeftRedEnvelopeBean::class.java,
            MessageLeftRedEnvelopeBinder(groupRedEnvelopeListener)
        )
        mAdapter.register(MessageLeftADBean::class.java, MessageLeftADBinder())

        // Only notifyItemInserted paths reach this callback. Full refreshes through
        // notifyDataSetChanged are not counted.
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                LogUtil.d(
                    "ChatGroupFragment",
                    "has_data_insert:itemCount=$positionStart  itemCount=$itemCount currentInsertMsgCount=$currentInsertMsgCount appear_ad_msg_num=${pageBean?.appear_ad_msg_num}"
                )

                /*插入的不是广告时计数*/
                if (mAdapter.items[positionStart] !is MessageLeftADBean) {
                    currentInsertMsgCount += itemCount
                    LogUtil.d("ChatGroupFragment", "final_currentInsertMsgCount=$currentInsertMsgCount")

                    // Example with the default threshold of 3: three single-message inserts bring
                    // the count to 3, request one ad and reset the count to 0.
                    var mAppearAdMsgNum: Int = pageBean?.appear_ad_msg_num ?: 3
                    if (currentInsertMsgCount >= mAppearAdMsgNum) {
                        LogUtil.d(
                            "ChatGroupFragment",
                            "final_current_insert_position=$currentInsertMsgCount"
                        )

                        //真正的插入位置
                        insertPosition = positionStart + 1

                        //请求广告
                        requestOneFeedMessage()
                        currentInsertMsgCount = 0
                    }
                }
            }
        })

        // The list grows top-down in a vertical linear layout.
        mDatabind.rvMessage.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // With no item animator, the once-per-second notifyItemChanged from the countdown rebinds
        // rows without animating them.
        mDatabind.rvMessage.itemAnimator = null
        mDatabind.rvMessage.adapter = mAdapter
    }

    /**初始化点击等相关事件*/
    private fun initListeners() {
        /*下拉刷新布局的刷新处理*/
        mDatabind.refreshLayout.setOnRefreshListener {
            onPullRefresh()
        }
        /*点击输入框*/
        mDatabind.includeInput.root.setOnClickListener {
            onInputClick(it)
        }
    }

    /**下拉刷新*/
    private fun onPullRefresh() {
        if (isPageDestroyed()) return
        requestPageData(2)
    }

    /**点击输入框*/
    private fun onInputClick(view: View?) {
        // Typing is blocked until page data has loaded.
        if (mViewModel.pageData.value?.data == null) {
            ToastHelper.showToast("请耐心等待页面数据加载完成！")
            return
        }
        showInputDialog()
    }

    /**显示输入框*/
    private fun showInputDialog() {
        inputPopupView?.requestFocus()
        // The popup is reused unless none exists yet or isPendingInputDialog asks for a new one. A
        // reused, dismissed popup is shown again.
        if (inputPopupView == null || isPendingInputDialog) {
            isPendingInputDialog = false
            inputPopupView = ChatGroupInputDialog.show(
                activity,
                { content ->
                    mDatabind.includeInput.btnSend.isActivated = !TextUtils.isEmpty(content)
                    // The trimmed text goes into the view model field that onSendClick reads.
                    mViewModel.inputContent.value = content.trim()
                },
                { content ->
                    //调用发送消息事件
                    mDatabind.click?.onSendClick(2)
                    LogUtil.d("ChatGroupFragment", "send_content:$content")
                })
        } else {
            if (inputPopupView?.isDismiss() == true) {
                inputPopupView?.show()
            }
        }
    }

    /**是否需要重新创建输入弹窗*/
    private var isPendingInputDialog = false

    /**
     *
     * @param messageChatBean ChatGroupMessageBean 单条消息主要格式
     * @param messageList MutableList<Any> 消息数据源集合
     * @return MutableList<Any>? 消息数据源集合
     *
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun addMessageToList(
        messageChatBean: ChatGroupMessageBean?,
        messageList: MutableList<Any>
    ): MutableList<Any>? {
        // A null bean returns null, and callers assign that result back to their list variable.
        if (messageChatBean == null) return null
        // Envelopes always enter the list as openable (status 1), whatever status the server sent.
        if (messageChatBean.type != null && messageChatBean.type == 1) {
            messageChatBean.hb_status = 1
        }
        messageChatBean.group_type = chatGroupType

        // The bean is round-tripped through JSON to build the concrete class whose binder is
        // registered. An unknown type has no binder, so that message is left out.
        val mMessageJson: String = gson.toJson(messageChatBean)
        val itemClass: Class<out Any> = when (messageChatBean.type) {
            1 -> MessageLeftRedEnvelopeBean::class.java
            2 -> MessageLeftTextBean::class.java
            3 -> MessageRightTextBean::class.java
            4 -> MessageLeftADBean::class.java
            else -> return messageList
        }
        // If Gson fails to build the item, that message is dropped and the unchanged list is
        // returned.
        runCatching {
            val itemBean = gson.fromJson(mMessageJson, itemClass)
            messageList.add(itemBean)
        }
        return messageList
    }


    /**
     *
     * 检查红包是否可以领取
     *
     * @param redEnvelopeBean MessageLeftRedEnvelopeBean?
     * @return Boolean
     *
     */
    private fun isRedEnvelopeOpenable(redEnvelopeBean: MessageLeftRedEnvelopeBean?): Boolean {
        // The status text applies only when the tapped envelope has the same id as the last opened
        // one. Status 2 to 5 shows a toast and blocks. Other statuses fall through.
        if (redEnvelopeBean?.hongbao_id == currentRedEnvelope?.hongbao_id) {
            val statusText = when (currentRedEnvelope?.hb_status) {
                2 -> "该红包已领取！"

                3 -> "该红包已过期！"

                4 -> "该红包已失效！"

                5 -> "该红包已领完！"

                else -> ""
            }
            if (!TextUtils.isEmpty(statusText)) {
                ToastHelper.showToast(statusText)
                return false
            }
        }
        // This type check reads currentRedEnvelope, the last envelope opened, not the tapped one.
        val redPacketType = currentRedEnvelope?.hb_type
        if (redPacketType == 3 || redPacketType == 4) {
            if (mViewModel.isCheckingNewerRed()) {
                ToastHelper.showToast("该红包检测中，请勿重复操作！")
                return false
            }
        }
        // Any open or newer-take request still in flight in the view model blocks a second tap.
        if (mViewModel.isOpeningRed() || mViewModel.isTakingNewerRed()) {
            ToastHelper.showToast("该红包领取中，请勿重复领取！")
            return false
        }
        return true
    }

    /**
     * Flow of a tap: check openability, remember the envelope, start the group-1/2 expire timer,
     * handle group specifics, then open directly or through an ad dialog.
     */
    private val groupRedEnvelopeListener = object : GroupRedEnvelopeListener {
        override fun openRedEnvelope(redEnvelopeBean: MessageLeftRedEnvelopeBean) {
            if (isPageDestroyed()) return
            if (!isRedEnvelopeOpenable(redEnvelopeBean)) return
            currentRedEnvelope = redEnvelopeBean
            when (chatGroupType) {
                1, 2 -> {
                    // The view model's expire timer is started only on the first tap of a waiting
                    // period.
                    if (!isWaitingFirstRed){
                        mViewModel.startRedExpireTimer()
                    }
                    isWaitingFirstRed = true
                }
            }
            val isNewerRed: Boolean =
                redEnvelopeBean.hb_type == 3 || redEnvelopeBean.hb_type == 4
            LogUtil.d(
                "ChatGroupFragment",
                "is_newer:${isNewerRed}  red_type:${redEnvelopeBean.hb_type}"
            )
            when (chatGroupType) {
                1 -> {
                    if (isNewerRed) {
                        // Removes the pending 10-second randomMessageRunnable posted in
                        // renderPageData, so random messages stay paused while the newer envelope
                        // is handled.
                        mDatabind.rvMessage.removeCallbacks(randomMessageRunnable)
                        /**检测新人红包是否过期*/
                        if (redEnvelopeBean.hb_type == 4) {
                            // Newer type 4 goes through an expiry check first. Its outcome arrives
                            // in newerRedExpireData, which takes the envelope or marks it expired.
                            checkNewerRedExpire(1)
                            return
                        }
                    }
                }
                /*取消红包倒计时*/
                3 -> {
                    // Cancelling the group-3 countdown makes invokeOnCompletion get a non-null
                    // cause, so no next envelope is requested for this one.
                    if (spellSpeedCountDownJob?.isCancelled == false
                        || spellSpeedCountDownJob?.isCompleted == false
                        || spellSpeedCountDownJob?.isActive == true
                    ) {
                        spellSpeedCountDownJob?.cancel()
                    }
                }
            }

            // hb_type 1 and 3 open after ADTransitionDialog.show. hb_type 2 with ad_status 1 first
            // shows the tip dialog. Every other case opens at once.
            if (redEnvelopeBean.hb_type == 1 || redEnvelopeBean.hb_type == 3) {
                ADTransitionDialog.show(mActivity) {
                    requestOpenRedEnvelope(2)
                }
            } else if (redEnvelopeBean.hb_type == 2 && redEnvelopeBean.ad_status == 1) {
                ADTransitionDialog.showTip(mActivity, "观看5s广告即可到账") {
                    requestOpenRedEnvelope(1)
                }
            } else {
                requestOpenRedEnvelope(2)
            }
        }
    }

    /**检测新人红包是否过期*/
    private fun checkNewerRedExpire(callPosition: Int) {
        // callPosition is only logged. The loading dialog stays up until the view model replies
        // through newerRedExpireData.
        LogUtil.d("ChatGroupFragment", "check_newer_red_expire:call_position=${callPosition}")
        mActivity?.let {
            LoadingDialogHelper.show(it, "检测中")
        }
        mViewModel.checkNewerRedExpire()
    }

    /**请求打开红包
     *
     * @param callPosition Int 调用位置，用于日志
     *
     */
    private fun requestOpenRedEnvelope(callPosition: Int) {
        LogUtil.d(
            "ChatGroupFragment",
            "get_one_random_msg222:${callPosition}  ${currentRedEnvelope?.hongbao_id}"
        )
        // The result arrives in takeRedResultData. A missing current envelope sends an empty id.
        mActivity?.let { LoadingDialogHelper.show(it, "正在领取中") }
        mViewModel.openRedEnvelope(
            currentRedEnvelope?.hongbao_id ?: "",
            chatGroupType.toString()
        )
    }

    /**
     *
     * 检测指定类型红包
     * @return Boolean 是否有指定的红包
     *
     */
    @Synchronized
    private fun hasRedEnvelopeOfType(vararg types: Int): Boolean {
        // Scans every item without stopping early. Example: hasRedEnvelopeOfType(3, 4) is true if
        // any envelope row has hb_type 3 or 4.
        var result = false
        mAdapter.items.forEach { item ->
            if (item is MessageLeftRedEnvelopeBean) {
                val type = item.hb_type
                if (types.any { type == it }) {
                    result = true
                }
            }
        }
        return result
    }


    /**
     *
     * 更新现金打款进度
     *
     */
    @SuppressLint("SetTextI18n")
    private fun updateMoneyWithdrawProgress() {
        // A null balance becomes the text "null" in the view model.
        mViewModel.userMoney.value = refreshBean?.user_money.toString()
        /**需要定额提现时隐藏看视频解锁进度*/
        if (refreshBean?.ew_tx_task?.has_de_tx == 1) {
            // When has_de_tx is 1, the video-unlock progress is hidden and the rest is skipped.
            mDatabind.includeMoneyWithdrawProgress.root.gone()
            return
        }
        val videoNum = refreshBean?.ew_tx_task?.video_num ?: 0
        val userVideoNum = refreshBean?.ew_tx_task?.user_video_num ?: 0
        if (videoNum > 0) {
            mDatabind.includeMoneyWithdrawProgress.root.let {
                if (it.visibility != View.VISIBLE) {
                    it.visible()
                }
            }
            mDatabind.includeMoneyWithdrawProgress.progressBar.let {
                it.max = videoNum
                it.progress = userVideoNum
            }
            // The label repeats the bar's values. Example: max 5 and progress 3 give "3/5".
            mDatabind.includeMoneyWithdrawProgress.tvProgress.text =
                mDatabind.includeMoneyWithdrawProgress.progressBar.progress.toString() + "/" + mDatabind.includeMoneyWithdrawProgress.progressBar.max
        } else {
            mDatabind.includeMoneyWithdrawProgress.root.gone()
        }
    }

    /**将第一个可领取的红包标记为已领完*/
    private fun finishTookLastRed() {
        // Only groups 1 and 2 retire envelopes. The first status-1 item is set to 5 and the loop
        // stops, so at most one changes per call.
        if (chatGroupType == 1 ||
            chatGroupType == 2
        ) {
            LogUtil.d("ChatGroupFragment", "finish_took_last_red start")
            for (position in 0 until mAdapter.items.size) {
                val item = mAdapter.items[position]
                if (item is MessageLeftRedEnvelopeBean) {
                    if (item.hb_status == 1) {
                        LogUtil.d("ChatGroupFragment", "finish_took_last_red position=$position")
                        updateRedEnvelopeStatus(item, 5)
                        break
                    }
                }
            }
        }
    }

    /**请求一条信息流广告消息*/
    private fun requestOneFeedMessage() {
        if (mActivity == null) return
        LogUtil.d(
            "ChatGroupFragment",
            "request_one_feed_message:${mViewModel.isRequestingFeedMessage()} ${mViewModel.pageData.value?.data != null}   $isVisible  ${
                ActivityStateHelper.isActive(
                    mActivity!!
                )
            }"
        )
        // An ad is requested only when no ad request is running, page data exists, the fragment is
        // visible and the activity is active.
        if (isPageDestroyed() || mViewModel.isRequestingFeedMessage()
            || mViewModel.pageData.value?.data == null
            || !isVisible || !ActivityStateHelper.isActive(mActivity!!) || isPageDestroyed()
        ) return

        mViewModel.requestFeedMessage()
    }

    /**
     * Gate for the random-message loop. It stays false for group 1 until renderPageData or a
     * newer-envelope outcome opens it.
     */
    private var canShowRandomMessage = false
    private var needDelayedRandomMessage = false

    /**
     * Posted 10 s after a group-1 first render that found a newer envelope. It opens the gate and
     * starts polling with call position 1.
     */
    private val randomMessageRunnable = Runnable {
        /*开始请求随机消息*/
        canShowRandomMessage = true
        startDelayOneRandomMessage(1)
    }

    /**
     *
     * 延迟请求一条随机消息
     *
     * @param callPosition Int 调用位置：1：延迟 10s 的任务，2：onResume()，3：无随机消息返回，
     *     4：得到一条随机消息，5：首次加载且无新人红包，6：非类型 1 的群首次加载，
     *     7：到账弹窗关闭，8：网络变化，9：新人红包已过期
     *
     */
    @Synchronized
    private fun startDelayOneRandomMessage(callPosition: Int) {
        if (mActivity == null) return
        LogUtil.d("ChatGroupFragment", "start_one_random_message_call_position:${callPosition}")
        LogUtil.d(
            "ChatGroupFragment",
            "start_one_random_message:${mViewModel.isRequestingRandomMessage()} ${mViewModel.pageData.value?.data != null}   isVisible=${isVisible}  isResumed=${isResumed} isHidden=${isHidden}${
                ActivityStateHelper.isActive(
                    mActivity!!
                )
            }  ${canShowRandomMessage}"
        )
        // Every gate must pass: page alive, no random request in flight, page data loaded,
        // fragment visible, activity active and the canShowRandomMessage flag set.
        if (isPageDestroyed() || mViewModel.isRequestingRandomMessage()
            || mViewModel.pageData.value?.data == null
            || !isVisible || !ActivityStateHelper.isActive(mActivity!!) || !canShowRandomMessage
        ) return
        // Any existing job is cancelled before a new one starts, so at most one delayed request
        // waits at a time. Cancelling a finished job has no effect.
        if (randomMessageJob?.isCancelled == false
            || randomMessageJob?.isCompleted == false
            || randomMessageJob?.isActive == true
        ) {
            randomMessageJob?.cancel()
        }
        randomMessageJob = lifecycleScope.launch {
            // The delay is ad_msg_rate seconds, default 5. Example: 5 gives 5000 ms.
            delay((pageBean?.ad_msg_rate ?: 5) * 1000L)
            // Visibility and liveness are checked again after the delay, because either can change
            // while waiting.
            if (isVisible && !isPageDestroyed()) {
                mViewModel.requestRandomMessage(
                    chatGroupType.toString(),
                    if (isWaitingFirstRed) "2" else if (chatGroupType == 3) "2" else "0"
                )
            }
        }
    }

    /**
     * The result is passed to ChatGroupResultFragment as JSON in its arguments, and the activity
     * starts with resultLauncher so the return reaches registerResultLauncher.
     */
    private fun openResultPage(resultBean: ChatGroupResultBean) {
        resultBean.group_type = chatGroupType
        ChatGroupResultFragment().let {
            it.arguments = bundleOf(
                "chat_group_take_red_result" to gson.toJson(resultBean)
            )
            BaseReplaceFragmentActivity.start(
                it,
                mActivity,
                resultLauncher
            )
        }
    }

    /**
     * Counts returns from the result page in SpUtils and shows an interstitial each time the count
     * reaches cpad_switch_reward_run_view. Example with threshold 3: stored counts go 1, 2, then
     * the third return shows the ad and stores 0. A threshold of 0 or null disables the check.
     */
    private fun checkBackFromResultCount() {
        pageBean?.let {
            val curBackFromResultNum = (it.cpad_switch_reward_run_view ?: 0)
            if (curBackFromResultNum > 0
            ) {
                var fromBackCount = SpUtils.getInt("KEY_CHAT_GROUP_BACK_FROM_RESULT_COUNT", 0)
                if (lastBackFromResultNum != curBackFromResultNum) {
                    lastBackFromResultNum = curBackFromResultNum
                    fromBackCount = 0
                }
                fromBackCount++
                LogUtil.d(
                    "ChatGroupFragment",
                    "back_from_count=${fromBackCount}  curBackFromResultNum=${curBackFromResultNum}"
                )

                if (fromBackCount >= curBackFromResultNum) {
                    fromBackCount = 0
                    InterFullSinglePresenter.getInstance(mActivity).showAd(10015, null, mActivity)
                }
                SpUtils.putInt(
                    "KEY_CHAT_GROUP_BACK_FROM_RESULT_COUNT",
                    fromBackCount
                )
            }
        }
    }

    /**红包倒计时，结束后请求下一个红包*/
    private fun goCountDownForSpellSpeedGroup() {
        // Counts down the first openable envelope's expire value in its row and asks for the next
        // envelope when the countdown finishes normally.
        LogUtil.d(
            "ChatGroupFragment",
            "spell_speed_group_count_down_job:${spellSpeedCountDownJob?.isCompleted}  ${spellSpeedCountDownJob?.isCancelled} ${spellSpeedCountDownJob?.isActive}"
        )
        // A job that is still running blocks a new countdown. A cancelled job counts as completed
        // once its cancellation has finished.
        if (spellSpeedCountDownJob != null && !spellSpeedCountDownJob!!.isCompleted) return
        var countDownRed: MessageLeftRedEnvelopeBean? = null

        for (position in 0 until mAdapter.items.size) {
            val item = mAdapter.items[position]
            if (item is MessageLeftRedEnvelopeBean) {
                if (item.hb_status == 1) {
                    countDownRed = item
                    break
                }
            }
        }
        // Example: expire 3 gives three 1-second ticks that set expire to 2, 1 and 0, rebinding
        // the row each time.
        var mCountDownNum = countDownRed?.expire ?: 0
        LogUtil.d("ChatGroupFragment", "spell_speed_group_count_down:$mCountDownNum")
        if (countDownRed != null && mCountDownNum > 0) {
            spellSpeedCountDownJob =
                lifecycleScope.launch(Dispatchers.Main) {
                    while (mCountDownNum > 0) {
                        delay(1000L)
                        mCountDownNum--
                        countDownRed?.expire = mCountDownNum
                        updateRedEnvelopeStatus(countDownRed, 1)
                    }
                }
            spellSpeedCountDownJob?.invokeOnCompletion {
                LogUtil.d(
                    "ChatGroupFragment",
                    "start_next_red:${it?.localizedMessage}  ${it?.message}"
                )
                // A null cause means the countdown ran to the end. Cancellation, as on an envelope
                // tap or view teardown, skips the next-envelope request.
                if (it == null) {
                    canRequestNextRed = true
                    requestNextRed()
                }
            }
        }
    }

    /**更新红包状态*/
    private fun updateRedEnvelopeStatus(
        redPacket: MessageLeftRedEnvelopeBean?,
        type: Int
    ) {
        // indexOf compares with equals, so a null or absent bean gives -1 and nothing changes.
        val index = mAdapter.items.indexOf(redPacket)

        if (index != -1 && mAdapter.items[index] is MessageLeftRedEnvelopeBean) {
            val redPacket2 = mAdapter.items[index] as MessageLeftRedEnvelopeBean
            redPacket2.hb_status = type
            mAdapter.notifyItemChanged(index)
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume, page data is not loaded yet, so this returns at the gate. Later
        // resumes restart polling.
        startDelayOneRandomMessage(2)
        if (isFirstResume) {
            isFirstResume = false
            // The first page load happens on the first resume, not on every resume.
            requestPageData(1, 1)
        }
        //展示页面不可见时收到的领取结果
        if (pendingShowResult) {
            pendingShowResult = false
            // Shows a take result that arrived while the fragment was not resumed.
            showRedResult(mViewModel.takeRedResultData.value)
        }
        StatusBarHelper.refreshStatusBar(activity)
    }

    private fun showRedResult(resultBean: ChatGroupResultBean?) {
        if (resultBean == null) return
        // For hb_type 2 (reading the last opened envelope), the amount is shown in place. Group 3
        // then continues with the next envelope. Other types open the result page, and group 3
        // marks the return to send a new message.
        if (currentRedEnvelope?.hb_type == 2) {
            val getMoney =
                BigDecimal(resultBean.hongbao_money ?: "0.00").toPlainString()
            showRedArrivedDialog(
                getMoney,
                chatGroupType == 3,
                false
            )
        } else {
            if (chatGroupType == 3) {
                shouldShowArrivedDialog = true
            }
            openResultPage(resultBean)
        }
    }

    /**显示红包到账弹窗*/
    private fun showRedArrivedDialog(
        money: String,
        needSendNewMsg: Boolean? = false,
        backFromResultPage: Boolean? = false
    ) {
        //未获取到金额view顶部Y轴
        if (moneyRegionTop <= 0) {
            // getLocationInWindow fills [x, y]. Only y is kept and persisted, for the arrival
            // dialog.
            val finalLocation = IntArray(2)
            mDatabind.includeUserMoney.root.getLocationInWindow(finalLocation)
            moneyRegionTop = finalLocation[1]
            SpUtils.putInt(
                "KEY_CHAT_GROUP_MONEY_REGION_TOP",
                moneyRegionTop
            )
            LogUtil.d(
                "ChatGroupFragment",
                "money_region_x:${SizeUtil.px2dp(finalLocation[0])},y:${
                    SizeUtil.px2dp(
                        finalLocation[1]
                    )
                }"
            )
        }
        // The first callback runs when the dialog closes: it refreshes the balance, counts
        // result-page returns and then restarts random messages (group 1) or requests the next
        // envelope (group 3). The trailing lambda starts a withdraw.
        ChatGroupRedArrivedDialog.show(mActivity,
            refreshBean?.user_money ?: "0.00", money,
            moneyRegionTop,
            {
                refreshPageInfo()
                if (backFromResultPage == true) {
                    checkBackFromResultCount()
                }
                if (needSendNewMsg == true) {
                    when (chatGroupType) {
                        1 -> {
                            canShowRandomMessage = true
                            startDelayOneRandomMessage(7)
                        }
                        3 -> {
                            canRequestNextRed = true
                            requestNextRed()
                        }
                    }
                }

            }) {
            mDatabind.click?.withdraw()
        }
    }

    private fun onNetworkChanged() {
        // Debounced for 800 ms, because connectivity broadcasts can arrive in bursts.
        if (!ClickDebounceHelper.isValid("networkChange", 800)) return
        // Reconnecting restarts random polling, and in group 3 retries a next-envelope request
        // that was armed while the network was down.
        startDelayOneRandomMessage(8)
        if (chatGroupType == 3) {
            requestNextRed()
        }
    }

    /**
     *
     * 视频结束事件，校验通过后领取红包
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatGroupFinishEvent(event: ChatGroupFinishEvent?) {
        if (isPageDestroyed() || event == null) return
        // Events carry the hash code of the fragment that started the video, so other instances
        // ignore them.
        if (event.fragmentHashCode == hashCode()) {
            if (!ClickDebounceHelper.isValid("ChatGroupFinishEvent", 800)) return
            LogUtil.d(
                "ChatGroupFragment",
                "finish_video_event:${gson.toJson(event)}"
            )

            if (!isRedEnvelopeOpenable(currentRedEnvelope)) return

            // Only type 24002 leads to an open. resultCode 10001 with tag "take_newer_red" goes
            // back through the newer-envelope expiry check. 10001 with another tag and 10002 to
            // 10004 open the current envelope. Other codes do nothing.
            if (event.type != null && event.type == 24002) {
                if (currentRedEnvelope == null) return
                when (event.resultCode) {
                    10001 -> {
                        if (TextUtils.equals(event.tag, "take_newer_red")) {
                            checkNewerRedExpire(2)
                        } else {
                            requestOpenRedEnvelope(3)
                        }
                    }

                    10002, 10003, 10004 -> {
                        requestOpenRedEnvelope(4)
                    }

                    else -> {}
                }
            }
        }
    }
}
