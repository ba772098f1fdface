/*
 * Creates one AppsPageFragment per apps hub tab and puts the index, the title and the number of
 * fixed tabs into its arguments, so the page can be rebuilt from its bundle. Each page reads
 * AppsHubActivity.apps when its view is created and picks its list from there. Tabs below
 * fixedPages choose by title, and later tabs map to category index minus fixedPages.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.shape

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity.AppsHubActivity
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.adapters.AdsAdapter

/**
 * Builds the apps hub pages: the fixed Home/Top/New lists first, then one page per category.
 */
object PageFactory {

    fun create(index: Int, title: String, fixedPages: Int): Fragment {
        val fragment = AppsPageFragment()
        fragment.arguments = Bundle().apply {
            putInt("index", index)
            putString("title", title)
            putInt("fixedPages", fixedPages)
        }
        return fragment
    }

    /** Public and static so the fragment manager accepts it. */
    class AppsPageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.fragment_apps_page, container, false)
            // The fragment must come from create, because arguments is used here without a null
            // check.
            val index = arguments.getInt("index")
            val fixedPages = arguments.getInt("fixedPages")
            val data = AppsHubActivity.apps
            // Example: with fixedPages = 3, index 4 takes items[1]. An index below 3 whose title
            // is not Home, Top or New gets no list.
            val items = if (index < fixedPages) {
                when (arguments.getString("title")) {
                    "Home" -> data?.home
                    "Top" -> data?.top
                    "New" -> data?.newList
                    else -> null
                }
            } else data?.items?.getOrNull(index - fixedPages)?.apps
            val list = view.findViewById<RecyclerView>(R.id.recyclerViewApps)
            list.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
            // A missing hub, title or category ends as an empty list, so the page shows no rows
            // instead of failing.
            list.adapter = AdsAdapter(requireActivity(), requireActivity(), items ?: ArrayList())
            return view
        }
    }
}
