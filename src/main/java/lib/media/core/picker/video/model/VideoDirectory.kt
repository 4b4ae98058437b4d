package lib.media.core.picker.video.model

/**
 * A folder of local media and the files found in it.
 */
class VideoDirectory<T>(val name: String, val path: String) {
    /**
     * Starts empty. The loader adds each file after the folder is made.
     */
    val files: MutableList<T> = ArrayList()
}
