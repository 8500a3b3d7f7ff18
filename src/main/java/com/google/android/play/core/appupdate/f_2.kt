package com.google.android.play.core.appupdate

import android.net.Uri
import androidx.fragment.app.Fragment
import com.google.android.thecore.l
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The text under [key], or null when it is missing or null. */
fun U(key: String, json: JsonObject?): String? = json?.get(key)?.takeUnless { it.isJsonNull }?.asString

/** The objects of the array under [key]; none when it is missing. */
fun O(key: String, json: JsonObject): Array<JsonObject> =
    Gson().fromJson(json.get(key) ?: JsonArray(), Array<JsonObject>::class.java)

fun JsonObject?.W(): String? = U("title", this)

fun JsonObject?.V(): String? = U("subtitle", this)

fun JsonObject?.N(): String? = U("image", this)

fun JsonObject?.M(): String? = U("id", this)

/** Marks a source as the one playing, or not. */
fun JsonObject.g(active: Boolean) = addProperty("active", active)

object f_2 {
    fun U(key: String, json: JsonObject?) = com.google.android.play.core.appupdate.U(key, json)

    fun O(key: String, json: JsonObject) = com.google.android.play.core.appupdate.O(key, json)

    fun W(json: JsonObject?) = json.W()

    fun V(json: JsonObject?) = json.V()

    fun N(json: JsonObject?) = json.N()

    /** Plays a clip: opens its address. */
    fun Q0(fragment: Fragment, clip: JsonObject) {
        U("url", clip)?.let { l.a(fragment.requireContext(), Uri.parse(it)) }
    }
}
