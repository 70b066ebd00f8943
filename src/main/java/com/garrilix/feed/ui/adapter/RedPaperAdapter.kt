package com.garrilix.feed.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.bean.DDHLMainModel
import com.garrilix.feed.R
import unnamed.ClickAspect

/** A red-packet group row: its name, and a "new" dot until it is clicked. */
class RedPaperAdapter : BaseQuickAdapter<DDHLMainModel.Result.MyList, BaseViewHolder>(R.layout.item_red_paper) {
    override fun convert(holder: BaseViewHolder, item: DDHLMainModel.Result.MyList) {
        holder.setText(R.id.tv_group_name, item.name).setGone(R.id.iv_new, item.isClick)
    }

    /** The listener's onItemClick goes through ClickAspect, as woven clicks do, when it is marked @SingleClick. */
    override fun setOnItemClick(v: View, position: Int) {
        val listener = getOnItemClickListener() ?: return
        val method = listener.javaClass.getMethod("onItemClick", BaseQuickAdapter::class.java, View::class.java, Int::class.javaPrimitiveType)
        ClickAspect.aspectOf().aroundMarked(listener, method, arrayOf(this, v, position)) { super.setOnItemClick(v, position) }
    }
}
