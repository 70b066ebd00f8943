package com.garrilix.common.bean.walk

/** WeChat's answer to a sign-in request: the auth code (empty when refused), the requesting position, WeChat's result code (0 = ok). */
class BindWXEvent(val code: String?, val position: String?, val resultCode: Int = 0)
