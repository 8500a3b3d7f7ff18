/*
 * Opens a URI in whatever app handles ACTION_VIEW; NEW_TASK lets this start from a non-activity
 * context such as the application.
 */
package com.google.android.thecore

import android.content.Context
import android.content.Intent
import android.net.Uri

object Browser {
    /** Opens [uri] outside the app. */
    fun open(context: Context, uri: Uri) {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
