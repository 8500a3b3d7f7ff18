package com.dravinor

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dravinor.stub.ApiServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in API server at the address of the api_url setting. */
fun startServer() = ApiServer.start(8077)

/** Runs the main looper until [done] holds, as the app's background work arrives. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(10)
    }
}

/** The rows of a BRVAH list (its load-more footer aside). */
@Suppress("UNCHECKED_CAST")
fun <T> RecyclerView.rows(): List<T> = (adapter as BaseQuickAdapter<T, *>).data
