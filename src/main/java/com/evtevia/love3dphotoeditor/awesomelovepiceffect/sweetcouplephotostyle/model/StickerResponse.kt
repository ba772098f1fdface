package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.gson.annotations.SerializedName

/**
 * Sticker API response wrapper.
 */
class StickerResponse {

    /**
     * Null when the response lacks the "NormalSticker" key.
     */
    @SerializedName("NormalSticker")
    val normalStickers: ArrayList<StickerCategory>? = null

    /**
     * A category of stickers with an icon and image list.
     */
    class StickerCategory {

        /**
         * Null when a category has no "Images" key.
         */
        @SerializedName("Images")
        val images: ArrayList<StickerImage>? = null

        @SerializedName("Category_Name")
        val categoryName: String = ""

        @SerializedName("Icon")
        val icon: String = ""

        /**
         * A single sticker image entry.
         */
        class StickerImage {
            /**
             * Unlike the other item types, this one has no position field.
             */
            @SerializedName("id")
            var id: Int = 0

            @SerializedName("original")
            var original: String = ""
        }
    }
}
