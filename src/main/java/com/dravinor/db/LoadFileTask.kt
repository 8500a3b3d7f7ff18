/*
 * A coroutine body that lists a store folder on the caller's dispatcher and then hands the parsed
 * items to a callback on the main thread; launched on CacheDatabase.scope, the reading happens on
 * IO.
 */
package com.dravinor.db

import com.google.gson.JsonObject
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads every item of the store [file] and hands them to [callback] on the main thread.
 */
class LoadFileTask(
    private val file: File,
    private val callback: (MutableList<JsonObject>) -> Unit,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Sorting by file name gives a stable order; a missing folder yields an empty list.
        val items = file.listFiles()?.sortedBy { it.name }?.map { CacheDatabase.read(it) }.orEmpty().toMutableList()
        withContext(Dispatchers.Main) { callback(items) }
    }
}
