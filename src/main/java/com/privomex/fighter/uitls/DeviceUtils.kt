/*
 * Reads device facts: total RAM from the first line of /proc/meminfo, and available RAM from
 * ActivityManager. It also gives total or free space on the data partition through StatFs, dp/px
 * conversions using the system display density, and the screen size ordered by orientation. Each
 * function stands alone and keeps no state.
 */
package com.privomex.fighter.uitls

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.os.Environment
import android.os.StatFs
import android.view.WindowManager
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object DeviceUtils {

    /**
     * 获取设备RAM总大小
     *
     * @return RAM总大小
     */
    fun getRamTotalSize(): Long {
        var ram: Long = 0
        // 系统内存信息文件
        val path = "/proc/meminfo"
        val firstLine: String
        var totalRam = 0
        try {
            val fileReader = FileReader(path)
            val br = BufferedReader(fileReader, 8192)
            // 读取meminfo第一行，系统总内存大小
            firstLine = br.readLine()
            val array =
                firstLine.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var i = 0
            while (i < array.size) {
                
                i++
            }
            // The first meminfo line is split on whitespace. For example "MemTotal:  3866720 kB"
            // gives ["MemTotal:", "3866720", "kB"], so index 1 is the size in kB and multiplying
            // by 1024 gives bytes.
            totalRam = Integer.valueOf(array[1])
            ram = totalRam.toLong() * 1024
            br.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ram
    }

    /**
     * 获取设备剩余RAM总大小
     *
     * @param context 上下文
     * @return RAM剩余总大小
     */
    fun getFreeTotalSize(context: Context): Long {
        val systemMemoryInfo = ActivityManager.MemoryInfo()

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        activityManager.getMemoryInfo(systemMemoryInfo)

        return systemMemoryInfo.availMem
    }

    /**
     * 获取设备存储大小
     *
     * @param isTotal 是否获取总大小，否则获取可用大小
     * @return 存储总大小或可用大小
     */
    fun getStorageSize(isTotal: Boolean): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val totalBlocks: Long
        val availableBlocks: Long

        // Both branches multiply a block count by the block size in Long. For example 1,000,000
        // blocks of 4096 bytes give 4,096,000,000 bytes, more than Int can hold.
        if (isTotal) {
            totalBlocks = stat.blockCountLong
            return totalBlocks * blockSize
        } else {
            availableBlocks = stat.availableBlocksLong
            return availableBlocks * blockSize
        }
    }

    fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest value for positive input, so 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun px2dp(pxValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 获取屏幕大小
     *
     * @param context 上下文
     * @return 屏幕大小
     */
    fun getScreenSize(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        // The size is reordered by the system orientation: in landscape x is the longer side and
        // in portrait x is the shorter side, whatever order getSize filled them in.
        return if (Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Point(size.x.coerceAtLeast(size.y), size.x.coerceAtMost(size.y))
        } else {
            Point(size.x.coerceAtMost(size.y), size.x.coerceAtLeast(size.y))
        }
    }
}
