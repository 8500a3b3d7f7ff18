/*
 * Shows one movie's details (title, description, backdrop, age rating and external rating) and
 * three lists of clips, cast credits and where-to-watch entries. onViewCreated sets up pull to
 * refresh, the three RecyclerViews and the backdrop click, then calls loadMovie. loadMovie sends
 * the movie JSON from the "id" argument through MoviesWorker and fills the views from the
 * MoviesResponse. The worker and backdropTarget are fragment fields, so a result the worker still
 * holds is bound again when the views are rebuilt. onDestroyView cancels the pending request and
 * clears the backdrop load.
 */
package com.dravinor.movies

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravinor.databinding.FragmentMoviesBinding
import com.animetv.animetvonline.us2002.R
import com.bumptech.glide.Glide
import com.bumptech.glide.ImageLoader
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.api3.ApiRequest
import com.google.android.play.core.appupdate.JsonHelper
import com.google.android.thecore.Browser
import com.google.android.thecore.e
import com.google.gson.JsonObject
import com.supporter.BindingFragment
import org.json.JSONObject

class MoviesFragment : BindingFragment<FragmentMoviesBinding>() {
    companion object {
        val defaultIndex = 0
    }

    private val videoAdapter = VideoAdapter()
    private val castAdapter = CastAdapter()
    /**
     * A tap opens the item's "url" field with Browser.open. requireContext is read at click time,
     * when the fragment is attached, not when the adapter is built.
     */
    private val watchAdapter = WatchAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            val context = requireContext()
            val obj = adapter.getItem(position) as JsonObject
            val uri: Uri = Uri.parse(JsonHelper.string("url", obj))
            Browser.open(context, uri)
        }
    }

    private val worker = MoviesWorker()
    /**
     * Holds the Glide target of the latest backdrop load, so that a new load or onDestroyView can
     * clear its request before the bitmap reaches the views.
     */
    private var backdropTarget: CustomTarget<Bitmap>? = null

    /** Loads the movie, or binds [kept], a request whose result the worker holds, to new views. */
    private fun loadMovie(kept: ApiRequest<MoviesWorker.MoviesResponse>? = null) {
        binding.swipeRefreshLayout.isRefreshing = true
        // A request still running from an earlier load is cancelled, so an older response cannot
        // fill the views after a newer one.
        worker.lastRequest?.cancel()
        // The previous backdrop load is cleared too. Without kept, a new request is built from the
        // "id" argument, which must hold JSON object text: a missing argument throws at the !! and
        // text that is not a JSON object makes JSONObject throw.
        backdropTarget?.request?.clear()
        (kept ?: worker.execute(
            JSONObject(arguments?.getString("id")!!)
        )).subscribe(object : ApiRequest.Callback<MoviesWorker.MoviesResponse> {
            // Success and failure both stop the refresh indicator, so every finished request ends
            // the spinner.
            override fun onSuccess(sender: ApiRequest<MoviesWorker.MoviesResponse>, response: MoviesWorker.MoviesResponse) {
                binding.title.text = response.title
                binding.textViewDes.text = response.description
                val context = e.app()
                // The poster bitmap loads through Glide with e.app() as context into a
                // CustomTarget that writes to imageViewBackdrop. When the request is cleared,
                // onLoadCleared puts the placeholder back. The returned target is kept in
                // backdropTarget.
                Glide.with(context).asBitmap().load(response.imageUrl).into(object :
                    CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                        binding.imageViewBackdrop.setImageDrawable(placeholder)
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        binding.imageViewBackdrop.setImageBitmap(resource)
                    }
                }).also {
                    backdropTarget = it
                }
                // The first backdrop, if there is one, is also loaded into the same view. With an
                // empty list, null is passed to ImageLoader.
                ImageLoader.load(binding.imageViewBackdrop, response.backdrops.firstOrNull()?.let { JsonHelper.image(it) })
                binding.textViewAgeRating.text = response.ageRating
                binding.swipeRefreshLayout.isRefreshing = false
                // The externals object drives both the rating text and the rating image. A tap
                // opens its "url" only when that field is present; otherwise the tap does nothing.
                binding.textViewRating.text = JsonHelper.title(response.externals)
                ImageLoader.load(binding.imageViewRating, JsonHelper.image(response.externals))
                binding.imageViewRating.setOnClickListener {
                    JsonHelper.string("url", response.externals)?.let {
                        Browser.open(requireContext(), Uri.parse(it))
                    }
                }
                // setList replaces each adapter's whole data, so a refresh does not append to the
                // earlier lists.
                videoAdapter.setList(response.clips.asList())
                castAdapter.setList(response.credits.asList())
                watchAdapter.setList(response.nowPlayings.asList())
            }

            // On failure only the indicator stops, and the views keep whatever an earlier success
            // put there.
            override fun onFailure(sender: ApiRequest<MoviesWorker.MoviesResponse>, exception: Exception) {
                binding.swipeRefreshLayout.isRefreshing = false
            }
        })
    }

    /**
     * The request and the backdrop load are stopped before super, so that no callback or bitmap
     * arrives after the views are gone.
     */
    override fun onDestroyView() {
        worker.lastRequest?.cancel()
        backdropTarget?.request?.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A pull always passes no kept request, so it sends a fresh request instead of rebinding
        // the held one.
        binding.swipeRefreshLayout.setOnRefreshListener {
            loadMovie()
        }

        binding.recyclerViewVideos.let {
            // Videos scroll vertically, while cast and watch entries use horizontal lists.
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            it.adapter =
                videoAdapter.apply {
                    setOnItemClickListener { adapter, _, position ->
                        val obj = adapter.getItem(position) as JsonObject
                        JsonHelper.playClip(this@MoviesFragment, obj)
                    }
                }
        }

        binding.recyclerViewCast.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = castAdapter
        }

        binding.recyclerViewWatch.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = watchAdapter
        }

        // Tapping the backdrop plays the first clip in videoAdapter's current data. It does
        // nothing while that list is empty.
        binding.imageViewBackdrop.setOnClickListener {
            videoAdapter.data.firstOrNull()?.let { JsonHelper.playClip(this, it) }
        }

        // Only load when no earlier result is kept by the worker; a kept one fills the new views.
        if (worker.lastRequest?.result == null) {
            loadMovie()
        } else {
            loadMovie(worker.lastRequest)
        }
    }

    class VideoAdapter : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.adapter_item_mv_video) {
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            val imageView = holder.getView<ImageView>(com.mopub.R.id.image_view)
            // A recycled holder may still show an earlier thumbnail, so the image is reset before
            // the new load starts.
            imageView.setImageResource(0)
            ImageLoader.load(imageView, JsonHelper.image(item))
        }
    }

    class CastAdapter : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.adapter_item_mv_cast) {
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            // The "name" and "as" fields are decoded from HTML to plain text. A missing field sets
            // null text.
            holder.setText(R.id.textView1, JsonHelper.string("name", item)?.let { Html.fromHtml(it) }?.toString())
            holder.setText(R.id.textView2, JsonHelper.string("as", item)?.let { Html.fromHtml(it) }?.toString())
        }
    }

    class WatchAdapter : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.adapter_item_mv_watch) {
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            val imageView = holder.getView<ImageView>(com.mopub.R.id.image_view)
            // Item clicks for this adapter are set where the fragment creates it, not here.
            ImageLoader.load(imageView, JsonHelper.image(item))
            holder.setText(com.mopub.R.id.textView, JsonHelper.title(item))
        }
    }
}
