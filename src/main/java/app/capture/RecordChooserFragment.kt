/*
 * Inflates a screen whose one entry opens VideoActivity when the storage permission is granted,
 * and otherwise asks for it. The permission result either opens the same activity or shows a short
 * toast.
 */
package app.capture

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.format.PermissionHelper
import com.evrarex.androidcustomcamera.VideoActivity
import com.privomex.fighter.R

/**
 * First tab in pure mode, in place of the video feed: opens the user's local videos, asking for storage
 * permission first as the settings screen does.
 */
class RecordChooserFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_record_chooser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_record_videos).setOnClickListener {
            if (PermissionHelper.hasStoragePermission()) {
                startActivity(Intent(requireContext(), VideoActivity::class.java))
            } else {
                // The request code 123 is not compared when the result comes back; the handler
                // below checks the permission again instead.
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This checks the current grant rather than grantResults, so a denied or cancelled dialog
        // ends in the toast, and a grant opens the video screen.
        if (PermissionHelper.hasStoragePermission()) {
            startActivity(Intent(requireContext(), VideoActivity::class.java))
        } else {
            Toast.makeText(requireContext(), R.string.record_no_permission, Toast.LENGTH_SHORT).show()
        }
    }
}
