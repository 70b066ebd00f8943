package com.garrilix.common.bean

/** One withdraw amount; tixian is the server's withdraw info for it (read as WithdrawInfoBean). */
class WithdrawItemBean(
    var money: String? = null,
    var needVideo: Int? = null,
    var dayVideo: Int? = null,
    var isBig: Boolean? = null,
    var tixian: Any? = null,
    var select: Boolean = false,
)

class WithdrawPageBean(
    var money: String? = null,
    var withdrawList: MutableList<WithdrawItemBean>? = null,
    var kszq_remain_num: Int? = null,
    var txguizeUrl: String? = null,
    var txmx_url: String? = null,
    var yzsm: String? = null,
)

/** An earn-coin reward: the packet's amount and the new balance. */
class RedPacketBean(var hongbaoMoney: String? = null, var money: String? = null)

/** The withdraw check's answer: tip, payBind (with pay_type), bigVerify or ready. */
class WithdrawCheckBean(var status: String? = null, var pay_type: Int = 0)
