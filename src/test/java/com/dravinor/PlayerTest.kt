/*
 * Checks WebPlayerActivity, which gets an episode as a JSON id extra, lists its sources and plays
 * one in an AWebView. The player helper starts the activity and waits until the web view has
 * loaded either an address or inline data, both of which the Robolectric shadow records. The tests
 * cover choosing a source, fullscreen through the page's JavaScript interface and the back button,
 * and the web client's blocking of addresses. They also cover an episode with no sources, answered
 * by a separate HTTP server on the API port.
 */
package com.dravinor

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.webkit.WebResourceRequest
import androidx.recyclerview.widget.RecyclerView
import com.animetv.animetvonline.us2002.R
import com.dravinor.stub.ApiServer
import com.dravinor.web.WebPlayerActivity
import com.google.gson.JsonObject
import com.player.AWebView
import com.player.PlayerJsInterface
import com.player.PlayerWebViewClient
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @Before
    fun setUp() = startServer()

    private fun player(id: String): Pair<WebPlayerActivity, AWebView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebPlayerActivity::class.java).putExtra("id", "{\"id\":\"$id\"}")
        val activity = Robolectric.buildActivity(WebPlayerActivity::class.java, intent).setup().get()
        val web = activity.findViewById<AWebView>(R.id.webView)
        // Either kind of load ends the wait. A player that loads nothing makes this time out,
        // which is why the no-sources test builds its activity itself.
        waitFor { shadowOf(web).lastLoadedUrl != null || shadowOf(web).lastLoadDataWithBaseURL != null }
        return activity to web
    }

    /**
     * A minimal sub-frame GET request with no headers, which is enough for the client's
     * shouldInterceptRequest.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun theSourcesAreListedAndATappedOneLoadsAndIsMarkedActive() {
        val (activity, web) = player("a1")
        assertEquals("Episode: Blade of Dawn", activity.findViewById<android.widget.TextView>(R.id.textView).text.toString())
        assertEquals("http://127.0.0.1:8077/play/a1-s1", shadowOf(web).lastLoadedUrl)
        val sources = activity.findViewById<RecyclerView>(R.id.recyclerView)
        sources.tap(1)
        waitFor { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Inline body"))
        // The active flag follows the tap, so only the second source row is marked.
        assertEquals(listOf(false, true), sources.rows<JsonObject>().map { it["active"].asBoolean })
    }

    @Test
    fun fullscreenFromThePageThenBackLeavesItThenBackFinishes() {
        val (activity, web) = player("a2")
        (shadowOf(web).getJavascriptInterface("aPlayer") as PlayerJsInterface).toggleFullscreen()
        // Fullscreen shows up as a sensor-landscape orientation request; waiting lets any work
        // posted by the interface call run first.
        waitFor { activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE }
        activity.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theClientAnswersBlockedAddressesEmpty() {
        val (_, web) = player("a2")
        val client = shadowOf(web).webViewClient as PlayerWebViewClient
        // A blocked address gets a response whose stream is empty: read returns -1 at the first
        // byte.
        assertEquals(-1, client.shouldInterceptRequest(web, request("http://ads.example.com/a.js"))!!.data.read())
        // Null lets the web view fetch the local play address itself.
        assertNull(client.shouldInterceptRequest(web, request("http://127.0.0.1:8077/play/a2-s1")))
    }

    @Test
    fun anEpisodeWithoutSourcesShowsItsTitleAndLoadsNone() {
        // ApiServer is stopped so this server can bind the same port; the new server answers every
        // request, whatever its path, with the same body.
        ApiServer.stop()
        val answer = "{\"title\":\"Pilot\",\"sources\":[]}".toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 8077), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, answer.size.toLong()); it.responseBody.use { out -> out.write(answer) } }
            start()
        }
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), WebPlayerActivity::class.java).putExtra("id", "{\"id\":\"a1\"}")
            val activity = Robolectric.buildActivity(WebPlayerActivity::class.java, intent).setup().get()
            waitFor { activity.findViewById<android.widget.TextView>(R.id.textView).text.toString() == "Episode: Pilot" }
            assertNull(shadowOf(activity.findViewById<AWebView>(R.id.webView)).lastLoadedUrl)
        } finally {
            // The raw server must stop first; otherwise ApiServer.start would hit the bound port,
            // catch the BindException and return without a server.
            server.stop(0)
            startServer()
        }
    }
}
