package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * The album's view pager.
 */
class ExtendedViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
