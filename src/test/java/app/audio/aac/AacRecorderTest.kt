/*
 * prepare on a new EncoderThread returns false, rather than throwing, when the output path lies in
 * a cache subfolder that does not exist.
 */
package app.audio.aac

import com.privomex.fighter.AppTest
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File

class AacRecorderTest : AppTest() {

    @Test
    fun prepareFailsWhenTheOutputFileCannotBeOpened() {
        val output = File(RuntimeEnvironment.getApplication().cacheDir, "no-such-dir/out.aac")
        assertFalse(AacRecorder().EncoderThread(output.path).prepare())
    }
}
