/*
 * Screen that lists every video found on the device in one vertical RecyclerView. onCreate builds
 * the list and adapter first and then calls loadDirectories. The loader hands back the videos
 * grouped by directory, and showVideos merges the groups into one flat list for the adapter.
 */
package com.evrarex.androidcustomcamera

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evrarex.androidcustomcamera.whole.pickvideo.beans.VideoFile

import com.privomex.fighter.R

import lib.media.core.adapter.VideoThumbAdapter
import lib.media.core.picker.video.VideoDirectoryLoader
import lib.media.core.picker.video.model.VideoDirectory

class VideoActivity : AppCompatActivity(), View.OnClickListener {
    var recyclerView: RecyclerView? = null
    var adapter: VideoThumbAdapter? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.D -> finish()
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.w)

        findViewById<LinearLayout>(R.id.D).setOnClickListener(this);

        recyclerView = findViewById(R.id.N1)
        val layoutManager = LinearLayoutManager(this)
        recyclerView?.layoutManager = layoutManager
        adapter = VideoThumbAdapter(this)
        recyclerView?.adapter = adapter
        loadDirectories()
    }

    // 加载视频目录
    fun loadDirectories() {
        // The directory list arrives through the callback; the adapter only receives data when
        // this callback runs.
        VideoDirectoryLoader.load(this@VideoActivity) { directories ->
            // 在这里处理加载完成的 directories
            // directories 是一个 List<VideoDirectory>
            showVideos(directories)
        }
    }

    // 将视频显示到RecyclerView中
    fun showVideos(list: List<VideoDirectory<VideoFile>>) {
        // Flattens in directory order. For example, directories holding 3 and 2 files produce a
        // 5-item list with the first directory's files first.
        val localMedia: MutableList<VideoFile> = ArrayList()
        for (directory in list) {
            val videoFileList: List<VideoFile> = directory.files
            localMedia.addAll(videoFileList)
        }
        // The !! holds only because onCreate creates the adapter before loadDirectories is called.
        adapter!!.setData(localMedia)
    }


}
