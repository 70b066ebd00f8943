/*
 * start and launch pack the URL, title and two visibility flags into an intent. onCreate reads
 * them back, sets up the title bar and loads the URL in a WebView whose default client keeps link
 * taps inside it. Missing extras fall back to empty text and shown bars.
 */
package com.garrilix.common.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.feed.R
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

/**
 * A web page under a title bar. Extras: Url, Title, Task (the task that opened it), isShowClose
 * (the bar's close button), isShowTitle (the bar itself).
 */
class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        titleBar.setTitle(intent.getStringExtra("Title") ?: "")
        // isShowClose false hides the left view as INVISIBLE, keeping its space, while isShowTitle
        // false uses GONE and drops the whole bar.
        titleBar.leftView.visibility = if (intent.getBooleanExtra("isShowClose", true)) View.VISIBLE else View.INVISIBLE
        titleBar.visibility = if (intent.getBooleanExtra("isShowTitle", true)) View.VISIBLE else View.GONE
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) = finish()
        })
        val webView = findViewById<WebView>(R.id.webView)
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("Url") ?: "")
    }

    companion object {
        /**
         * start always shows the title bar; launch lets the caller hide it.
         */
        @JvmStatic
        fun start(context: Context?, url: String?, title: String?, isShowClose: Boolean) =
            launch(context, url, title, isShowClose, true)

        @JvmStatic
        fun launch(context: Context?, url: String?, title: String?, isShowClose: Boolean, isShowTitle: Boolean) {
            // A null context opens nothing; a null url or title goes in as an empty string.
            context ?: return
            context.startActivity(
                Intent(context, WebViewActivity::class.java)
                    .putExtra("Url", url ?: "")
                    .putExtra("Title", title ?: "")
                    .putExtra("isShowClose", isShowClose)
                    .putExtra("isShowTitle", isShowTitle)
            )
        }
    }
}
