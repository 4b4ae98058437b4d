/*
 * Adds one test case, "EncodeDecodeTest" with value 0, to the inherited dataList for the
 * RVBaseActivity list screen; item clicks are received but do nothing.
 */
package com.evrarex.androidcustomcamera.blocks.atestcases

import android.view.View

import com.evrarex.androidcustomcamera.base.activity.RVBaseActivity

import common.base.adapter.beans.items.TestCaseItem

class TestCaseActivity : RVBaseActivity() {
    var viewCache: MutableMap<Int, View> = mutableMapOf();


    override fun addTestCases() {
        dataList.add(TestCaseItem("EncodeDecodeTest", 0));
    }


    override fun onItemClick(
        view: View?,
        position: Int,
        isLongClick: Boolean,
        subPosition: Int
    ) {
    }
}
