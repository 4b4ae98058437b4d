package app.format

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.privomex.fighter.base.App

object PermissionHelper {

    /**
     * Whether the storage permission that the local-video screen asks for is granted.
     */
    fun hasStoragePermission(): Boolean {
        // The same permission RecordChooserFragment requests. Checked against the app context, so
        // no activity is needed.
        return ContextCompat.checkSelfPermission(
            App.context, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }
}
