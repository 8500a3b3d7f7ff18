package com.player

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class AWebView : WebView {
    companion object {
        const val DEFAULT_FLAGS = 0
    }

    constructor(context: Context) : this(context, null)
    /**
     * The one-argument constructor delegates here, so every instance gets the long-press listener.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        isLongClickable = true
        setOnLongClickListener(LongClickListener())
    }
}
