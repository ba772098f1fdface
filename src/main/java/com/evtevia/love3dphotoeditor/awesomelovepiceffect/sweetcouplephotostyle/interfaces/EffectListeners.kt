package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.interfaces

/**
 * Listeners of the effect lists.
 */
interface EffectListeners {

    interface EffectSelectListener {
        /**
         * index is the adapter position of the tapped row.
         */
        fun onEffectSelected(index: Int)
    }
}
