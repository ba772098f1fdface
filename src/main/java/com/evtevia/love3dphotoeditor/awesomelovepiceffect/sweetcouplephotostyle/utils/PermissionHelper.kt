/*
 * Checks a runtime permission and either reports at once that it is held, or shows a rationale
 * toast and asks the system for it. When it asks, no callback method runs here. The outcome
 * arrives through the activity's permission result, with request code 101 for storage or 102 for
 * camera.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast

/**
 * Asks for the storage and camera permissions.
 */
class PermissionHelper {

    /** Asks for the storage permission when it is missing; calls onComplete when it is held. */
    fun checkForUpdates(activity: Activity, callback: RationaleCallback) {
        // Unlike request below, this path calls onComplete rather than onGranted and shows no
        // rationale toast.
        if (activity.checkSelfPermission(STORAGE) == PackageManager.PERMISSION_GRANTED) callback.onComplete()
        else activity.requestPermissions(arrayOf(STORAGE), STORAGE_CODE)
    }

    interface RationaleCallback {
        /**
         * Both methods have empty defaults, so an implementer overrides only the one its path
         * calls.
         */
        fun onComplete() {}
        fun onGranted() {}
    }

    companion object {
        private const val STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE
        private const val STORAGE_CODE = 101
        private const val CAMERA_CODE = 102

        /**
         * A shared instance for callers of checkForUpdates.
         */
        val instance = PermissionHelper()

        fun requestStoragePermission(activity: Activity, view: View, rationale: String, callback: RationaleCallback) =
            request(activity, STORAGE, STORAGE_CODE, rationale, callback)

        fun requestCameraPermission(activity: Activity, view: View, rationale: String, callback: RationaleCallback) =
            request(activity, Manifest.permission.CAMERA, CAMERA_CODE, rationale, callback)

        private fun request(activity: Activity, permission: String, code: Int, rationale: String, callback: RationaleCallback) {
            // checkSelfPermission and requestPermissions are Activity methods that exist from API
            // level 23.
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted()
            } else {
                Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show()
                activity.requestPermissions(arrayOf(permission), code)
            }
        }
    }
}
