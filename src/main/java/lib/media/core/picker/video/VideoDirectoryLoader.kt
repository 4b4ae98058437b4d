/*
 * Queries the media store for external videos, newest added first, and groups them into
 * VideoDirectory folders. load runs the query on the IO dispatcher and turns any exception into an
 * empty list. It then calls back on the main thread, unless the activity is finishing by then, in
 * which case there is no callback.
 */
package lib.media.core.picker.video

import android.app.Activity
import android.content.Context
import android.provider.MediaStore
import com.evrarex.androidcustomcamera.whole.pickvideo.beans.VideoFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.media.core.picker.video.model.VideoDirectory
import java.io.File

/**
 * Reads the device's videos from the media store, newest first, grouped by folder, and hands the
 * folders to the callback on the main thread.
 */
object VideoDirectoryLoader {

    fun load(activity: Activity, callback: (List<VideoDirectory<VideoFile>>) -> Unit) {
        // The application context is used for the query; the activity itself is kept only for the
        // isFinishing check.
        val context = activity.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            val directories = runCatching { query(context) }.getOrDefault(emptyList())
            withContext(Dispatchers.Main) {
                if (!activity.isFinishing) callback(directories)
            }
        }
    }

    private fun query(context: Context): List<VideoDirectory<VideoFile>> {
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION
        )
        val directories = LinkedHashMap<String, VideoDirectory<VideoFile>>()
        context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Video.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Cursor indexes follow the projection order: 0 id, 1 name, 2 path, 3 bucket id, 4
                // bucket name, 5 duration. Rows without a path are skipped.
                val path = cursor.getString(2) ?: continue
                val file = File(path)
                // Keyed by bucket id, or else by the parent folder path. LinkedHashMap keeps
                // first-seen order, and the rows arrive newest first. So folders are ordered by
                // their newest video, and each folder's files are newest first.
                val directory = directories.getOrPut(cursor.getString(3) ?: file.parent ?: "") {
                    VideoDirectory(cursor.getString(4) ?: file.parentFile?.name ?: "", file.parent ?: "")
                }
                directory.files.add(
                    VideoFile(cursor.getLong(0), cursor.getString(1) ?: file.name, path, cursor.getLong(5))
                )
            }
        }
        return directories.values.toList()
    }
}
