/*
 * Supports the ss1 page screen. A response wrapper pulls out the items array, and an adapter type
 * is made per fragment. A listener handles row taps and pulls, and a callback fills the adapter
 * and stops the spinner.
 */
package com.dravinor.ss1

import android.view.View
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dravinor.fu.SubAdapter
import com.dravinor.recent.RecentFragment
import com.google.android.api3.ApiResult
import com.google.android.api3.ApiRequest
import com.google.android.play.core.appupdate.objects
import com.google.gson.JsonObject

class PageResponse(res: ApiResult.Response) : ApiResult.Response(res) {
    /**
     * Parsed in the constructor; a missing items key gives an empty array.
     */
    val items = objects("items", rawData)
}

/**
 * Adds nothing to SubAdapter; it only gives this screen an adapter type of its own.
 */
class PageAdapter(fragment: Fragment) : SubAdapter(fragment)

class PageAdapterProvider(private val fragment: PageFragment) : () -> PageAdapter {
    override fun invoke() = PageAdapter(fragment)
}

/** A row tap goes along action_to_track; a pull reloads. */
class PageListener(private val fragment: PageFragment) : OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        RecentFragment.TrackNavigationAction(fragment, adapter.getItem(position) as JsonObject)()
    }

    /**
     * A pull calls loadData, which leads to PageLoadCallback below.
     */
    override fun onRefresh() = fragment.loadData()
}

class PageLoadCallback(private val fragment: PageFragment) : ApiRequest.Callback<PageResponse> {
    override fun onSuccess(sender: ApiRequest<PageResponse>, result: PageResponse) {
        fragment.adapterLazy.value.setList(result.items.asList())
        fragment.binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun onFailure(sender: ApiRequest<PageResponse>, exception: Exception) {
        // A failure keeps the current rows and only ends the refresh.
        fragment.binding.swipeRefreshLayout.isRefreshing = false
    }
}
