/*
 * Holds one process-wide selected effect index, which starts at 0 and changes only through track
 * or a direct write.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.shape

/**
 * Remembers the selected effect.
 */
object EffectSelectionTracker {
    var selected = 0

    fun track(i: Int) {
        selected = i
    }
}
