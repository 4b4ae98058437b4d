/*
 * Runs a feedback screen where the user picks one of three feedback types, writes text held to
 * 10–200 trimmed characters, and attaches up to three images from the system content picker.
 * onCreate inflates the layout, and initViews routes every clickable view to onClick, which
 * dispatches by view id. Picked image Uris collect in selectedPics, and refreshPics redraws the
 * three thumbnail slots from that list after each add or delete. The picture and delete views
 * carry their slot index as a tag so onClick can index the list. Submitting only validates the
 * text and shows a toast.
 */
package com.privomex.fighter.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.uitls.ColorUtil
import ui.toast.Toast2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FeedBackActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Ordered image Uris. Index i is shown in slot i+1, so the tags set in initViews must match
     * positions in this list.
     */
    private val selectedPics = arrayListOf<Uri>()
    /**
     * Cleared by pickImage and set again one second later, so repeated taps within that second do
     * not launch a second picker.
     */
    private var pickerReady = true
    /**
     * Passed to startActivityForResult and checked in onActivityResult to recognise the picker's
     * result.
     */
    private val pickRequestCode = 100
    /**
     * The three type selectors, whose icons onClick resets as a group so exactly one shows as
     * selected.
     */
    private val typeIds = listOf(R.id.iv_type1, R.id.iv_type2, R.id.iv_type3)

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        //反馈类型
        findViewById<ImageView>(R.id.iv_type1).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_type2).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_type3).setOnClickListener(this)
        //图片大图容器
        findViewById<ConstraintLayout>(R.id.cl_preview).setOnClickListener(this)
        //返回
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        //图片1
        findViewById<ImageView>(R.id.iv_pic1).setOnClickListener(this)
        //删除
        findViewById<ImageView>(R.id.iv_delete1).setOnClickListener(this)

        // The tag holds the list index for slot 1. onClick reads it with tag.toString().toInt(),
        // so it must stay an Int equal to the matching selectedPics position.
        findViewById<ImageView>(R.id.iv_pic1).tag = 0
        findViewById<ImageView>(R.id.iv_delete1).tag = 0

        //图片2
        findViewById<ImageView>(R.id.iv_pic2).setOnClickListener(this)
        //删除
        findViewById<ImageView>(R.id.iv_delete2).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_pic2).tag = 1
        findViewById<ImageView>(R.id.iv_delete2).tag = 1

        //图片3
        findViewById<ImageView>(R.id.iv_pic3).setOnClickListener(this)
        //删除
        findViewById<ImageView>(R.id.iv_delete3).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_pic3).tag = 2
        findViewById<ImageView>(R.id.iv_delete3).tag = 2

        //提交
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)

        //添加图片
        findViewById<ImageView>(R.id.iv_add_pic).setOnClickListener(this)

        //输入字数
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Recolours on every edit using the trimmed length. Over 200 greys the submit text and
            // turns the counter the _FF5000 colour, under 10 greys the submit text, and otherwise
            // submit turns white. For example, 9 characters show "9/200" with grey submit text.
            // The colour does not block clicks, so submitFeedback checks the same bounds again.
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString().trim()
                // The counter uses the trimmed length, so leading and trailing spaces are not
                // counted.
                findViewById<TextView>(R.id.tv_count).text = "${text.length}/200"
                when {
                    text.length > 200 -> {
                        findViewById<TextView>(R.id.tv_submit).setTextColor(
                            ColorUtil.getColor(this@FeedBackActivity, R.color._666666)
                        )

                        findViewById<TextView>(R.id.tv_count).setTextColor(
                            ColorUtil.getColor(this@FeedBackActivity, R.color._FF5000)
                        )
                    }
                    text.length < 10 -> {
                        findViewById<TextView>(R.id.tv_submit).setTextColor(
                            ColorUtil.getColor(this@FeedBackActivity, R.color._666666)
                        )

                        findViewById<TextView>(R.id.tv_count).setTextColor(
                            ColorUtil.getColor(this@FeedBackActivity, R.color._666666)
                        )
                    }
                    else -> {
                        findViewById<TextView>(R.id.tv_submit).setTextColor(
                            ColorUtil.getColor(this@FeedBackActivity, R.color.white)
                        )
                        findViewById<TextView>(R.id.tv_count).setTextColor(
                            ColorUtil.getColor(this@FeedBackActivity, R.color._666666)
                        )
                    }
                }
            }
        })
    }

    private fun pickImage() {
        // Drops taps while a recent picker launch is still inside its one-second window.
        if (!pickerReady) return
        pickerReady = false

        // The reset runs on the main dispatcher, so the flag is written on the same thread that
        // handles clicks.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            pickerReady = true
        }

        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, pickRequestCode)
    }

    /**
     * Opens the full-size overlay. Tapping the overlay (cl_preview) hides it again in onClick.
     */
    private fun showPreview(uri: Uri) {
        findViewById<ConstraintLayout>(R.id.cl_preview).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_preview).setImageURI(uri)
    }

    /**
     * Shows one slot per picked Uri, in order, and hides the add button once three are present.
     * Any other size matches no branch and leaves the views as they are.
     */
    private fun refreshPics() {
        when (selectedPics.size) {
            0 -> {
                findViewById<ConstraintLayout>(R.id.cl_pic1).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_pic2).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_pic3).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_add_pic).visibility = View.VISIBLE
            }
            1 -> {
                findViewById<ConstraintLayout>(R.id.cl_pic1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_pic2).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_pic3).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_add_pic).visibility = View.VISIBLE

                // Every branch re-binds each visible slot, because after a delete the remaining
                // Uris shift down one position.
                findViewById<ImageView>(R.id.iv_pic1).setImageURI(selectedPics[0])
            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.cl_pic1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_pic2).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_pic3).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_add_pic).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.iv_pic1).setImageURI(selectedPics[0])
                findViewById<ImageView>(R.id.iv_pic2).setImageURI(selectedPics[1])
            }
            3 -> {
                findViewById<ConstraintLayout>(R.id.cl_pic1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_pic2).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_pic3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_add_pic).visibility = View.GONE

                findViewById<ImageView>(R.id.iv_pic1).setImageURI(selectedPics[0])
                findViewById<ImageView>(R.id.iv_pic2).setImageURI(selectedPics[1])
                findViewById<ImageView>(R.id.iv_pic3).setImageURI(selectedPics[2])
            }
        }
    }

    /**
     * Checks run in a fixed order: the special input first, then empty, then the length bounds.
     * The success case only shows a toast.
     */
    private fun submitFeedback() {
        val text = findViewById<EditText>(R.id.et_content).text.toString().trim()

        // One exact trimmed input opens LogActivity instead of being validated as feedback.
        if (text == "huahua") {
            startActivity(Intent(this, LogActivity::class.java))
            return
        }

        // Empty text is checked before the length bounds, so it gets its own message rather than
        // the minimum-length one.
        if (text.isEmpty()) {
            Toast2.makeText(App.context, getString(R.string.msg_feed_back)).show()
            return
        }
        when {
            text.length > 200 -> {
                Toast2.makeText(
                    App.context, getString(R.string.msg_feed_back_input_max)
                ).show()
            }
            text.length < 10 -> {
                Toast2.makeText(
                    App.context, getString(R.string.msg_feed_back_input_min)
                ).show()
            }
            else -> {
                // Only trimmed text of 10 to 200 characters reaches this branch.
                Toast2.makeText(
                    App.context, getString(R.string.msg_feed_back_success)
                ).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks (resultCode other than RESULT_OK) and other request codes are ignored.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {

            // A result carrying no Uri adds nothing and leaves the slots unchanged.
            data?.data?.let {
                selectedPics.add(it)
                refreshPics()
            }
        }
    }

    override fun onClick(v: View?) {
        // v may be null, in which case v?.id matches no branch.
        when (v?.id) {
            //返回
            R.id.ll_back -> onBackPressed()
            //提交
            R.id.tv_submit -> submitFeedback()

            R.id.iv_add_pic -> {
                pickImage()
            }

            R.id.cl_preview -> {
                findViewById<ConstraintLayout>(R.id.cl_preview).visibility = View.GONE
            }

            R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3 -> {
                // The tag is the slot index set in initViews. Slot n+1 is only visible while the
                // list holds more than n items, so the index is in range.
                val pos = v.tag.toString().toInt()
                val uri = selectedPics[pos]
                showPreview(uri)
            }
            R.id.iv_delete1, R.id.iv_delete2, R.id.iv_delete3 -> {
                val pos = v.tag.toString().toInt()
                // removeAt shifts later Uris down, and refreshPics then redraws. Deleting slot 1
                // of three moves pictures 2 and 3 into slots 1 and 2.
                selectedPics.removeAt(pos)
                refreshPics()
            }
            //反馈类型
            R.id.iv_type1, R.id.iv_type2, R.id.iv_type3 -> {
                // The tapped id gets ic_selected and the others are reset to unselected. The
                // chosen type is kept only in the icons, not in a field.
                typeIds.forEach { id ->
                    if (v.id == id) {
                        findViewById<ImageView>(id).setImageResource(R.drawable.ic_selected)
                    } else {
                        findViewById<ImageView>(id).setImageResource(R.drawable.ic_un_select_bg)
                    }
                }
            }
        }
    }


    /**
     * initViews must run after setContentView, because its findViewById calls need the inflated
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        initViews()
    }
}
