/*
 * Holds the filter config strings for the image filter renderer in one array, along with eight
 * category arrays of indexes into it. Every category starts with index 0, the first entry,
 * followed by three filter ids. The nth name in categoryNames pairs with the nth category ids
 * function.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils

/**
 * Filter configs for the image filter renderer, and the effect categories that group them.
 */
object FilterPresets {

    /**
     * Each call builds a new array. Its positions are the ids stored in the category arrays, so
     * reordering entries changes what every category shows.
     */
    fun filterNames(): Array<String> = arrayOf(
        "",
        "@adjust brightness 0.15",
        "@adjust brightness 0.3",
        "@adjust brightness -0.15",
        "@adjust saturation 0.4",
        "@adjust saturation 1.6",
        "@adjust saturation 0",
        "@adjust contrast 1.3",
        "@adjust contrast 1.6",
        "@adjust contrast 0.8",
        "@adjust hue 40",
        "@adjust hue 120",
        "@adjust hue 220",
        "@curve RGB(0,0)(128,160)(255,255)",
        "@curve R(0,0)(128,160)(255,255)",
        "@curve B(0,0)(128,160)(255,255)",
        "@adjust exposure 0.5",
        "@adjust exposure -0.5",
        "@adjust exposure 1",
        "@adjust sharpen 1",
        "@adjust sharpen 2",
        "@adjust sharpen 1 @adjust contrast 1.2",
        "@adjust saturation 0 @adjust contrast 1.3",
        "@adjust saturation 1.3 @adjust brightness 0.1",
        "@adjust hue 20 @adjust saturation 0.7 @adjust contrast 1.1"
    )

    /**
     * The eight names are in the same order as the eight category id functions below.
     */
    fun categoryNames(): Array<String> =
        arrayOf("Bright", "Color", "Contrast", "Hue", "Curve", "Exposure", "Sharp", "Mix")

    /**
     * Example: Bright holds ids 0, 1, 2 and 3, which are the first entry plus the three brightness
     * configs.
     */
    fun firstCategoryIds() = intArrayOf(0, 1, 2, 3)
    fun secondCategoryIds() = intArrayOf(0, 4, 5, 6)
    fun thirdCategoryIds() = intArrayOf(0, 7, 8, 9)
    fun fourthCategoryIds() = intArrayOf(0, 10, 11, 12)
    fun fifthCategoryIds() = intArrayOf(0, 13, 14, 15)
    fun sixthCategoryIds() = intArrayOf(0, 16, 17, 18)
    fun seventhCategoryIds() = intArrayOf(0, 19, 20, 21)
    fun eighthCategoryIds() = intArrayOf(0, 22, 23, 24)
}
