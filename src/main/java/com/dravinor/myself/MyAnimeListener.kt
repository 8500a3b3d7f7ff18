/*
 * Handles the My anime screen: two click listeners open the favourites or the recent list, and two
 * callbacks show each store's titles on one line.
 */
package com.dravinor.myself

import android.view.View
import com.google.android.play.core.appupdate.title
import com.google.gson.JsonObject

/** Opens the favourites (0) or the recent items (1). */
class MyAnimeListener(private val fragment: MyAnimeFragment, private val which: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any value other than 0 opens the recent items.
        if (which == 0) MyAnimeFragment.FavNavigationAction(fragment)() else MyAnimeFragment.RecentNavigationAction(fragment)()
    }
}

/**
 * Uses joinToString's default separator, so two items give "A, B"; an item without a title adds an
 * empty entry, as in "A, ".
 */
private fun titles(items: List<JsonObject>) = items.joinToString { it.title().orEmpty() }

/** Shows the favourites' titles. */
class FavLoadCallback(private val fragment: MyAnimeFragment) : (MutableList<JsonObject>) -> Unit {
    override fun invoke(items: MutableList<JsonObject>) {
        fragment.binding.textViewFav.text = titles(items)
    }
}

/** Shows the recent items' titles. */
class RecentLoadCallback(private val fragment: MyAnimeFragment) : (MutableList<JsonObject>) -> Unit {
    override fun invoke(items: MutableList<JsonObject>) {
        fragment.binding.textViewRecent.text = titles(items)
    }
}
