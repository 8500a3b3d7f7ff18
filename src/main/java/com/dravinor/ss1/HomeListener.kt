/*
 * Routes both Home's pull-to-refresh and its load-more event to FirstFragment.loadData. A tapped
 * card in any fragment's JsonObject adapter opens through the track navigation.
 */
package com.dravinor.ss1

import android.view.View
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.dravinor.recent.RecentFragment
import com.google.gson.JsonObject

/** A pull and the end of the list both reload Home. */
class HomeListener(private val fragment: FirstFragment) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    override fun onRefresh() = fragment.loadData()

    /**
     * No page or offset is passed, so any paging has to be kept by the fragment.
     */
    override fun onLoadMore() = fragment.loadData()
}

/** A card tap opens the card along action_to_track. */
class FragmentCallback(private val fragment: Fragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        RecentFragment.TrackNavigationAction(fragment, adapter.getItem(position) as JsonObject)()
    }
}
