/*
 * Checks the My anime tab, which lists favourites and recent items kept as JSON files in the app's
 * files directory. Each test first writes those files with store, then opens the tab and the lists
 * behind its two entries. It taps a row's icon to delete an entry and taps a row to open the
 * player. No server is started in this class.
 */
package com.dravinor

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.animetv.animetvonline.us2002.R
import com.dravinor.web.WebPlayerActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyAnimeTest {
    /**
     * Writes one file per title, named by its index, into a folder of the files directory, and
     * returns the folder. For example, store("FAV", "A", "B") gives FAV/0.json with id FAV0 and
     * FAV/1.json with id FAV1.
     */
    private fun store(name: String, vararg titles: String) = File(RuntimeEnvironment.getApplication().filesDir, name).apply {
        mkdirs()
        titles.forEachIndexed { i, title -> File(this, "$i.json").writeText("{\"id\":\"$name$i\",\"title\":\"$title\"}") }
    }

    private fun openMyAnime() = start().also {
        it.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.my_anime
        // The tab counts as loaded once the recent summary has text, so every test must store at
        // least one RECENT title or this wait times out.
        waitFor { it.findViewById<TextView>(R.id.textViewRecent)?.text?.isNotEmpty() == true }
    }

    /** Opens one of My anime's entries and waits for its list. */
    private fun open(entry: Int): Pair<MainActivity, RecyclerView> {
        val activity = openMyAnime()
        activity.findViewById<android.view.View>(entry).performClick()
        // Waits for a non-empty list, so the chosen store must hold at least one title.
        waitFor { activity.findViewById<RecyclerView>(R.id.recycleView)?.rows<Any>()?.isNotEmpty() == true }
        return activity to activity.findViewById(R.id.recycleView)
    }

    @Test
    fun myAnimeShowsBothStores() {
        store("FAV", "Blade of Dawn", "Iron Comet")
        store("RECENT", "Storm Riders")
        val activity = openMyAnime()
        assertEquals("Blade of Dawn, Iron Comet", activity.findViewById<TextView>(R.id.textViewFav).text.toString())
        assertEquals("Storm Riders", activity.findViewById<TextView>(R.id.textViewRecent).text.toString())
    }

    @Test
    fun favouritesListTheStoreAndTheHeartRemovesAnItem() {
        val fav = store("FAV", "Blade of Dawn", "Iron Comet")
        store("RECENT", "Storm Riders")
        val (activity, list) = open(R.id.viewFav)
        assertEquals(listOf("Blade of Dawn", "Iron Comet"), list.rows<JsonObject>().map { it["title"].asString })
        list.tap(0, R.id.image_view_fav)
        // Removing row 0 deletes 0.json and leaves 1.json, so the row now at position 0 is the
        // second title, whose id is FAV1.
        assertEquals(listOf("1.json"), fav.list()!!.toList())
        assertEquals(1, list.rows<Any>().size)
        list.tap(0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebPlayerActivity::class.java.name, intent.component!!.className)
        assertEquals("FAV1", JsonParser.parseString(intent.getStringExtra("id")).asJsonObject["id"].asString)
    }

    @Test
    fun recentListsTheStoreAndTheIconRemovesAnItem() {
        store("FAV", "Blade of Dawn")
        val recent = store("RECENT", "Storm Riders", "Iron Comet")
        val (activity, list) = open(R.id.viewRecent)
        assertEquals(2, list.rows<Any>().size)
        list.tap(1, R.id.image_view_fav)
        // Row 1 was RECENT1; after its removal, row 0 is still RECENT0.
        assertEquals(listOf("0.json"), recent.list()!!.toList())
        list.tap(0)
        assertEquals("RECENT0", JsonParser.parseString(shadowOf(activity).nextStartedActivity.getStringExtra("id")).asJsonObject["id"].asString)
    }

    @Test
    fun anEmptyStoreGivesAnEmptyListAndStopsTheSpinner() {
        store("RECENT", "Storm Riders")
        val activity = openMyAnime()
        // FAV is never written in this test; the spinner stopping shows that loading the missing
        // folder has finished.
        activity.findViewById<android.view.View>(R.id.viewFav).performClick()
        waitFor { activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing == false }
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recycleView).rows<Any>().size)
    }
}
