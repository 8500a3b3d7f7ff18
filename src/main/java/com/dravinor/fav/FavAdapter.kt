/*
 * Wires the favourites list. Rows are drawn as in SubAdapter with a heart added, and a row tap
 * navigates to the item. A pull reads the FAV folder on the IO scope, and the callback fills the
 * adapter on the main thread. A tap on the icon deletes the item's file and then its row.
 */
package com.dravinor.fav

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.animetv.animetvonline.us2002.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dravinor.db.CacheDatabase
import com.dravinor.db.LoadFileTask
import com.dravinor.fu.SubAdapter
import com.dravinor.fu.SubAdapterViewHolder
import com.dravinor.recent.RecentFragment
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

/** The favourites' rows, each with a filled heart that removes it. */
class FavAdapter(fragment: FavFragment) : SubAdapter(fragment) {
    init {
        // Registers the heart so taps on it go to an OnItemChildClickListener such as FavPageMode,
        // not to the row click.
        addChildClickViewIds(R.id.image_view_fav)
    }

    override fun convert(holder: SubAdapterViewHolder, item: JsonObject) {
        super.convert(holder, item)
        holder.setImageResource(R.id.image_view_fav, R.drawable.ic_heart_yes)
    }
}

/** A row tap opens the item; a pull reloads the favourites. */
class FavListener(private val fragment: FavFragment) : OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        RecentFragment.TrackNavigationAction(fragment, adapter.getItem(position) as JsonObject)()
    }

    override fun onRefresh() {
        CacheDatabase.scope.launch(block = LoadFileTask(CacheDatabase.favFile(), FavCallback(fragment), null))
    }
}

/** Shows the loaded favourites. */
class FavCallback(private val fragment: FavFragment) : (MutableList<JsonObject>) -> Unit {
    override fun invoke(items: MutableList<JsonObject>) {
        fragment.adapter.setList(items)
        // The spinner stops only after the list is set, so a pull shows progress until the read
        // has finished.
        fragment.binding.swipeRefreshLayout.isRefreshing = false
    }
}

/**
 * The icon of a row removes the item from its store, FAV (mode 0) or RECENT (mode 1), and from
 * the list.
 */
class FavPageMode(private val mode: Int) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Any mode other than 0 selects the RECENT store.
        val store = if (mode == 0) CacheDatabase.favFile() else CacheDatabase.recentFile()
        // The row is removed only after its file is deleted. An IOException, raised when no file
        // matches or the delete fails, goes to the failure handler instead.
        runCatching { CacheDatabase.delete(store, adapter.getItem(position) as JsonObject) }
            .onSuccess { adapter.removeAt(position) }
            .onFailure(RecentFragment.RemoveItemOnFailure(adapter, position))
    }
}
