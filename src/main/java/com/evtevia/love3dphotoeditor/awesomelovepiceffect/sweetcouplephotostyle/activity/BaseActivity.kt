/*
 * An open base activity that makes its window fullscreen and sets the same pair of transition
 * animations in onPause and in each callback from onStart to onDestroy, so subclasses share one
 * look when they are entered or left.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onPause() {
        super.onPause()
        // overridePendingTransition applies to the transition now starting, so repeating it in
        // each callback keeps the same pair whichever way the screen is left or shown again.
        overridePendingTransition(R.anim.activityexit, R.anim.activitystart)
    }

    protected override fun onStart() {
        super.onStart()
        overridePendingTransition(R.anim.activityexit, R.anim.activitystart)
    }

    protected override fun onRestart() {
        super.onRestart()
        overridePendingTransition(R.anim.activityexit, R.anim.activitystart)
    }

    protected override fun onStop() {
        super.onStop()
        overridePendingTransition(R.anim.activityexit, R.anim.activitystart)
    }

    protected override fun onDestroy() {
        super.onDestroy()
        overridePendingTransition(R.anim.activityexit, R.anim.activitystart)
    }

}
