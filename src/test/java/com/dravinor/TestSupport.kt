/*
 * Helpers the Robolectric tests share: they start the activity and the local server, pump the main
 * looper until background answers land, and reach into lists to read adapter data and click rows.
 */
package com.dravinor

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.animetv.animetvonline.us2002.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dravinor.stub.ApiServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in API server at the address of the api_url setting. */
fun startServer() = ApiServer.start(8077)

/** Runs the main looper until [done] holds, as the app's background work arrives. */
fun waitFor(done: () -> Boolean) {
    // The wait lasts ten seconds in all; each pass runs what is queued on the main looper, then
    // sleeps 10 ms so background threads can post more.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // fail throws an AssertionError, which ends both the loop and the test.
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(10)
    }
}

fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Shows [fragment] in the app's nav host, as a host that gives it its arguments would. */
fun <F : Fragment> host(fragment: F): F {
    // Each call starts a fresh MainActivity, and commitNow puts the fragment in place before
    // returning.
    val navHost = start().supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
    navHost.childFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, fragment).commitNow()
    return fragment
}

/** The rows of a BRVAH list (its load-more footer aside). */
@Suppress("UNCHECKED_CAST")
fun <T> RecyclerView.rows(): List<T> = (adapter as BaseQuickAdapter<T, *>).data

/** Taps the row at [position], or its child view [childId]. */
fun RecyclerView.tap(position: Int, childId: Int = View.NO_ID) {
    // Without a window there is no layout pass, so the list is measured and laid out by hand to
    // bind view holders. A position outside the laid-out rows makes the !! below throw.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    val row = findViewHolderForAdapterPosition(position)!!.itemView
    (if (childId == View.NO_ID) row else row.findViewById(childId)).performClick()
}
