/*
 * Drives the recent list. A row tap navigates to the item, and a pull reads the RECENT folder on
 * the shared IO scope. The callback then fills the adapter and stops the spinner on the main
 * thread.
 */
package com.dravinor.recent

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dravinor.db.CacheDatabase
import com.dravinor.db.LoadFileTask
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

/** A row tap opens the item; a pull reloads the recent store. */
class RecentListener(private val fragment: RecentFragment) : OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        RecentFragment.TrackNavigationAction(fragment, adapter.getItem(position) as JsonObject)()
    }

    override fun onRefresh() {
        // Every pull starts a new read; if two reads overlap, the list set last is the one that
        // stays.
        CacheDatabase.scope.launch(block = LoadFileTask(CacheDatabase.recentFile(), RecentLoadCallback(fragment), null))
    }
}

/** Shows the loaded recent items. */
class RecentLoadCallback(private val fragment: RecentFragment) : (MutableList<JsonObject>) -> Unit {
    override fun invoke(items: MutableList<JsonObject>) {
        fragment.adapter.setList(items)
        fragment.binding.swipeRefreshLayout.isRefreshing = false
    }
}
