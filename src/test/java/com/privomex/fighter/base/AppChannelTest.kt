package com.privomex.fighter.base

import com.privomex.fighter.AppTest
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Test

/** The attribution channel that App hands to AppLog, Umeng and GroMore: the trailer at the end of the installed APK. */
class AppChannelTest : AppTest() {

    /** Installs an APK file: some zip bytes, then the trailer (content, 2-byte little-endian length, magic) if given. */
    private fun install(trailer: String?) {
        // A temp file is used because the app reads its APK from the path in sourceDir, set below.
        val apk = File.createTempFile("installed", ".apk")
        apk.deleteOnExit()
        // The file starts with the zip local file header signature, like a real APK.
        apk.writeBytes("PK\u0003\u0004 zip entries".toByteArray())
        if (trailer != null) {
            val content = trailer.toByteArray()
            // The length is the content's byte count in two little-endian bytes, e.g. a 45-byte
            // trailer writes 2D 00; toShort cuts anything over 32767.
            val length = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(content.size.toShort()).array()
            // At the end of the file: content, then its length, then the magic as the very last
            // bytes.
            apk.appendBytes(content + length + "ltlovezh".toByteArray())
        }
        App.instance.applicationInfo.sourceDir = apk.path
    }

    @Test
    fun apkWithATrailerGivesItsHumeChannel() {
        install("""{"hume_channel_id":"hume_feed_7","other":"x"}""")
        assertEquals("hume_feed_7", App.instance.humeChannel)
    }

    @Test
    fun apkWithoutATrailerFallsBackToTheUmengChannel() {
        install(null)
        // With no trailer, humeChannel falls back to the Umeng channel, "official" here.
        assertEquals("official", App.instance.humeChannel)
    }
}
