/*
 * Supports the For you and playlist pages. Response wrappers pull the items array out of an API
 * answer, and a shared row adapter shows those items. Callbacks fill the adapter and stop the
 * refresh spinner on either outcome. The news page gets a web client that sets the title, an
 * open-in-browser menu entry and the disclaimer's cancel action.
 */
package com.dravinor.fu

import android.net.Uri
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.animetv.animetvonline.us2002.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dravinor.databinding.AdapterLayoutEpBinding
import com.dravinor.recent.RecentFragment
import com.google.android.api3.ApiResult
import com.google.android.api3.ApiRequest
import com.google.android.play.core.appupdate.image
import com.google.android.play.core.appupdate.objects
import com.google.android.play.core.appupdate.subtitle
import com.google.android.play.core.appupdate.title
import com.google.android.thecore.Browser
import com.google.gson.JsonObject
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Items are read once, when the wrapper is constructed; a missing items key gives an empty array.
 */
class FourUItem(res: ApiResult.Response) : ApiResult.Response(res) {
    val items = objects("items", rawData)
}

class PageItem(res: ApiResult.Response) : ApiResult.Response(res) {
    val items = objects("items", rawData)
}

/** The rows of For you and of a playlist page. */
open class SubAdapter(private val fragment: Fragment) : BaseQuickAdapter<JsonObject, SubAdapterViewHolder>(R.layout.adapter_layout_ep) {
    /**
     * convert casts holder.binding back to AdapterLayoutEpBinding, so the holder has to be created
     * here around that binding.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int) =
        SubAdapterViewHolder(AdapterLayoutEpBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun convert(holder: SubAdapterViewHolder, item: JsonObject) {
        val binding = holder.binding as AdapterLayoutEpBinding
        binding.textView.text = item.title()
        binding.textViewSub.text = item.subtitle()
        // Glide is tied to the fragment, so the image load follows the fragment's lifecycle.
        Glide.with(fragment).load(item.image()).into(binding.imageView)
    }
}

/** The first load of For you, on the view's lifecycle: sets the adapter and reloads. */
class FourYouLoader(
    private val fragment: FourYouFragment,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The adapter is attached before reload, so the first request's results have a list to
        // fill.
        fragment.binding.recycleView.adapter = fragment.subAdapter
        fragment.reload()
    }
}

class FourYouCallback(private val fragment: FourYouFragment) : ApiRequest.Callback<FourUItem> {
    override fun onSuccess(sender: ApiRequest<FourUItem>, result: FourUItem) {
        // Replaces every row with the answer's items.
        fragment.subAdapter.setList(result.items.asList())
        fragment.binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun onFailure(sender: ApiRequest<FourUItem>, exception: Exception) {
        // A failure keeps the old rows and only stops the spinner.
        fragment.binding.swipeRefreshLayout.isRefreshing = false
    }
}

class PageAdapterInit(private val fragment: PageFragment) : () -> SubAdapter {
    /**
     * Each call creates a new SubAdapter bound to the page fragment.
     */
    override fun invoke() = SubAdapter(fragment)
}

/** A row tap goes along action_to_track. */
class PageCallback(private val fragment: PageFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        RecentFragment.TrackNavigationAction(fragment, adapter.getItem(position) as JsonObject)()
    }
}

class PageLoadCallback(private val fragment: PageFragment) : ApiRequest.Callback<PageItem> {
    override fun onSuccess(sender: ApiRequest<PageItem>, result: PageItem) {
        fragment.adapter.setList(result.items.asList())
        fragment.binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun onFailure(sender: ApiRequest<PageItem>, exception: Exception) {
        // As on success, the spinner stops, but the current rows stay as they are.
        fragment.binding.swipeRefreshLayout.isRefreshing = false
    }
}

/** Shows the page's title once it has loaded. */
class NewsWebViewClient(private val fragment: NewsFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        // Uses the loaded page's own title as the activity title; when the fragment has no
        // activity, nothing changes.
        fragment.activity?.title = view.title
    }
}

/** A menu entry that opens the page outside the app. */
class NewsMenuProvider(private val fragment: NewsFragment, private val uri: Uri) : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // The entry gets no id, and the handler below does not check which item was chosen, so
        // every selection opens uri and reports it handled.
        menu.add(R.string.open_in_browser)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        Browser.open(fragment.requireContext(), uri)
        return true
    }
}

/** Cancelling the disclaimer leaves the page. */
class DisclaimerCancelListener(private val fragment: NewsFragment) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        // Leaves through the activity's back handling, so the page closes as if Back had been
        // pressed.
        fragment.requireActivity().onBackPressed()
    }
}
