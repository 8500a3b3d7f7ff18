/*
 * Plays episode sources in a WebView and keeps a selectable list of those sources. onCreate wires
 * the WebView into the player and starts loadEpisode, which reads the intent's id JSON, fills the
 * grid and auto-loads the first source through loadSource. loadSource fetches the source details,
 * moves the highlight, builds a PlayerConfig and reconfigures the WebView with it. That config is
 * then shared with the lifecycle and play/pause scripts. requestedOrientation doubles as the
 * fullscreen flag, and toggleFullscreen, onBackPressed and onConfigurationChanged all read it.
 */
package com.dravinor.web

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.dravinor.common.EpMetadataWorker
import com.dravinor.databinding.ActivityVideoDetailBinding
import com.animetv.animetvonline.us2002.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.api3.ApiRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.play.core.appupdate.title
import com.google.android.play.core.appupdate.setActive
import com.google.gson.JsonObject
import com.player.DetachedWebViewClient
import com.player.PlayerChromeClient
import com.player.PlayerConfig
import com.player.PlayerJsInterface
import com.player.PlayerWebViewClient
import com.player.WebPlayer
import com.supporter.BaseBindingActivity

import org.json.JSONObject

class WebPlayerActivity : BaseBindingActivity<ActivityVideoDetailBinding>(), WebPlayer.Listener,
        com.google.android.ad.aoa.AppOpenListener {
    /**
     * The activity is the player's listener until onDestroy clears it.
     */
    private val player = WebPlayer().apply { listener = this@WebPlayerActivity }
    private val episodeWorker = EpMetadataWorker()
    private val sourceWorker = SourceWorker()
    private val episodeAdapter = EpisodeAdapter().apply {
        // A tap reloads the player with the tapped episode object, the same instance the adapter
        // draws.
        setOnItemClickListener { _, _, position -> loadSource(data[position]) }
    }

    override fun onAppOpenAd(ad: AppOpenAd?) {}

    override fun onFullscreenToggleRequested(player: WebPlayer) {
        toggleFullscreen()
    }

    /**
     * Portrait or unspecified counts as windowed, so this call enters immersive landscape. Any
     * other value exits. For example, SENSOR_LANDSCAPE is restored to UNSPECIFIED with visible
     * system UI.
     */
    private fun toggleFullscreen() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    override fun onPlayPauseRequested(player: WebPlayer) {
        // Does nothing until a source has loaded. When the source gave no script, an empty string
        // is evaluated.
        player.config?.jsToPlayOrPause?.let { player.webView?.evaluateJavascript(it, com.google.android.api3.modules.webview.ScriptValueLogger(3)) }
    }

    private fun loadEpisode() {
        binding.swipeRefreshLayout.isRefreshing = true
        // The id extra must hold JSON object text. A missing extra fails on !!, and malformed text
        // fails in the JSONObject constructor.
        episodeWorker.execute(JSONObject(intent.getStringExtra("id")!!)).subscribe(object : ApiRequest.Callback<EpMetadataWorker.MetadataResponse> {
            override fun onSuccess(sender: ApiRequest<EpMetadataWorker.MetadataResponse>, response: EpMetadataWorker.MetadataResponse) {
                // Pull-to-refresh is switched off once metadata loads. onFailure re-enables it so
                // the user can retry, because the refresh listener calls loadEpisode.
                binding.swipeRefreshLayout.isEnabled = false
                binding.swipeRefreshLayout.isRefreshing = false
                binding.textView.text = "Episode: ${response.title}"
                binding.textViewSub.text = response.subtitle
                (binding.recyclerView.layoutManager as GridLayoutManager).spanCount = response.columns
                // The list copy holds the same JsonObject instances, so flags set later by
                // loadSource show up in the rows.
                episodeAdapter.setList(response.sources.toMutableList())
                // An empty source list leaves the player unloaded.
                response.sources.firstOrNull()?.let(::loadSource)
            }

            override fun onFailure(sender: ApiRequest<EpMetadataWorker.MetadataResponse>, exception: Exception) {
                binding.swipeRefreshLayout.isEnabled = true
                binding.swipeRefreshLayout.isRefreshing = false
            }
        })
    }

    override fun onBackPressed() {
        // While in forced landscape, Back only leaves fullscreen. Otherwise the screen closes
        // through the callback handed to Interstitial.show.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            toggleFullscreen()
        } else {
            com.google.android.ad.interstitial.Interstitial.show(com.google.android.ad.interstitial.Interstitial.shared, this, ::invokeSuperOnBackPressed)
        }
    }

    private fun invokeSuperOnBackPressed() {
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This checks the requested orientation, not the physical one, matching the flag set by
        // toggleFullscreen.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            binding.webView.layoutParams = (binding.webView.layoutParams as ConstraintLayout.LayoutParams).apply {
                // In fullscreen the 16:9 ratio is dropped so the WebView fills the parent height,
                // and the close button is hidden.
                dimensionRatio = null
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            binding.close.visibility = View.GONE
        } else {
            binding.webView.layoutParams = (binding.webView.layoutParams as ConstraintLayout.LayoutParams).apply {
                dimensionRatio = "16:9"
                height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            }
            binding.close.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // JavaScript and DOM storage are enabled here, before any source page is loaded.
        player.webView = binding.webView.apply {
            settings.let {
                it.javaScriptEnabled = true
                it.domStorageEnabled = true
            }
            // Removing first guarantees the aPlayer name is bound to this player's interface, even
            // if it was registered before.
            removeJavascriptInterface("aPlayer")
            addJavascriptInterface(PlayerJsInterface(player), "aPlayer")
        }
        binding.swipeRefreshLayout.setOnRefreshListener(::loadEpisode)
        with(binding.recyclerView) {
            // Falls back to 1 column when there is no earlier metadata result. onSuccess sets the
            // real span count later.
            layoutManager = GridLayoutManager(context, episodeWorker.lastRequest?.result?.columns ?: 1)
            adapter = episodeAdapter
        }
        binding.close.setOnClickListener {
            finish()
        }
        // Runs on every creation, so a recreated activity fetches the metadata again.
        loadEpisode()
    }

    override fun onDestroy() {
        // Detaching the listener and WebView before super stops late player callbacks from
        // reaching a destroyed activity. It also makes a pending loadSource skip the WebView.
        player.listener = null
        player.webView?.let { v ->
            v.removeJavascriptInterface("aPlayer")
            // The player's client is swapped out before stopLoading, so it no longer handles that
            // WebView's events.
            v.webViewClient = DetachedWebViewClient()
            v.stopLoading()
        }
        player.webView = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Runs only after a source has loaded and supplied an onActivityStart script. onStop
        // mirrors this with onActivityStop.
        player.config?.onActivityStart?.let { script ->
            player.webView?.evaluateJavascript(script, com.google.android.api3.modules.webview.ScriptValueLogger(1))
        }
    }

    override fun onStop() {
        super.onStop()
        player.config?.onActivityStop?.let { script ->
            player.webView?.evaluateJavascript(script, com.google.android.api3.modules.webview.ScriptValueLogger(2))
        }
    }

    private inner class EpisodeAdapter : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.epi) {
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            holder.getView<TextView>(R.id.text_view).apply {
                text = item.title()
                // A row is highlighted only when its active flag is exactly true. A missing key
                // draws the normal background.
                if (item.get("active")?.asBoolean == true) {
                    setBackgroundColor(this@WebPlayerActivity.resources.getColor(R.color.colorPrimary))
                } else {
                    setBackgroundColor(this@WebPlayerActivity.resources.getColor(R.color.itemBackground))
                }
            }
        }
    }

    private fun loadSource(episode: JsonObject) {
        binding.swipeRefreshLayout.isRefreshing = true
        // The Gson object goes through its JSON text because the worker takes an org.json
        // JSONObject.
        sourceWorker.execute(JSONObject(episode.toString())).subscribe(object : ApiRequest.Callback<SourceWorker.SourceDetailResult> {
            override fun onSuccess(sender: ApiRequest<SourceWorker.SourceDetailResult>, response: SourceWorker.SourceDetailResult) {
                // The highlight moves only on success, so a failed source keeps the previous
                // episode marked. Every row is cleared before the loaded one is set.
                episodeAdapter.data.forEach { it.setActive(false) }
                episode.setActive(true)
                episodeAdapter.notifyDataSetChanged()
                binding.swipeRefreshLayout.isRefreshing = false
                val config = PlayerConfig(
                        response.url,
                        response.userAgent,
                        response.headers,
                        response.mimeType,
                        response.encoding,
                        response.body,
                        response.avatarImageUrl,
                        response.mprugEnabled,
                        response.onActivityStopScript,
                        response.onActivityStartScript,
                        response.ignoreUrlRegex,
                        response.blockUrlRegex,
                        jsForStateStart = response.jsForStateStart,
                        jsForStateFinish = response.jsForStateFinish,
                        jsToGetCurrentTime = response.jsToGetCurrentTime,
                        jsToSeek = response.jsToSeek,
                        jsForDurationGetting = response.jsForDurationGetting,
                        jsToPlayOrPause = response.jsToPlayOrPause,
                )
                // If onDestroy already cleared the WebView, the fetched source is dropped.
                player.webView?.let { v ->
                    v.stopLoading()
                    // The current load is stopped and the config replaced before clients are set.
                    // This way the new clients and later scripts all see the new source.
                    player.config = config
                    val settings = v.settings
                    // Without a ua value, the WebView keeps whatever user agent it had before.
                    config.userAgent?.let { settings.userAgentString = it }
                    // Applied before loading so it governs media on the new page.
                    settings.mediaPlaybackRequiresUserGesture = config.mediaPlaybackRequiresUserGesture
                    v.webChromeClient = PlayerChromeClient()
                    v.webViewClient = PlayerWebViewClient(config)
                    when {
                        // body wins over headers: the HTML is loaded with url as its base URL, and
                        // headers are not sent.
                        config.body != null -> v.loadDataWithBaseURL(config.url, config.body, config.mimeType, config.encoding, null)
                        // Custom headers are used only for a plain URL load without body.
                        config.headers != null -> v.loadUrl(config.url, config.headers)
                        else -> v.loadUrl(config.url)
                    }
                }
            }

            // Only the spinner is cleared; the player and the highlight stay on the previous
            // source.
            override fun onFailure(sender: ApiRequest<SourceWorker.SourceDetailResult>, exception: Exception) {
                binding.swipeRefreshLayout.isRefreshing = false
            }
        })
    }

    companion object
}
