/*
 * Receives a WeChat login's result: the bean on success, a message on failure.
 */
package unnamed

import com.garrilix.common.bean.tx.WechatBean

interface WechatLoginCallback {
    fun onWechatLoginSuccess(bean: WechatBean?)
    fun onWechatLoginFail(e: String?)
}
