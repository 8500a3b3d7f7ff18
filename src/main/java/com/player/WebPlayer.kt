/*
 * Holds the parts of a web page player. The JavaScript bridge forwards the page's fullscreen and
 * play-pause calls to the listener on the main thread. The active client applies the config's URL
 * rules and state scripts, while the detached one cancels all navigation. A long-press handler
 * consumes long presses.
 */
package com.player

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.android.api3.modules.webview.ScriptValueLogger
import java.io.ByteArrayInputStream

/**
 * A player page in [webView], set up by [config]; it asks [listener] for fullscreen and play/pause.
 */
class WebPlayer {
    interface Listener {
        fun onFullscreenToggleRequested(player: WebPlayer)
        fun onPlayPauseRequested(player: WebPlayer)
    }

    var listener: Listener? = null
    var webView: WebView? = null
    var config: PlayerConfig? = null
}

/**
 * Describes one page and how to treat it; the state scripts run only when set, and the js fields
 * hold script text.
 */
class PlayerConfig(
    val url: String,
    val userAgent: String?,
    val headers: Map<String, String>?,
    val mimeType: String?,
    val encoding: String?,
    val body: String?,
    val avatarImageUrl: String?,
    val mediaPlaybackRequiresUserGesture: Boolean,
    val onActivityStop: String?,
    val onActivityStart: String?,
    val ignoreUrlRegex: String?,
    val blockUrlRegex: String?,
    val jsForStateStart: String? = null,
    val jsForStateFinish: String? = null,
    val jsToGetCurrentTime: String = "",
    val jsToSeek: String = "",
    val jsForDurationGetting: String = "",
    val jsToPlayOrPause: String = "",
)

/** The page's aPlayer object: its calls reach the player's listener on the main thread. */
class PlayerJsInterface(private val player: WebPlayer) {
    /**
     * JavascriptInterface methods are called on a WebView background thread, so each call is
     * posted here before it touches the listener.
     */
    private val main = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun toggleFullscreen() {
        // The listener is read when the post runs, so a listener cleared in the meantime gets no
        // call.
        main.post { player.listener?.onFullscreenToggleRequested(player) }
    }

    @JavascriptInterface
    fun playPause() {
        main.post { player.listener?.onPlayPauseRequested(player) }
    }
}

/** The player's chrome client: the page's dialogs, progress and fullscreen video. */
class PlayerChromeClient : WebChromeClient()

/**
 * Keeps the page where [config] says: answers blocked addresses empty, ignores navigation to
 * ignored ones, and runs the state scripts when a page starts and finishes.
 */
class PlayerWebViewClient(private val config: PlayerConfig) : WebViewClient() {
    /**
     * Compiled once per client; a null pattern turns that rule off.
     */
    private val ignore = config.ignoreUrlRegex?.toRegex()
    private val block = config.blockUrlRegex?.toRegex()

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        ignore?.matches(request.url.toString()) == true

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        if (block?.matches(request.url.toString()) == true) {
            // An empty text body answers the request, so no network call is made for that address.
            WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0)))
        } else null

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        // 4 and 5 only label the log lines of the start and finish scripts.
        config.jsForStateStart?.let { view.evaluateJavascript(it, ScriptValueLogger(4)) }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        config.jsForStateFinish?.let { view.evaluateJavascript(it, ScriptValueLogger(5)) }
    }
}

/** The client of a player that has left its screen: it loads nothing more. */
class DetachedWebViewClient : WebViewClient() {
    /**
     * Returning true cancels every navigation the page starts.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) = true
}

/** A long press on the player is taken, so that it selects no text. */
class LongClickListener : View.OnLongClickListener {
    /**
     * Returning true marks the long press as consumed.
     */
    override fun onLongClick(view: View) = true
}
