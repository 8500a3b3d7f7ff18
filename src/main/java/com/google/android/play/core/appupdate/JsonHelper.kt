/*
 * Reads fields from API JSON: nullable text lookups, object arrays through Gson, and getters for
 * common keys, in both function and object form. playClip opens a clip's url in an outside app.
 */
package com.google.android.play.core.appupdate

import android.net.Uri
import androidx.fragment.app.Fragment
import com.google.android.thecore.Browser
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The text under [key], or null when it is missing or null. */
fun string(key: String, json: JsonObject?): String? = json?.get(key)?.takeUnless { it.isJsonNull }?.asString

/** The objects of the array under [key]; none when it is missing. */
fun objects(key: String, json: JsonObject): Array<JsonObject> =
    Gson().fromJson(json.get(key) ?: JsonArray(), Array<JsonObject>::class.java)

/**
 * Also works on a null receiver and then returns null, because string accepts a null object.
 */
fun JsonObject?.title(): String? = string("title", this)

fun JsonObject?.subtitle(): String? = string("subtitle", this)

fun JsonObject?.image(): String? = string("image", this)

/**
 * Read through asString, so a numeric id comes back as its digits, for example "42".
 */
fun JsonObject?.id(): String? = string("id", this)

/** Marks a source as the one playing, or not. */
fun JsonObject.setActive(active: Boolean) = addProperty("active", active)

object JsonHelper {
    fun string(key: String, json: JsonObject?) = com.google.android.play.core.appupdate.string(key, json)

    fun objects(key: String, json: JsonObject) = com.google.android.play.core.appupdate.objects(key, json)

    fun title(json: JsonObject?) = json.title()

    fun subtitle(json: JsonObject?) = json.subtitle()

    fun image(json: JsonObject?) = json.image()

    /** Plays a clip: opens its address. */
    fun playClip(fragment: Fragment, clip: JsonObject) {
        // A clip with no url, or a null one, opens nothing.
        string("url", clip)?.let { Browser.open(fragment.requireContext(), Uri.parse(it)) }
    }
}
