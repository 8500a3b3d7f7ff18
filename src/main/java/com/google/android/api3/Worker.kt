/*
 * Each execute sends one JSON POST to the api_url address on a shared daemon pool and returns an
 * ApiRequest at once. The body carries the worker's id, type, key and input. A 200 answer is
 * parsed, passed through wrapRequest and delivered on the main thread; any other status or
 * exception is delivered as a failure. Only the newest request is remembered, for cancelling.
 */
package com.google.android.api3

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.room.ScreenArguments
import com.animetv.animetvonline.us2002.R
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Sends requests tagged with [key] to the API server named by the api_url setting and wraps each
 * answer with [wrapRequest].
 */
abstract class Worker<T>(private val id: WorkerId, private val key: String) {

    /** The last request. */
    var lastRequest: ApiRequest<T>? = null
        private set

    /** Wraps an answer in the type that callers read. */
    open fun wrapRequest(res: ApiResult.Response): ApiResult.Response = res

    /** Cancels the last request when the owner is destroyed. */
    fun cancelOnDestroy(owner: LifecycleOwner) {
        // Cancels whichever request is last when the owner is destroyed; earlier requests still
        // deliver.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) lastRequest?.cancel()
        })
    }

    /** Starts a request with [input] (a JSONObject, a screen's ScreenArguments, or null). */
    fun execute(input: Any? = null): ApiRequest<T> {
        val request = ApiRequest<T>()
        // Set before sending, so a destroy during the call cancels this newest request.
        lastRequest = request
        val body = JsonObject().apply {
            // ISO-8859-1 maps each byte to one char, so every byte value from 0 to 255 survives in
            // the string.
            addProperty("id", String(id.idBytes(), Charsets.ISO_8859_1))
            addProperty("type", id.idType())
            addProperty("key", key)
            add("input", toJson(input))
        }.toString()
        val address = com.google.android.thecore.e.app().getString(R.string.api_url)
        executor.execute {
            var result: T? = null
            var failure: Exception? = null
            try {
                val connection = URL(address).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
                // Any status but 200 becomes a failure before the body is read.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IOException("$key: HTTP ${connection.responseCode}")
                }
                val text = connection.inputStream.bufferedReader().use { it.readText() }
                @Suppress("UNCHECKED_CAST")
                result = wrapRequest(ApiResult.Response(connection.responseCode, JsonParser.parseString(text).asJsonObject)) as T
            } catch (exception: Exception) {
                failure = exception
            }
            // Posting to the main looper runs every callback on the UI thread, whichever pool
            // thread did the work.
            Handler(Looper.getMainLooper()).post { request.deliver(result, failure) }
        }
        return request
    }

    private fun toJson(input: Any?): JsonElement = when (input) {
        null -> JsonNull.INSTANCE
        is ScreenArguments -> JsonObject().apply { input.bundle.keySet().forEach { addProperty(it, input.bundle.get(it)?.toString()) } }
        else -> JsonParser.parseString(input.toString())
    }

    companion object {
        /**
         * Daemon threads don't keep the process alive; the cached pool reuses idle threads and
         * adds one for each extra concurrent request.
         */
        private val executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
    }
}
