package com.garrilix.feed.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.bean.UserSettingModel
import com.garrilix.feed.R

/** A settings row: its text and, while notice is true, a red dot. */
class UserSettingAdapter : BaseQuickAdapter<UserSettingModel.Result.About, BaseViewHolder>(R.layout.item_user_setting) {
    override fun convert(holder: BaseViewHolder, item: UserSettingModel.Result.About) {
        holder.setText(R.id.tv_setting_text, item.text)
        holder.getView<View>(R.id.iv_notice).visibility = if (item.notice == true) View.VISIBLE else View.GONE
    }
}
