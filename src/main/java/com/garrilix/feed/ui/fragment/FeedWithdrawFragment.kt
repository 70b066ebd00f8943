/*
 * Shows a withdrawal dialog: the balance, a two-column grid of withdrawal amounts, coin and cash
 * tabs, and rule and detail links. The view model's LiveData drives the screen. pageData fills the
 * grid and the button label, withdrawFlag submits the chosen item, moneyChanged opens the success
 * dialog, and redPacket opens the red-packet dialog. The withdraw button compares the balance with
 * the chosen amount and then does one of three things: it starts an ad, it opens a video-task
 * dialog, or it submits. selectedIndex and txType are shared by the click handlers, the observers
 * and every submit path. RefreshWithdrawEvent is posted when the red-packet animation ends and
 * when the dialog is dismissed.
 */
package com.garrilix.feed.ui.fragment

import android.animation.Animator
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import com.common.withdraw.tixian.BaseWithdrawDialogFragment
import com.common.withdraw.tixian.WithdrawInfoBean
import com.garrilix.common.bean.DDHLMainModel
import com.garrilix.common.bean.WithdrawItemBean
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.dialog.ADTransitionDialog
import com.garrilix.common.event.AdEventType
import com.garrilix.common.event.RefreshWithdrawEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.common.widget.GridSpacingItemDecoration
import com.garrilix.common_ui.dialog.MakePaymentDialog
import com.garrilix.feed.R
import com.garrilix.feed.databinding.FragmentWithdrawFeedBinding
import com.garrilix.feed.ui.adapter.FeedWithdrawItemAdapter
import com.garrilix.feed.ui.dialog.WithdrawRedResultDialog
import com.garrilix.feed.ui.dialog.WithdrawTaskDialog
import com.garrilix.feed.viewmodel.FeedWithdrawViewModel
import com.garrilix.mvvm.ext.setup
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import unnamed.AppConfigHolder
import unnamed.SizeUtil
import unnamed.GsonUtils
import unnamed.ItemJumpHelper
import unnamed.LoginHelper
import unnamed.SpUtils
import unnamed.StatHelper

class FeedWithdrawFragment : BaseWithdrawDialogFragment<FeedWithdrawViewModel, FragmentWithdrawFeedBinding>() {

    /**
     * Its data list is what selectedIndex indexes into. The list is replaced each time pageData
     * emits.
     */
    private val withdrawAdapter: FeedWithdrawItemAdapter by lazy { FeedWithdrawItemAdapter() }

    /**
     * Index into withdrawAdapter.data of the chosen amount. It is set by a grid click and reset to
     * 0 when the success dialog opens, so the next pageData emission marks the first item.
     */
    private var selectedIndex = 0

    /**
     * 1 means the coin tab and 2 means the cash tab. The value is sent with each withdrawal, and
     * the dialogs receive it remapped (cash to 0, anything else to 1).
     */
    private var txType = 1

    inner class ClickHandler {
        fun onClickClose() {
            close()
        }

        /**
         * Example: balance "0.5" and item "1" gives 0.5 < 1, so the ad path runs when
         * kszq_remain_num is above 0. Otherwise a toast shows and the dialog closes. With enough
         * balance, needVideo 2 and dayVideo 1, the video-task dialog opens instead of submitting.
         */
        fun onClickWithdraw() {
            if (!LoginHelper.isLoggedIn()) return
            Log.e("zhangmo", "clickWithdraw--:$txType")
            val pageBean = viewModel.pageData.value
            // Returns without action before the list has loaded or if the index falls past its
            // end.
            if (selectedIndex >= withdrawAdapter.data.size) return
            val selectItemBean = withdrawAdapter.data[selectedIndex]
            // A missing balance or amount counts as 0, so a missing item amount never blocks on
            // balance.
            val money = pageBean?.money?.toFloat() ?: 0.0f
            val selectMoney = selectItemBean.money?.toFloat() ?: 0.0f

            if (money < selectMoney) {
                // 余额不足
                val kszqRemainNum = pageBean?.kszq_remain_num ?: 0
                if (kszqRemainNum > 0) {
                    showAdTransitionDialog("coin")
                } else {
                    ToastHelper.showToast("今日红包已发放完", true)
                    close()
                }
                return
            }

            // A needVideo of 0 or less skips the video check entirely.
            if (selectItemBean.needVideo!! > 0){
                if (selectItemBean.dayVideo!! < selectItemBean.needVideo!!){
                    showTaskVideoDialog()
                    return
                }
            }
            submitWithdraw(selectItemBean)
        }

        /**
         * Acts only for a logged-in user whose page data has a non-empty rule URL.
         */
        fun onClickRule() {
            if (LoginHelper.isLoggedIn()) {
                val pageBean = viewModel.pageData.value
                if (!TextUtils.isEmpty(pageBean?.txguizeUrl)) {
                    WebViewActivity.launch(context, pageBean?.txguizeUrl, "提现规则", true, true)
                }
            }
        }

        fun onClickDetail() {
            if (LoginHelper.isLoggedIn()) {
                val pageBean = viewModel.pageData.value
                if (!TextUtils.isEmpty(pageBean?.txmx_url)) {
                    WebViewActivity.launch(context, pageBean?.txmx_url, "提现明细", true, false)
                }
            }
        }

        /**
         * Only the tab state changes here. The list is not reloaded, and the new type applies from
         * the next submit or dialog.
         */
        fun onSelectCashTab() {
            txType = 2
            updateTabs()
        }

        fun onSelectCoinTab() {
            txType = 1
            updateTabs()
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_withdraw_feed
    }

    override fun initData() {
        super.initData()
        // Fills pageData, whose observer populates the grid.
        viewModel.loadData()
    }

    override fun enableBackPress(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mDatabind.click = ClickHandler()
        mDatabind.ruleText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        mDatabind.ruleText.paint.isAntiAlias = true
        mDatabind.detailText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        mDatabind.detailText.paint.isAntiAlias = true
        updateTabs()
        initRecycler()
        // When the red-packet animation ends, the overlay hides, page data reloads, and
        // RefreshWithdrawEvent tells other listeners to refresh.
        mDatabind.redPacketLayout.redAnimView.addAnimatorListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                mDatabind.redPacketLayout.root.visibility = View.GONE
                viewModel.loadData()
                EventBus.getDefault().post(RefreshWithdrawEvent())
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
    }


    override fun createObserver() {
        super.createObserver()
        // The balance text and the list are both refreshed on each emission of page data.
        viewModel.pageData.observe(this) {
            mDatabind.moneyText.text = it.money.toString()
            val withdrawList = it.withdrawList
            withdrawList?.apply {
                // Marks the item at selectedIndex and stores it in the view model, which is where
                // withdrawFlag reads it. The other items keep the select value they arrived with.
                for (i in 0 until withdrawList.size) {
                    if (i == selectedIndex) {
                        withdrawList[i].select = true
                        viewModel.selectItem(withdrawList[i])
                    }
                }
                withdrawAdapter.setList(this)
                updateWithdrawButton()
            }
        }

        viewModel.taskVideoEvent.observe(this) {
            showTaskVideoDialog()
        }

        viewModel.withdrawFlag.observe(this){
            // Submits the item last given to selectItem, either from the pageData observer or from
            // a grid click.
            submitWithdraw(viewModel.selectedItem!!)
        }

        viewModel.refreshEvent.observe(this) {
            viewModel.refreshData()
        }

        viewModel.moneyChanged.observe(this) {
            showWithdrawSuccessDialog(it?.money?.toFloat())
        }

        viewModel.redPacket.observe(this){
            // A missing amount is shown as "0.0".
            showRedPacketDialog(it?.hongbaoMoney ?: "0.0")
        }
    }

    /**
     * Takes two callbacks. The first reads the JSON saved under "group_info" as a MyList, jumps by
     * its type and name, and closes this dialog. The second fills the overlay with the gained
     * amount and the current balance, then plays the animation whose end is handled in initView.
     */
    private fun showRedPacketDialog(money:String){
        activity?.let {
            StatHelper.onEvent(StatHelper.pageName())
            val builder = XPopup.Builder(it)
            val redResultDialog = WithdrawRedResultDialog(it,money,{
                GsonUtils.fromJson(SpUtils.getString("group_info", ""), DDHLMainModel.Result.MyList::class.java)?.apply {
                    ItemJumpHelper.jump(activity, type, name)
                }
                close()
            },{
                StatHelper.onEvent(StatHelper.eventName())
                mDatabind.redPacketLayout.redMoneyText.text = "+" + money
                mDatabind.redPacketLayout.redValueText.text = viewModel.pageData.value?.money.toString()
                mDatabind.redPacketLayout.root.visibility = View.VISIBLE
                mDatabind.redPacketLayout.redAnimView.playAnimation()
            })
            builder.asCustom(redResultDialog)
            redResultDialog.show()
        }
    }

    /**
     * isIs_big selects verify mode, which sets bannerType -1 instead of 2. A callback result of 1
     * in verify mode logs the withdrawal and opens WebViewActivity with Url, Task and Title
     * extras. In every other case, jumpToSetting with request code 1011 runs only when
     * cpad_switch_gbdz is 1. Each callback then reloads page data.
     */
    private fun showWithdrawSuccessDialog(money: Float?) {
        selectedIndex = 0
        var result: WithdrawResult? = null
        if (viewModel.withdrawResult.value != null) {
            result = viewModel.withdrawResult.value
        }
        val isVerify = result?.isIs_big ?: false
        // Example: a result with isIs_big true gives isVerify true and bannerType -1. A missing
        // result gives false and 2.
        val bannerType = if (isVerify) -1 else 2

        activity?.let {
            val builder = XPopup.Builder(it)
            builder.shadowBgColor(Color.parseColor("#cc000000"))
            val makePaymentDialog = MakePaymentDialog(
                it,
                money.toString(),
                if (txType == 2) 0 else 1,
                result?.withdraw_tips2 ?: "",
                "提现成功弹窗底部", true,
                bannerType,
                result?.detx_btn_text ?: "",
                isVerify
            ) {
                Log.e("zhangmo", "type:$it")
                if (it == 1) {
                    if (isVerify) {
                        viewModel.logWithdraw()
                        val intent = Intent(activity, WebViewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("Url", result?.waiter_url ?: "")
                        bundle.putString("Task", "Login")
                        bundle.putString("Title", "客服反馈")
                        intent.putExtras(bundle)
                        activity?.startActivity(intent)
                    } else if (AppConfigHolder.config.cpad_switch_gbdz == 1) {
                        viewModel.jumpToSetting(requireActivity(), 1011)
                    }
                } else {
                    if (AppConfigHolder.config.cpad_switch_gbdz == 1) {
                        viewModel.jumpToSetting(requireActivity(), 1011)
                    }
                }
                viewModel.loadData()
            }
            builder.asCustom(makePaymentDialog)
            makePaymentDialog.show()
        }
    }

    /**
     * A positive guoduye_time (for example "3" gives 3f) first shows the transition dialog, and
     * that dialog's callback starts the EARN_COIN ad only when type is "coin". A zero or absent
     * value starts the EARN_COIN ad at once, whatever the type.
     */
    private fun showAdTransitionDialog(type:String) {
        activity?.let {
            val guoduInterval = (AppConfigHolder.config?.guoduye_time)?.toFloat() ?: 0f
            if (guoduInterval > 0f) {
                val builder = XPopup.Builder(it)
                val adTransitionDialog = ADTransitionDialog(
                    it
                ) {
                    if (type == "coin"){
                        viewModel.showAd(requireActivity(), AdEventType.EARN_COIN)
                    }
                }
                builder.asCustom(adTransitionDialog)
                adTransitionDialog.show()
            } else {
                viewModel.showAd(requireActivity(), AdEventType.EARN_COIN)
            }
        }
    }

    /**
     * Stops any running red-packet animation before the view model's state is cleared.
     */
    override fun onDataCleared(data: Any?) {
        super.onDataCleared(data)
        if (mDatabind.redPacketLayout.redAnimView != null) {
            mDatabind.redPacketLayout.redAnimView.cancelAnimation()
        }
        viewModel.clear()
    }

    /**
     * Built from the item at selectedIndex with its amount, dayVideo and needVideo. When the
     * callback returns 1, it compares the same item's counts at that moment: if the videos are
     * done it submits, otherwise it requests a WITHDRAW_TASK ad.
     */
    private fun showTaskVideoDialog() {
        val data = withdrawAdapter.data
        val selectItem = data[selectedIndex]
        val type = when (txType) {
            2 -> {
                0
            }
            else -> 1
        }

        val dialog = WithdrawTaskDialog.Build().apply {
            setType(type)
            setCallback {
                if (it == 1) {
                    if (selectItem.dayVideo!! >= selectItem.needVideo!!) {
                        submitWithdraw(selectItem)
                    } else {
                        requestWithdrawAd()
                    }
                }
            }
        }.create(requireActivity(), selectItem.money.toString(), selectItem.dayVideo!!, selectItem.needVideo!!)

        XPopup.Builder(requireContext()).apply {
            dismissOnBackPressed(true)
            dismissOnTouchOutside(true)
        }.asCustom(dialog).show()
    }

    /**
     * Each tab and its icon are selected only when txType matches that tab. Any other value leaves
     * all four unselected.
     */
    fun updateTabs() {
        mDatabind.tabs.coinTab.isSelected = txType == 1
        mDatabind.tabs.cashTab.isSelected = txType == 2
        mDatabind.tabs.cashTabIcon.isSelected = txType == 2
        mDatabind.tabs.coinTabIcon.isSelected = txType == 1
    }

    /**
     * Uses the same balance-versus-amount test as onClickWithdraw. Example: balance 0.3 and item
     * 0.5 shows "快速赚钱" with the ad icon. A balance of 0.5 or more shows "立即提现" with no icon.
     */
    private fun updateWithdrawButton() {
        val pageBean = viewModel.pageData.value

        if (selectedIndex >= withdrawAdapter.data.size) {
            return
        }
        val selectItemBean = withdrawAdapter.data[selectedIndex]
        Log.e("zhangmo", "pageData-money:${pageBean?.money}")
        Log.e("zhangmo", "selectItemBean-money:${selectItemBean.money}")
        val money = pageBean?.money?.toFloat() ?: 0.0f
        val selectMoney = selectItemBean.money?.toFloat() ?: 0.0f

        if (money < selectMoney) {
            // 余额不足
            mDatabind.withdrawButton.text = "快速赚钱"
            mDatabind.withdrawButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.icon_withdraw_ad,
                0,
                0,
                0
            )
        } else {
            mDatabind.withdrawButton.text = "立即提现"
            mDatabind.withdrawButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
        }
    }

    private fun submitWithdraw(selectItem: WithdrawItemBean){
        // Converts tixian into WithdrawInfoBean by writing it to JSON and reading it back. If that
        // yields null, nothing is sent.
        val withdrawInfoBean = GsonUtils.fromJson(GsonUtils.toJson(selectItem.tixian), WithdrawInfoBean::class.java)
        withdrawInfoBean?.apply {
            setTxType(txType)
            // A missing isBig is sent as false and a missing yzsm as an empty string.
            setBig(selectItem.isBig ?: false)
            setBigVerifyContent(viewModel.pageData.value?.yzsm ?: "");
            viewModel.doWithdraw(withdrawInfoBean)
        }
    }

    private fun initRecycler() {
        // Uses two columns with 14dp spacing both horizontally and vertically.
        mDatabind.recycler.setup(GridLayoutManager(context,2), withdrawAdapter,false)
        mDatabind.recycler.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                SizeUtil.dp(activity, 14f),
                SizeUtil.dp(activity, 14f),
                false
            )
        )
        // Clears every select flag, marks the clicked item, records it in the view model, then
        // redraws the grid and relabels the button so they match the new selection.
        withdrawAdapter.setOnItemClickListener { adapter, view, position ->
            selectedIndex = position
            for (data in withdrawAdapter.data) {
                data.select = false
            }
            val selectItem = withdrawAdapter.data[position]
            selectItem.select = true
            viewModel.selectItem(selectItem)
            withdrawAdapter.notifyDataSetChanged()
            updateWithdrawButton()
        }
    }

    private fun requestWithdrawAd() {
        viewModel.showAd(requireActivity(), AdEventType.WITHDRAW_TASK)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Tells listeners to refresh whenever the dialog goes away, however it was closed.
        EventBus.getDefault().post(RefreshWithdrawEvent())
    }

    companion object {
        private var tag = "WithdrawFragment"

        /**
         * At most one fragment exists per process. It is created on the first getInstance call and
         * reused after that.
         */
        private var instance: FeedWithdrawFragment? = null

        fun getInstance(): FeedWithdrawFragment {
            if (null == instance) {
                instance = FeedWithdrawFragment()
            }
            return instance!!
        }
    }

    /**
     * Shows the companion's instance rather than this object, under the fixed tag. It does nothing
     * until getInstance has been called, and nothing when the manager is null.
     */
    fun show(fragmentManager: FragmentManager?) {
        if (null == fragmentManager) {
            return
        }
        instance?.show(fragmentManager, tag)
    }
}
