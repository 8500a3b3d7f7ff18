/*
 * Logs, under the WebPlayer tag, the value a page script evaluated to, labelled with the number
 * its caller gave.
 */
package com.google.android.api3.modules.webview

import android.util.Log
import android.webkit.ValueCallback

/**
 * Receives the value of the page script number [n] that the player ran.
 */
class ScriptValueLogger(private val n: Int) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Log.d("WebPlayer", "script $n: $value")
    }
}
