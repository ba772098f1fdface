/*
 * Extension properties give any Activity typed access to the apps hub screen's views by resource
 * id. Each read runs findViewById again, so nothing is cached between reads, and what a read
 * returns depends on the layout the activity has set.
 */
package kotlinx.android.synthetic.main.activity_apps_hub

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.img_home: ImageView get() = findViewById(R.id.img_home)
val Activity.img_likeApp: ImageView get() = findViewById(R.id.img_likeApp)
val Activity.viewpagerApps: ViewPager get() = findViewById(R.id.viewpagerApps)
val Activity.tabViewPagerApps: TabLayout get() = findViewById(R.id.tabViewPagerApps)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val Activity.textNoData: TextView get() = findViewById(R.id.textNoData)
