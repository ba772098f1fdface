/*
 * Extension properties give any Activity typed access to the shape editor screen's views by
 * resource id. Each read runs findViewById again, so nothing is cached between reads.
 */
package kotlinx.android.synthetic.main.activity_image_shape

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R

/**
 * This has the same name and the same id as the apps hub progressBar. The two live in separate
 * packages, so a file imports only one of them.
 */
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val Activity.imgSave: Button get() = findViewById(R.id.imgSave)
val Activity.txtConnection: TextView get() = findViewById(R.id.txtConnection)
val Activity.relNoImage: RelativeLayout get() = findViewById(R.id.relNoImage)
val Activity.recyclerViewShape: RecyclerView get() = findViewById(R.id.recyclerViewShape)
val Activity.moreShapeView: View get() = findViewById(R.id.moreShapeView)
val Activity.viewMotion: RelativeLayout get() = findViewById(R.id.viewMotion)
val Activity.bottomView: LinearLayout get() = findViewById(R.id.bottomView)
val Activity.relSnackBar: RelativeLayout get() = findViewById(R.id.relSnackBar)
