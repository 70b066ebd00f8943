package com.garrilix.common.bean.tx

/** The WeChat user the server signed in. */
class WechatBean(val nickname: String? = null, val headimgurl: String? = null)
