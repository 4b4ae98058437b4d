/*
 * Shows the page named by the url intent extra. The WebView is built in code and added to
 * uiWebActivityContainer. The optional title extra fills the header; a missing or empty title
 * hides the header container, and a missing or empty url finishes the activity. WebClient keeps
 * link navigation inside the same view, and onDestroy clears, detaches and destroys it.
 */
package com.privomex.fighter.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privomex.fighter.R

class SimpleWebActivity : AppCompatActivity(), View.OnClickListener {

     /**
      * Nullable so that onDestroy can drop it after destroy; every use goes through a safe call.
      */
     var webView: WebView? = null
    val webViewClient = WebClient()
     var webSettings: WebSettings? = null


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_web)

        val title = intent.getStringExtra("title")
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.uiSimpleActivityTitle).text = title
        } else {
            findViewById<LinearLayout>(R.id.uiWebActivityTitleContainer).visibility = View.GONE
        }


         webView = WebView(this)
        findViewById<FrameLayout>(R.id.uiWebActivityContainer).addView(webView)
         webSettings = webView?.settings
        webView?.setWebViewClient(webViewClient)

        //导入`H5`网页界面。
        val url = intent.getStringExtra("url")
        if (!TextUtils.isEmpty(url)) {
            // The !! holds because TextUtils.isEmpty returned false, which excludes null.
            webView?.loadUrl(url!!)
        } else {
            // finish() does not leave onCreate, so the settings and back listener below are still
            // applied.
            finish()
        }



        webSettings?.javaScriptEnabled = true
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        webSettings?.useWideViewPort = false

        findViewById<LinearLayout>(R.id.back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                this@SimpleWebActivity.finish()
            }
        }
    }


    override fun onDestroy() {
        webView?.run {
            // Blanks the content and stops loading before detaching. The cast assumes the view is
            // still in the container where onCreate put it, and destroy comes last, before the
            // reference is cleared.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            stopLoading()
            (parent as ViewGroup).removeView(this)
            clearHistory()
            destroy()
            webView= null
        }
        super.onDestroy()


    }



    class WebClient: WebViewClient(){
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String?
        ): Boolean {
            // Loads the target in this same view and returns true, so WebView does not hand the
            // url elsewhere; with a null url or view it defers to the default handling.
            if (null != url && null != view) {
                //url地址，请求加载下一页面。
                view.loadUrl(url)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

}
