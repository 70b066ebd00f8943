/*
 * Binds chat group messages to RecyclerView rows for the multitype adapter. MessageBinder inflates
 * the layout it is given into a MessageHolder and fills that holder's name and text views from the
 * message. The two text binders and the ad binder differ only in their layout. The red envelope
 * binder does that same fill first, then dims the envelope, sets a status label with an optional
 * countdown and sends taps to its listener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.bean.chat_group.ChatGroupMessageBean
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.bean.MessageLeftADBean
import com.garrilix.feed.chat_group.bean.MessageLeftRedEnvelopeBean
import com.garrilix.feed.chat_group.bean.MessageLeftTextBean
import com.garrilix.feed.chat_group.bean.MessageRightTextBean
import me.drakeet.multitype.ItemViewBinder

/**
 * Every layout passed to a MessageBinder must contain tv_name and tv_msg, because both are looked
 * up into non-null fields when the holder is built.
 */
class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.tv_name)
    val msg: TextView = view.findViewById(R.id.tv_msg)
}

/** Shows a message's sender and text in the given item layout. */
open class MessageBinder<T : ChatGroupMessageBean>(private val layout: Int) : ItemViewBinder<T, MessageHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        MessageHolder(inflater.inflate(layout, parent, false))

    override fun onBindViewHolder(holder: MessageHolder, item: T) {
        holder.name.text = item.name
        holder.msg.text = item.msg
    }
}

class MessageLeftTextBinder : MessageBinder<MessageLeftTextBean>(R.layout.item_chat_left_text)

class MessageRightTextBinder : MessageBinder<MessageRightTextBean>(R.layout.item_chat_right_text)

class MessageLeftADBinder : MessageBinder<MessageLeftADBean>(R.layout.item_chat_left_ad)

/** A red envelope: its state (1..5), the seconds left in group type 3; a tap goes to the listener. */
class MessageLeftRedEnvelopeBinder(private val listener: GroupRedEnvelopeListener) :
    MessageBinder<MessageLeftRedEnvelopeBean>(R.layout.item_chat_left_red) {
    override fun onBindViewHolder(holder: MessageHolder, item: MessageLeftRedEnvelopeBean) {
        super.onBindViewHolder(holder, item)
        // A missing status counts as 1, which is the only status drawn at full opacity and the
        // only one that can show a countdown.
        val status = item.hb_status ?: 1
        val red = holder.itemView.findViewById<View>(R.id.ll_red)
        red.alpha = if (status == 1) 1f else 0.5f
        val countdown = item.group_type == 3 && status == 1 && (item.expire ?: 0) > 0
        // Statuses 1 to 5 pick their label at index status - 1, and any other status gets an empty
        // label. For example, group type 3, status 1 and expire 3 read "领取红包 3s".
        holder.itemView.findViewById<TextView>(R.id.tv_status).text =
            listOf("领取红包", "已领取", "已过期", "已失效", "已领完").getOrElse(status - 1) { "" } +
                if (countdown) " ${item.expire}s" else ""
        // The listener is set again on every bind, so a recycled row reports the item it now
        // shows.
        red.setOnClickListener { listener.openRedEnvelope(item) }
    }
}
