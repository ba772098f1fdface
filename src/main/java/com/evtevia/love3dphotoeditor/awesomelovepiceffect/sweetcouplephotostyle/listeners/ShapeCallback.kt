package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.listeners

/**
 * Told when a shape is picked.
 */
interface ShapeCallback {
    /**
     * Receives the file paths of the picked shape's frame and mask.
     */
    fun onShapeSelected(shapeFramePath: String, shapeMaskPath: String)
}
