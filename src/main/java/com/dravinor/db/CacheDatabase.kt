/*
 * Keeps the favourite and recent items as JSON files, one folder per store under the app's files
 * directory, and provides a shared IO scope for loading them. Each lookup creates its folder if
 * needed.
 */
package com.dravinor.db

import com.google.android.thecore.e
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app's stores: the FAV and RECENT folders under filesDir, one JSON file an item.
 */
object CacheDatabase {
    /**
     * SupervisorJob keeps one failed load from cancelling the others in this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun favFile() = store("FAV")

    fun recentFile() = store("RECENT")

    private fun store(name: String) = File(e.app().filesDir, name).also { it.mkdirs() }

    /** Deletes the file that holds [item] in [store]. */
    fun delete(store: File, item: JsonObject) {
        // Finds the item by reading every file and comparing whole JSON objects, so the first
        // equal file is the one removed.
        val file = store.listFiles()?.firstOrNull { read(it) == item }
        if (file == null || !file.delete()) throw IOException("${store.name}: no file holds $item")
    }

    internal fun read(file: File): JsonObject = JsonParser.parseString(file.readText()).asJsonObject
}
