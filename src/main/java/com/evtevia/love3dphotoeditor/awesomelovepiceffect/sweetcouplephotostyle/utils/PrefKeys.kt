package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils

/**
 * Names of the shared preferences.
 */
object PrefKeys {
    /**
     * Renaming this loses the preferences already stored under the old name.
     */
    fun getUpdatePrefKey() = "update_prefs"
}
