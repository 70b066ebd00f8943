/*
 * Binds each withdraw amount to a grid cell, appending 元 to its money and mirroring its select
 * flag in the row's selected state, which the layout can style.
 */
package com.garrilix.feed.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.bean.WithdrawItemBean
import com.garrilix.feed.R

/** The amount grid: "X元" per item, the chosen one selected. */
class FeedWithdrawItemAdapter : BaseQuickAdapter<WithdrawItemBean, BaseViewHolder>(R.layout.item_withdraw_feed) {
    override fun convert(holder: BaseViewHolder, item: WithdrawItemBean) {
        holder.setText(R.id.tv_withdraw_money, "${item.money}元")
        holder.itemView.isSelected = item.select
    }
}
