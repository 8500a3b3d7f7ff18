/*
 * Drives MainActivity's home screen under Robolectric against the local API server that setUp
 * starts before each test. The tests wait for the outer list of sections and look inside the
 * nested list each section row holds. They tap a card to check the player intent and stop the
 * server to see how a refresh fails. A test that stops the server restarts it in finally, so the
 * next test can bind the port.
 */
package com.dravinor

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.animetv.animetvonline.us2002.R
import com.dravinor.common.MultiSectionAdapter
import com.dravinor.stub.ApiServer
import com.dravinor.ss1.FirstFragment
import com.dravinor.ss1.HomeListener
import com.dravinor.web.WebPlayerActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = startServer()

    /**
     * Blocks until the section adapter has data, then returns that data cast to sections of JSON
     * cards.
     */
    private fun sections(list: RecyclerView): List<MultiSectionAdapter.Section<JsonObject>> {
        waitFor { list.rows<Any>().isNotEmpty() }
        return list.rows()
    }

    @Test
    fun startShowsHomeSections() {
        val list = start().findViewById<RecyclerView>(R.id.recycleView)
        val sections = sections(list)
        assertEquals(listOf("Spotlight", "New episodes"), sections.map { it.json["title"].asString })
        assertEquals(listOf(0, 1), sections.map { it.itemType })
    }

    @Test
    fun homeShowsARowAndAGridAndACardTapOpensThePlayer() {
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.recycleView)
        sections(list)
        // The tap lays the list out first, so the holders of both sections exist for the lookups
        // below.
        list.tap(1)
        val grid = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(4, grid.rows<JsonObject>().size)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(LinearLayoutManager.HORIZONTAL, (row.layoutManager as LinearLayoutManager).orientation)
        row.tap(0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebPlayerActivity::class.java.name, intent.component!!.className)
        // The player's id extra is a JSON string, which is parsed back here to read the card's id.
        assertEquals("a1", JsonParser.parseString(intent.getStringExtra("id")).asJsonObject["id"].asString)
    }

    @Test
    fun aFailingRefreshStopsTheSpinnerAndKeepsTheSections() {
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.recycleView)
        sections(list)
        // The shown screen is the first child of the primary navigation fragment; the cast fails
        // if home is not that screen.
        val home = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0] as FirstFragment
        ApiServer.stop()
        try {
            HomeListener(home).onRefresh()
            val spinner = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            waitFor { !spinner.isRefreshing }
            // The failed reload leaves the two sections loaded before it in place.
            assertEquals(2, list.rows<Any>().size)
        } finally {
            startServer()
        }
    }
}
