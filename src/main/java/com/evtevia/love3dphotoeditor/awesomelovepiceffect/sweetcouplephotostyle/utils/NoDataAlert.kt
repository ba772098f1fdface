package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils

import android.app.Activity

/**
 * Tells the user that nothing was found.
 */
object NoDataAlert {

    /** [what] ends with a space, e.g. "Shapes ". */
    fun show(activity: Activity, what: String, listener: AlertDialogHelper.AlertDialogListener) {
        // For a finishing activity no dialog is shown, and the listener is never called.
        if (activity.isFinishing) return
        AlertDialogHelper(activity).showAlertDialog("No ${what}found", "OK", listener)
    }
}
