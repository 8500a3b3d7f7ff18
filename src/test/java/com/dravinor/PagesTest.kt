/*
 * Checks the for-you tab, two list pages and the news page under Robolectric with the local API
 * server running. The list pages are hosted directly in the nav host with an id argument.
 * listAndTap checks both the ids they list and that tapping the first row opens the player with
 * that row. The news test keeps its activity controller so it can recreate the activity and check
 * what a restored start shows.
 */
package com.dravinor

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.animetv.animetvonline.us2002.R
import com.dravinor.fu.FourYouFragment
import com.dravinor.fu.NewsFragment
import com.dravinor.stub.ApiServer
import com.dravinor.web.WebPlayerActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PagesTest {
    @Before
    fun setUp() = startServer()

    private fun ids(list: RecyclerView): List<String> {
        waitFor { list.rows<Any>().isNotEmpty() }
        return list.rows<JsonObject>().map { it["id"].asString }
    }

    /**
     * Sets the raw string as the fragment's id argument before hosting it; what the string holds
     * depends on the page: a genre name, a playlist key or an address.
     */
    private fun <F : Fragment> page(fragment: F, id: String) = host(fragment.apply { arguments = Bundle().apply { putString("id", id) } })

    /** Lists the page's rows, then taps the first: the player opens with it. */
    private fun listAndTap(fragment: Fragment, id: String): List<String> {
        val list = page(fragment, id).requireView().findViewById<RecyclerView>(R.id.recycleView)
        val rows = ids(list)
        list.tap(0)
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(WebPlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(rows[0], JsonParser.parseString(intent.getStringExtra("id")).asJsonObject["id"].asString)
        return rows
    }

    @Test
    fun forYouListsTheServedRowsAndAFailingReloadStopsTheSpinner() {
        val activity = start()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.for_you
        // Waits until the for-you list view exists and has an adapter, because ids needs a list to
        // read.
        waitFor { activity.findViewById<RecyclerView>(R.id.recycleView)?.adapter != null }
        assertEquals(listOf("a4", "m3", "a2"), ids(activity.findViewById(R.id.recycleView)))
        val forYou = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0] as FourYouFragment
        // Stopping the server makes the reload's request fail; finally restarts it for later
        // tests.
        ApiServer.stop()
        try {
            forYou.reload()
            waitFor { !forYou.binding.swipeRefreshLayout.isRefreshing }
        } finally {
            startServer()
        }
    }

    @Test
    fun topAnimePageListsItsGenreByScore() {
        // This page receives a bare genre name, and the expected order is highest score first.
        assertEquals(listOf("a6", "a1", "a4"), listAndTap(com.dravinor.ss1.PageFragment(), "Action"))
    }

    @Test
    fun playlistPageListsItsItems() {
        assertEquals(listOf("a1", "a3", "m1"), listAndTap(com.dravinor.fu.PageFragment(), "pl1"))
    }

    @Test
    fun newsLoadsItsAddressAndShowsTheDisclaimerOnAFreshStartOnly() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val navHost = controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val news = NewsFragment().apply { arguments = Bundle().apply { putString("id", "http://127.0.0.1:8077/news") } }
        navHost.childFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, news).commitNow()
        // There is no wait here because the load and the disclaimer dialog both happen during the
        // synchronous commitNow.
        assertEquals("http://127.0.0.1:8077/news", shadowOf(news.binding.webView).lastLoadedUrl)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        val activity = controller.get()
        waitFor { shadowOf(activity).optionsMenu.size() > 0 }
        // Feature id 0 is the options panel. Selecting the menu's first item hands the news
        // address to a started activity, which is read from the application's queue.
        activity.onMenuItemSelected(0, shadowOf(activity).optionsMenu.getItem(0))
        assertEquals("http://127.0.0.1:8077/news", shadowOf(activity.application).nextStartedActivity.dataString)
        controller.recreate()
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments[0] is NewsFragment)
        // The dialogs Robolectric recorded as shown still number one after recreation, so the
        // restored start shows no second disclaimer.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
