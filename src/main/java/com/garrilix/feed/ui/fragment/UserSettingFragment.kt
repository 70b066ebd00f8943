/*
 * Shows the settings screen as a one-column list, plus a background-voice switch whose state is
 * stored in SpUtils. initData asks the view model to load settings, and the aboutList observer
 * fills the adapter and finds the row whose id is 1. Tapping that row requests an update check.
 * The updateInfo observer then shows a dialog or toast and sets that row's notice flag through
 * updateNotice, which does nothing until the list has arrived.
 */
package com.garrilix.feed.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.garrilix.common.bean.UserSettingModel
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.destroy.LogOutFragment
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.feed.databinding.FragmentUserSettingBinding
import com.garrilix.feed.ui.adapter.UserSettingAdapter
import com.garrilix.feed.ui.dialog.WithdrawPrivacyDialog
import com.garrilix.feed.viewmodel.UserSettingViewModel
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.setup
import com.lxj.xpopup.XPopup
import unnamed.AppUpdateHelper
import unnamed.AppUtils
import unnamed.InterceptClick
import unnamed.SpUtils
import unnamed.fastClick

class UserSettingFragment :
    BaseDbFragment<UserSettingViewModel, FragmentUserSettingBinding>() {

    override fun createObserver() {
        super.createObserver()
        mViewModel.aboutList.observe(viewLifecycleOwner) {
            userSettingAdapter.setList(it.aboutList)
            // Becomes -1 when the list is null or has no item with id 1.
            noticeIndex =
                it.aboutList?.indexOfFirst {
                    it.id == 1
                } ?: -1
        }

        mViewModel.updateInfo.observe(viewLifecycleOwner) {
            // Skips the result if the page has already been destroyed.
            if (isPageDestroyed()) return@observe
            // A null result counts as up to date, and the row's notice is cleared only if it is
            // currently true.
            if (it == null) {
                ToastHelper.showToast("当前已是最新版本")
                if (noticeIndex != -1) {
                    val about: UserSettingModel.Result.About =
                        userSettingAdapter.data[noticeIndex]
                    if (about.notice == true) updateNotice(false)
                }
                return@observe
            }
            // Any difference counts as an update, not only a higher server version.
            if (it.version != AppUtils.getAppVersionCode()) {
                AppUpdateHelper().showUpdateDialog(this, it)
            } else {
                ToastHelper.showToast("当前已是最新版本")
            }
            // For example, server 12 and local 11 shows the dialog and sets notice to true, while
            // 11 and 11 shows the toast and sets it to false.
            updateNotice(it.version != AppUtils.getAppVersionCode())
        }
    }

    override fun initData() {
        mViewModel.loadSettings()

        // Restores the switch from the same key that toggleBackgroundVoice writes.
        SpUtils.getBoolean("IS_OPEN_BACKGROUND_VOICE").let {
            mDatabind.switchBackgroundVoice.isSelected = it
        }
    }


    private val userSettingAdapter: UserSettingAdapter by lazy { UserSettingAdapter() }

    /**
     * Position of the id-1 row in the adapter, or -1 when that row is absent; it is valid only for
     * the list most recently set.
     */
    private var noticeIndex = -1

    override fun initView(savedInstanceState: Bundle?) {
        //绑定vm 和db
        mDatabind.setVm(mViewModel)
        mDatabind.setClick(ProxyClick())
        mDatabind.includeTitle.titleBar.setTitle("设置")
        mDatabind.includeTitle.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            @InterceptClick
            override fun onLeftClick(titleBar: TitleBar) {
                activity?.finish()
            }
        })
        initAdapter()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initAdapter() {
        mDatabind.rvSetting.setup(GridLayoutManager(context, 1), userSettingAdapter, false)
        userSettingAdapter.setOnItemClickListener @InterceptClick { adapter, view, position ->
            val about: UserSettingModel.Result.About =
                userSettingAdapter.data[position]
            // Rows are dispatched by id, and any id not listed opens the item's url and text in
            // WebViewActivity.
            when (about.id) {
                1 -> {
                    val localVersion = AppUtils.getAppVersionCode()
                    // The local version code is sent as a string, and the answer arrives through
                    // the updateInfo observer.
                    mViewModel.requestUpdate(localVersion.toString())
                }
                3 -> startFragment(ToolAboutUsFragment())
                8 -> {
                    // A new ProxyClick works here because, as an inner class, it reads the
                    // fragment's state directly.
                    ProxyClick().toBackUserAgreement()
                }
                9 -> {
                    ProxyClick().toLogOut()
                }
                else -> WebViewActivity.start(
                    mActivity,
                    about.url,
                    about.text,
                    true
                )

            }
        }


    }


    inner class ProxyClick {

        fun toggleBackgroundVoice() {
            // Flips the switch first and then persists the new value, so storage always matches
            // the UI.
            mDatabind.switchBackgroundVoice.isSelected = !mDatabind.switchBackgroundVoice.isSelected

            SpUtils.putBoolean("IS_OPEN_BACKGROUND_VOICE", mDatabind.switchBackgroundVoice.isSelected)
        }

        fun toBackUserAgreement() {
            // Continues only when fastClick returns true.
            if (!fastClick()) return
            XPopup.Builder(activity)
                .asCustom(
                    WithdrawPrivacyDialog(mActivity) {
                        // After the dialog confirms, opens the system app-details settings page
                        // for this package.
                        val intent = Intent()
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.data = Uri.parse("package:" + mActivity.packageName)
                        mActivity.startActivity(intent)
                    }
                ).show()
        }

        fun toLogOut() {
            startFragment(LogOutFragment())
        }
    }

    /**
     * 更新通知状态
     * @param notice Boolean?
     */
    private fun updateNotice(notice: Boolean?) {
        // Guards against the list not having loaded yet or lacking the id-1 row.
        if (noticeIndex != -1) {
            val about: UserSettingModel.Result.About =
                userSettingAdapter.data[noticeIndex]
            about.notice = notice
            // Redraws only the changed row, not the whole list.
            userSettingAdapter.notifyItemChanged(noticeIndex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
