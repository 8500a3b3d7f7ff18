package com.dravinor.movies

import android.text.Html
import com.dravinor.WorkerId
import com.google.android.api3.Worker
import com.google.android.api3.a_2
import com.google.android.play.core.appupdate.f_2

class MoviesWorker : Worker(WorkerId, "MOVIES") {
    /**
     * Wraps every raw result so callbacks receive MoviesResponse with its parsed fields.
     */
    override fun h(res: a_2.c_2): a_2.c_2 {
        return MoviesResponse(res)
    }

    class MoviesResponse(res: a_2.c_2) : a_2.c_2(res) {
        val title = f_2.W(b)
        val imageUrl = f_2.N(b)
        /**
         * The HTML description is turned into plain text once here, not on every bind.
         */
        val description: String? = f_2.U("des", b)?.let { Html.fromHtml(it) }?.toString()
        val ageRating = f_2.U("age", b)
        val time = f_2.U("time", b)
        val clips = f_2.O("clips", b)
        val credits = f_2.O("credits", b)
        val backdrops = f_2.O("backdrops", b)
        /**
         * Gson returns null when "externals" is absent and throws ClassCastException when it is
         * not an object.
         */
        val externals = b.getAsJsonObject("externals")
        val nowPlayings = f_2.O("nowPlayings", b)
    }
}
