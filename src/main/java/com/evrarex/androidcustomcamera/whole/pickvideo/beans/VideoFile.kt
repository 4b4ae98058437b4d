package com.evrarex.androidcustomcamera.whole.pickvideo.beans

/**
 * One local video from the media store; duration in milliseconds.
 */
data class VideoFile(
    val id: Long,
    val name: String,
    val path: String,
    val duration: Long
)
