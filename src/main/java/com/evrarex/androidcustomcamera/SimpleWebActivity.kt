/*
 * Full-screen page that shows the URL passed in the "url" extra inside a WebView created in code.
 * The optional "title" extra fills the header bar; without it the bar is hidden. onDestroy blanks,
 * detaches and destroys the WebView.
 */
package com.evrarex.androidcustomcamera

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class SimpleWebActivity : AppCompatActivity(), View.OnClickListener {
    var webView: WebView? = null
    var webSettings: WebSettings? = null
    private val webClient = UrlOverrideClient()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.o -> finish()

            else -> {}
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.q)
        val title = intent.getStringExtra("title")
        // An empty or missing title hides the whole header row M0 instead of showing a blank
        // title.
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.O2).text=title
        } else {
            findViewById<LinearLayout>(R.id.M0).visibility=View.GONE
        }
        webView = WebView(this)
        findViewById<FrameLayout>(R.id.K).addView(webView)
        webSettings = webView?.getSettings()
        webView?.setWebViewClient(webClient)

        val url = intent.getStringExtra("url")
        // Without a usable URL the activity finishes at once, though the rest of onCreate still
        // runs.
        if (!TextUtils.isEmpty(url)) {
            url?.let { webView?.loadUrl(it) }
        } else {
            finish()
        }
        // 设置是否支持JavaScript
        webSettings?.javaScriptEnabled = true
        // 设置是否允许弹窗
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        // 设置是否使用宽视图端口
        webSettings?.useWideViewPort = false


        findViewById<LinearLayout>(R.id.o).setOnClickListener(this)

    }

    /**
     * Teardown order: the view is loaded with blank HTML and stopped, then removed from its parent
     * container, and only after that are its history cleared and the view destroyed.
     */
    override fun onDestroy() {
        if (webView != null) {
            webView?.loadDataWithBaseURL(
                null,
                "",
                "text/html",
                "utf-8",
                null
            ) //清空WebView
            webView?.stopLoading() //停止加载
            val parent: ViewParent? = webView?.getParent()
            (parent as ViewGroup).removeView(webView)
            webView?.clearHistory() //跳转历史
            webView?.destroy() //销毁
            webView = null //清空自己
        }
        super.onDestroy()
    }

    class UrlOverrideClient : WebViewClient() {
        /**
         * Every link is loaded again into the same WebView, so navigation stays inside this
         * screen.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null && view != null) {
                view.loadUrl(url)
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

}
