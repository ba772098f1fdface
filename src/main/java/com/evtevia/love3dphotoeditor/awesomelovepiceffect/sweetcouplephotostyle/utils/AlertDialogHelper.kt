/*
 * Builds and shows a dialog that cannot be cancelled and has one positive button, which calls
 * onPositiveClick. This helper does not trigger the negative or neutral callbacks.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * Shows a simple alert dialog whose button reports to an AlertDialogListener.
 */
class AlertDialogHelper(private val context: Context) {

    interface AlertDialogListener {
        fun onPositiveClick()
        fun onNegativeClick()
        fun onNeutralClick()
    }

    fun showAlertDialog(message: String, positive: String, listener: AlertDialogListener) {
        // Because the dialog is not cancelable, back presses and outside taps do not dismiss it,
        // which leaves the button as the only way out.
        AlertDialog.Builder(context).setMessage(message).setCancelable(false)
            .setPositiveButton(positive) { _, _ -> listener.onPositiveClick() }.show()
    }
}
