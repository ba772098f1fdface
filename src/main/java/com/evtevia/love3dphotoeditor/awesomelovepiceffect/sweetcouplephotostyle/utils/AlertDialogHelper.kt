package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * Shows simple alert dialogs whose buttons report to an AlertDialogListener.
 */
class AlertDialogHelper(private val context: Context) {

    interface AlertDialogListener {
        fun onPositiveClick()
        fun onNegativeClick()
        fun onNeutralClick()
    }

    fun showAlertDialog(title: String?, message: String, positive: String, negative: String?, listener: AlertDialogListener): AlertDialog {
        val builder = AlertDialog.Builder(context).setMessage(message).setCancelable(false)
            .setPositiveButton(positive) { _, _ -> listener.onPositiveClick() }
        if (title != null) builder.setTitle(title)
        if (negative != null) builder.setNegativeButton(negative) { _, _ -> listener.onNegativeClick() }
        return builder.create().also { it.show() }
    }
}
