/*
 * RecyclerView adapter over its own copy of a VideoFile list; setData replaces the whole copy and
 * redraws every row. Each row loads a frame from the video's file path through Glide and shows the
 * video's name and length.
 */
package lib.media.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evrarex.androidcustomcamera.whole.pickvideo.beans.VideoFile
import com.privomex.fighter.R
import java.io.File
import java.util.Locale

/**
 * List of local videos: a frame of the video, its name and its length.
 */
class VideoThumbAdapter(private val context: Context) :
    RecyclerView.Adapter<VideoThumbAdapter.ViewHolder>() {

    private val videos = ArrayList<VideoFile>()

    fun setData(list: List<VideoFile>) {
        videos.clear()
        videos.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_thumb, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val video = videos[position]
        Glide.with(context).load(File(video.path)).into(holder.thumb)
        holder.name.text = video.name
        // duration is taken as milliseconds, cut to whole seconds and shown as minutes:seconds
        // with no hours field: 125500 gives "02:05" and 3725000 gives "62:05".
        val seconds = video.duration / 1000
        holder.duration.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    override fun getItemCount(): Int = videos.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.iv_video_thumb)
        val name: TextView = view.findViewById(R.id.tv_video_name)
        val duration: TextView = view.findViewById(R.id.tv_video_duration)
    }
}
