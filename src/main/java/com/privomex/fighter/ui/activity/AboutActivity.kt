/*
 * Shows the About screen: the app's version name, a tip hidden in pure mode, two links that open
 * web pages in SimpleWebActivity, and a button that copies a fixed contact number. onCreate sets
 * the layout before initViews, because every lookup there needs the inflated views.
 */
package com.privomex.fighter.ui.activity

import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.storage2.PureModeStore
import com.blankj.utilcode.util.ToastUtils
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.uitls.setVisibleOrGone

class AboutActivity : AppCompatActivity(), View.OnClickListener {

    fun initViews() {
        val versionTip = findViewById<TextView>(R.id.tv_tip)
        // The tip's visibility follows !PureModeStore.isActive.
        versionTip.setVisibleOrGone(!PureModeStore.isActive)
        findViewById<View>(R.id.back).setOnClickListener(this)
        findViewById<View>(R.id.user_protocol).setOnClickListener(this)
        findViewById<View>(R.id.privacy_policy).setOnClickListener(this)
        findViewById<TextView>(R.id.show_version).text = "v${App.instance.versionName}"
        findViewById<TextView>(R.id.copy_qq).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                onBackPressed()
            }

            R.id.user_protocol -> {
                // SimpleWebActivity receives the page address and title as the "url" and "title"
                // extras, both read from string resources.
                val intent = Intent(this, SimpleWebActivity::class.java)
                intent.putExtra("url", getString(R.string.cooperation_agreement))
                intent.putExtra("title", getString(R.string.user_protocol))
                startActivity(intent)
            }

            R.id.privacy_policy -> {
                val intent = Intent(this, SimpleWebActivity::class.java)
                intent.putExtra("url", getString(R.string.private_policy))
                intent.putExtra("title", getString(R.string.privacy_policy))
                startActivity(intent)
            }

            R.id.copy_qq -> {
                // Puts the fixed text on the clipboard and confirms with a short toast.
                val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setText("1234567890")
                ToastUtils.showShort("复制成功")
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog_about)
        initViews()
    }
}
