/*
 * Feedback screen where the user types text, attaches up to three gallery images and picks one of
 * three options. Every view click goes through the single onClick dispatcher. Gallery results are
 * appended to selectedPics, and refreshThumbs then redraws the three thumbnail slots from that
 * list. Each thumbnail and its delete button carry the slot index in their tag, which is how
 * onClick maps a tap back to an entry in selectedPics. A text watcher keeps a "n/200" counter and
 * the submit button's colour in step with the input length.
 */
package com.evrarex.androidcustomcamera

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import app.format.ColorCompat

class FeedBackActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Order matters: index i is shown in thumbnail slot i, and removing an entry shifts the later
     * images down one slot on the next refresh.
     */
    private val selectedPics = ArrayList<Uri>()      // 记录已选图片 Uri 列表
    /**
     * Cleared by openGallery and set again by a delayed callback one second later.
     */
    private var pickEnabled = true                    // 防止重复点击的简单开关
    private val pickRequestCode = 100
    /**
     * The three option images that act as a single-choice group in onClick.
     */
    private val thumbIds = listOf(R.id.z, R.id.y, R.id.A)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e)

        setupListeners()

    }

    private fun setupListeners() {

        findViewById<ImageView>(R.id.z).setOnClickListener(this)
        findViewById<ImageView>(R.id.y).setOnClickListener(this)
        findViewById<ImageView>(R.id.A).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.k3).setOnClickListener(this)


        findViewById<ImageView>(R.id.o).setOnClickListener(this)

        // 三个小图（顺序对应数组）
        findViewById<ImageView>(R.id.q0).setOnClickListener(this)
        findViewById<ImageView>(R.id.p).setOnClickListener(this)
        // The thumbnail and its delete button share one index tag, so tapping either resolves to
        // the same selectedPics entry. For example, both r0 and q carry 1, which refers to the
        // second picked image.
        findViewById<ImageView>(R.id.q0).tag = 0
        findViewById<ImageView>(R.id.p).tag = 0
        findViewById<ImageView>(R.id.r0).setOnClickListener(this)
        findViewById<ImageView>(R.id.q).setOnClickListener(this)
        findViewById<ImageView>(R.id.r0).tag = 1
        findViewById<ImageView>(R.id.q).tag = 1
        findViewById<ImageView>(R.id.s0).setOnClickListener(this)
        findViewById<ImageView>(R.id.r).setOnClickListener(this)
        findViewById<ImageView>(R.id.s0).tag = 2
        findViewById<ImageView>(R.id.r).tag = 2

        findViewById<TextView>(R.id.C).setOnClickListener(this)
        // 点击展示模块的上传图片按钮 打开相册
        findViewById<ImageView>(R.id.B).setOnClickListener(this)

        // 监听输入字数
        findViewById<EditText>(R.id.c0).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // The count uses the trimmed text, so leading and trailing spaces do not count
                // toward the 10 to 200 range.
                val text = editable.toString().trim()

                findViewById<TextView>(R.id.H2).text = "${text.length}/200"

                // Example: 250 characters colours the submit button with b and the counter with c,
                // 5 characters colours both with b, and 50 characters colours the submit button
                // with f.
                if (text.length > 200) {
                    findViewById<TextView>(R.id.C).setTextColor(ColorCompat.getColor(this@FeedBackActivity, R.color.b))
                    findViewById<TextView>(R.id.H2).setTextColor(ColorCompat.getColor(this@FeedBackActivity, R.color.c))
                } else if (text.length < 10) {
                    findViewById<TextView>(R.id.C).setTextColor(ColorCompat.getColor(this@FeedBackActivity, R.color.b))
                    findViewById<TextView>(R.id.H2).setTextColor(ColorCompat.getColor(this@FeedBackActivity, R.color.b))
                } else {
                    findViewById<TextView>(R.id.C).setTextColor(ColorCompat.getColor(this@FeedBackActivity, R.color.f))
                    findViewById<TextView>(R.id.H2).setTextColor(ColorCompat.getColor(this@FeedBackActivity, R.color.b))
                }
            }
        });

    }

    // 打开系统相册（单选）
    private fun openGallery() {
        // Taps that arrive within one second of the last launch are ignored, so double taps do not
        // open two pickers.
        if (!pickEnabled) return
        pickEnabled = false
        android.os.Handler().postDelayed({ pickEnabled = true }, 1000)

        val intent = android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
        }
        startActivityForResult(intent, pickRequestCode)
    }

    // 展示大预览
    private fun showPreview(uri: Uri) {
        // 打开预览容器并设置图片
        findViewById<ConstraintLayout>(R.id.k3).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.p0).setImageURI(uri)
    }

    // 刷新三个小图的显示（根据 selectedPics）
    private fun refreshThumbs() {
        // The add button B is hidden only when three images are picked, which is what caps the
        // selection at three. Slots past the current size are hidden rather than cleared.
        when (selectedPics.size) {
            0 -> {
                findViewById<ConstraintLayout>(R.id.J0).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.K0).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.L0).visibility = View.GONE
                findViewById<ImageView>(R.id.B).visibility = View.VISIBLE
            }
            1 -> {
                findViewById<ConstraintLayout>(R.id.J0).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.K0).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.L0).visibility = View.GONE
                findViewById<ImageView>(R.id.B).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.q0).setImageURI(selectedPics[0])
            }
            2 -> {

                findViewById<ConstraintLayout>(R.id.J0).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.K0).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.L0).visibility = View.GONE
                findViewById<ImageView>(R.id.B).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.q0).setImageURI(selectedPics[0])
                findViewById<ImageView>(R.id.r0).setImageURI(selectedPics[1])
            }
            3 -> {
                findViewById<ConstraintLayout>(R.id.J0).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.K0).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.L0).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.B).visibility = View.GONE
                findViewById<ImageView>(R.id.q0).setImageURI(selectedPics[0])
                findViewById<ImageView>(R.id.r0).setImageURI(selectedPics[1])
                findViewById<ImageView>(R.id.s0).setImageURI(selectedPics[2])
            }
            else -> {}
        }
    }

    // 提交反馈（这里简单提示）
    private fun submitFeedback() {
        val category = findViewById<EditText>(R.id.c0).text.toString().trim()

        // Returns without showing any message when the trimmed text equals this literal.
        if (category == "tiantian") {
            return
        }
        val content = findViewById<EditText>(R.id.c0).text.toString().trim()
        val contentLength = content.length
        // The checks run in order: empty, then over 200, then under 10. For example, 5 characters
        // gets the e message and 120 characters gets the c message. Nothing is sent anywhere; the
        // method only shows a toast.
        if (content.isEmpty()) {
            Toast.makeText(this, getString(R.string.b), Toast.LENGTH_SHORT).show()
        } else if (contentLength > 200) {
            Toast.makeText(this, getString(R.string.d), Toast.LENGTH_SHORT).show()
        } else if (contentLength < 10) {
            Toast.makeText(this, getString(R.string.e), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, getString(R.string.c), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results from this screen's picker request that end in RESULT_OK are used. A missing
        // Intent or a null data Uri adds nothing.
        if (requestCode == pickRequestCode && resultCode == android.app.Activity.RESULT_OK) {
            val uri = data?.data
            uri?.let {
                // 添加到已选列表
                selectedPics.add(it)
                refreshThumbs()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.o -> {
                onBackPressed()
            }
            R.id.C -> {
                submitFeedback()
            }
            R.id.B -> {
                openGallery()
            }
            R.id.q0, R.id.r0, R.id.s0 -> {
                // The tag is stored as an Int and read back through its string form. The index
                // assumes the slot is visible, since hidden slots are never refreshed.
                val index = v.tag.toString().toInt()
                val uri = selectedPics[index]
                showPreview(uri)
            }
            R.id.p, R.id.q, R.id.r -> {
                // Example: with three images, tapping q removes index 1. refreshThumbs then shows
                // two slots, and the former third image moves into slot 1.
                val idx = v.tag.toString().toInt()
                // 删除指定图片
                selectedPics.removeAt(idx)
                refreshThumbs()
            }

            // 关闭大图预览
            R.id.k3 -> {
                findViewById<ConstraintLayout>(R.id.k3).visibility = View.GONE
            }
            // Sets mipmap a on the tapped option and mipmap b on the other two, so exactly one
            // option looks selected.
            R.id.z,R.id.y,R.id.A -> {
                // 选中项高亮，其余恢复默认图片
                for (id in thumbIds) {
                    if (v.id == id)
                        findViewById<ImageView>(id).setImageResource(R.mipmap.a)
                    else
                        findViewById<ImageView>(id).setImageResource(R.mipmap.b)
                }
            }


        }

    }


}
