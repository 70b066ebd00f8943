/*
 * Mutable data holders for the chat group screen's server answers. Each property is nullable or
 * has a default, so every class can be built empty and filled field by field.
 */
package com.garrilix.common.bean.chat_group

/** One chat message; type 1 red envelope, 2 left text, 3 own text, 4 feed ad. hb_status 1 open, 2 taken, 3 expired, 4 invalid, 5 gone. */
open class ChatGroupMessageBean {
    var type: Int? = null
    var name: String? = null
    var touxiang: String? = null
    var msg: String? = null
    var hongbao_id: String? = null
    var hb_type: Int? = null
    var hb_status: Int? = null
    var ad_status: Int? = null
    /** Seconds left (group type 3). */
    var expire: Int? = null
    var group_type: Int? = null
}

/** Messages of a random, next-red, feed or sent-message answer; finish when no red is left. */
class ChatGroupMessageListBean {
    var list: List<ChatGroupMessageBean>? = null
    var finish: Boolean? = null
}

/**
 * The full page answer: header counts, first messages, balance and task figures. The four fields
 * from sy_dk_num to has_de_tx sit here flat, while the refresh answer nests them in EwTxTask;
 * hb_tx_task reuses the refresh answer's HbTxTask type.
 */
class ChatGroupPageBean {
    var people_num: Int? = null
    var pageActionType: Int? = null
    var pullMoreAddPosition: Int? = null
    var list: List<ChatGroupMessageBean>? = null
    var finish: Boolean? = null
    var user_money: String? = null
    var sy_dk_num: Int? = null
    var video_num: Int? = null
    var user_video_num: Int? = null
    var has_de_tx: Int? = null
    var hb_tx_task: ChatGroupPageRefreshBean.HbTxTask? = null
    var ad_msg_rate: Int? = null
    var appear_ad_msg_num: Int? = null
    var static_oper_time: Int? = null
    var cpad_switch_reward_run_view: Int? = null
    var cpad_switch_mrscjrhbqym: Int? = null
}

class ChatGroupPageRefreshBean {
    var user_money: String? = null
    /**
     * Starts as an empty EwTxTask rather than null, unlike hb_tx_task, though its own fields start
     * null.
     */
    var ew_tx_task: EwTxTask? = EwTxTask()
    var hb_tx_task: HbTxTask? = null

    class EwTxTask {
        var sy_dk_num: Int? = null
        var video_num: Int? = null
        var user_video_num: Int? = null
        var has_de_tx: Int? = null
    }

    class HbTxTask {
        var total_num: Int? = null
        var lq_num: Int? = null
    }
}

class ChatGroupResultBean {
    var hongbao_money: String? = null
    var is_newer_red: Boolean? = null
    var group_type: Int? = null
}

class ChatGroupNewerRedBean {
    var is_expire: Boolean? = null
}

class ChatGroupLotteryBean {
    var money: String? = null
    /**
     * Unlike the other fields in this file, index is a non-null Int that defaults to 0.
     */
    var index: Int = 0
}
