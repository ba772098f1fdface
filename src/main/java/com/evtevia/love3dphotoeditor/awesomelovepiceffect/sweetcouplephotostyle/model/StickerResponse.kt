package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.b.a.c_2

/**
 * Sticker API response wrapper.
 */
class StickerResponse {

    /**
     * Null when the response lacks the "NormalSticker" key.
     */
    @c_2(a = "NormalSticker")
    val normalStickers: ArrayList<StickerCategory>? = null

    /**
     * A category of stickers with an icon and image list.
     */
    class StickerCategory {

        /**
         * Null when a category has no "Images" key.
         */
        @c_2(a = "Images")
        val images: ArrayList<StickerImage>? = null

        @c_2(a = "Category_Name")
        val categoryName: String = ""

        @c_2(a = "Icon")
        val icon: String = ""

        /**
         * A single sticker image entry.
         */
        class StickerImage {
            /**
             * Unlike the other item types, this one has no position field.
             */
            @c_2(a = "id")
            var id: Int = 0

            @c_2(a = "original")
            var original: String = ""
        }
    }
}
