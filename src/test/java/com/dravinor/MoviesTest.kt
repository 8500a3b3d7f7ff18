/*
 * Checks the movies tab and the movie page under Robolectric with the local API server running.
 * The first test follows the whole path: the tab's grid, a tapped card opening the page, its cast
 * and watch lists, and a watch row that hands an address to a view intent. The other tests host
 * MoviesFragment directly, with its id argument given as a JSON string, to check an unknown id and
 * a view that is destroyed and built again.
 */
package com.dravinor

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.animetv.animetvonline.us2002.R
import com.dravinor.movies.MoviesFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoviesTest {
    @Before
    fun setUp() = startServer()

    @Test
    fun theGridOpensAMoviePageWhoseWatchRowOpensItsAddress() {
        val activity = start()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.movies
        // The ?. chain gives null rather than a crash until the tab's screen and its adapter
        // exist.
        waitFor { activity.findViewById<RecyclerView>(R.id.recyclerview)?.rows<Any>()?.isNotEmpty() == true }
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(listOf("m1", "m2"), grid.rows<JsonObject>().map { it["id"].asString })
        grid.tap(0)
        waitFor { activity.findViewById<RecyclerView>(R.id.recyclerViewCast)?.rows<Any>()?.isNotEmpty() == true }
        assertEquals("The Quiet Harbor", activity.findViewById<android.widget.TextView>(R.id.title).text.toString())
        assertEquals("The Quiet Harbor", activity.supportActionBar!!.title.toString())
        assertEquals("Bold text about a harbor.", activity.findViewById<android.widget.TextView>(R.id.textViewDes).text.toString())
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.recyclerViewCast).rows<Any>().size)
        val watch = activity.findViewById<RecyclerView>(R.id.recyclerViewWatch)
        assertEquals(1, watch.rows<Any>().size)
        watch.tap(0)
        // The view intent is read from the application's queue of started activities, not the
        // activity's.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://127.0.0.1:8077/np/c1", intent.dataString)
    }

    @Test
    fun anUnknownMovieStopsTheSpinnerAndLeavesThePage() {
        val page = host(MoviesFragment().apply { arguments = Bundle().apply { putString("id", "{\"id\":\"none\"}") } })
        waitFor { !page.binding.swipeRefreshLayout.isRefreshing }
        assertEquals("", page.binding.title.text.toString())
    }

    @Test
    fun aRecreatedViewShowsTheKeptMovieAgain() {
        val page = host(MoviesFragment().apply { arguments = Bundle().apply { putString("id", "{\"id\":\"m1\"}") } })
        waitFor { !page.binding.swipeRefreshLayout.isRefreshing }
        // Detaching and attaching destroys and rebuilds the fragment's view while keeping the
        // fragment. onCreateView therefore inflates a new binding, and the title has to come back
        // without a new id.
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()
        waitFor { !page.binding.swipeRefreshLayout.isRefreshing }
        assertEquals("The Quiet Harbor", page.binding.title.text.toString())
    }
}
