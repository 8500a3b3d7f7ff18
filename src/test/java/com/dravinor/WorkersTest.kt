/*
 * Calls the app's API workers directly against the local server and checks the parsed answers.
 * Each worker's execute takes its input as a JSONObject, or null, and returns a request whose
 * callback gets either the result or an exception; call turns both into a return value. The last
 * test swaps in a server that answers every request with an empty object, to see a failure reach
 * the callback.
 */
package com.dravinor

import com.dravinor.play.SourceWorker
import com.dravinor.play.get.ProcessWorker
import com.dravinor.search.SearchWorker
import com.dravinor.ss2.GenresWorker
import com.dravinor.ss2.PageWorker
import com.dravinor.stub.ApiServer
import com.dravinor.track.TrackWorker
import com.google.android.api3.Worker
import com.google.android.api3.ApiRequest
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    @Before
    fun setUp() = startServer()

    /** Sends a request through the worker and returns what reaches its callback. */
    private fun <T> call(worker: Worker<T>, input: String?): Any {
        var answer: Any? = null
        // The callbacks only store the outcome; waitFor pumps the main looper until one of them
        // has run.
        worker.execute(input?.let { JSONObject(it) }).subscribe(object : ApiRequest.Callback<T> {
            override fun onSuccess(sender: ApiRequest<T>, result: T) { answer = result }
            override fun onFailure(sender: ApiRequest<T>, exception: Exception) { answer = exception }
        })
        waitFor { answer != null }
        // Failures are returned, not thrown, so a test can check the exception's type.
        return answer!!
    }

    @Test
    fun searchFindsTitlesHoldingTheQuery() {
        // The server matches titles ignoring case, so the lower-case query still finds a6.
        val found = call(SearchWorker(), "{\"query\":\"storm\"}") as SearchWorker.SearchResponse
        assertEquals(listOf("a6"), found.items.map { it["id"].asString })
    }

    @Test
    fun genresAndAGenrePage() {
        val genres = call(GenresWorker(), null) as GenresWorker.GenresResponse
        assertEquals(3, genres.rawData.getAsJsonArray("items").size())
        val page = call(PageWorker(), "{\"id\":\"Comedy\"}") as PageWorker.PageResponse
        assertEquals(listOf("a2", "a5"), page.items.map { it["id"].asString })
    }

    @Test
    fun trackDetailIsParsed() {
        val track = call(TrackWorker(), "{\"id\":\"a1\"}") as TrackWorker.TrackDetailResult
        assertEquals("Blade of Dawn", track.title)
        assertEquals("Swords at sunrise.", track.description)
        assertEquals(3, track.episodes.size)
    }

    @Test
    fun sourceAndProcessGiveTheAddressHeadersAndSubtitles() {
        val source = call(SourceWorker(), "{\"id\":\"m1-s1\"}") as SourceWorker.SourceData
        assertEquals("http://127.0.0.1:8077/play/m1-s1", source.url)
        assertEquals("http://127.0.0.1/", source.headers["Referer"])
        assertNotNull(source.subTitleUrls!!["en"])
        val process = call(ProcessWorker(), "{\"id\":\"a1-s1\"}") as ProcessWorker.ProcessResult
        // An id with no headers of its own gives an empty map.
        assertEquals(emptyMap<String, String>(), process.headers)
    }

    @Test
    fun anAnswerWithoutARequiredFieldReachesTheFailureCallback() {
        ApiServer.stop()
        val empty = HttpServer.create(InetSocketAddress("127.0.0.1", 8077), 0).apply {
            // 2 is the byte length of the body {}.
            createContext("/") { it.sendResponseHeaders(200, 2); it.responseBody.use { out -> out.write("{}".toByteArray()) } }
            start()
        }
        try {
            // A missing required field surfaces in onFailure as a NullPointerException. Kotlin's
            // assert checks this only when the JVM runs with assertions enabled.
            assert(call(TrackWorker(), "{\"id\":\"a1\"}") is NullPointerException)
        } finally {
            empty.stop(0)
            startServer()
        }
    }
}
