/*
 * Shows a toast on the app context, so callers need no Context; null or empty messages show
 * nothing, and isLong picks the long duration.
 */
package com.garrilix.common.helper

import android.widget.Toast
import com.garrilix.common.app.AppLayoutConfig

object ToastHelper {
    @JvmStatic
    @JvmOverloads
    fun showToast(message: String?, isLong: Boolean = false) {
        if (message.isNullOrEmpty()) return
        Toast.makeText(AppLayoutConfig.appContext, message, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}
