/*
 * Shows top movies from TopMoviesWorker in a three-column grid, where both pull to refresh and
 * load more call loadTopMovies. Tapping an item navigates to the movie screen with the item's JSON
 * and title. Each success replaces the whole list and leaves load more on only while the
 * response's hasNext is true. On a rebuilt view, a result the worker already holds only restores
 * that flag.
 */
package com.dravinor.movies

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.dravinor.databinding.FragmentTopMoviesBinding
import com.animetv.animetvonline.us2002.R
import com.bumptech.glide.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.api3.ApiRequest
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.JsonObject
import com.supporter.BindingFragment

class TopMoviesFragment : BindingFragment<FragmentTopMoviesBinding>() {
    companion object {
        val defaultIndex = 0
    }

    /**
     * "id" carries the whole item as JSON text, which MoviesFragment parses back with JSONObject.
     * "title" falls back to "Undefined" when the item has none.
     */
    private val adapter = TopMoviesAdapter().apply {
        setOnItemClickListener { adapter, _, position ->
            val obj = adapter.getItem(position) as JsonObject
            val navController = NavHostFragment.findNavController(this@TopMoviesFragment)
            val bundle = Bundle()
            bundle.putString("id", obj.toString())
            bundle.putString("title", com.google.android.play.core.appupdate.JsonHelper.title(obj) ?: "Undefined")
            navController.navigate(R.id.action_to_movies, bundle)
        }
    }

    private val worker = TopMoviesWorker()

    fun loadTopMovies() {
        binding.swipeRefreshLayout.isRefreshing = true
        worker.execute().subscribe(object : ApiRequest.Callback<TopMoviesWorker.TopMoviesResponse> {
            override fun onSuccess(
                sender: ApiRequest<TopMoviesWorker.TopMoviesResponse>,
                response: TopMoviesWorker.TopMoviesResponse
            ) {
                adapter.setList(response.items.toList())
                binding.swipeRefreshLayout.isRefreshing = false
                // A false hasNext turns load more off, so reaching the grid's end no longer calls
                // loadTopMovies.
                adapter.loadMoreModule.isEnableLoadMore = response.hasNext
            }

            override fun onFailure(sender: ApiRequest<TopMoviesWorker.TopMoviesResponse>, exception: Exception) {
                binding.swipeRefreshLayout.isRefreshing = false
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.swipeRefreshLayout.setOnRefreshListener {
            loadTopMovies()
        }

        binding.recyclerview.layoutManager = GridLayoutManager(context, 3)
        binding.recyclerview.adapter = adapter
        adapter.loadMoreModule.apply {
            // Load more reuses loadTopMovies, the same path as a pull to refresh.
            setOnLoadMoreListener(OnLoadMoreListener {
                loadTopMovies()
            })
            isEnableLoadMore = true
        }

        // The adapter is a fragment field, so its list survives the view and only the load-more
        // flag needs restoring. With no held result, load more stays off until the first response
        // decides it, so the listener cannot fire while that request runs.
        worker.lastRequest?.result?.let {
            adapter.loadMoreModule.isEnableLoadMore = it.hasNext
        } ?: run {
            adapter.loadMoreModule.isEnableLoadMore = false
            loadTopMovies()
        }
    }

    class TopMoviesAdapter : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.adapter_item_grid),
        LoadMoreModule {
        /**
         * Supplies the BaseLoadMoreModule that loadMoreModule returns for this adapter.
         */
        override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
            return BaseLoadMoreModule(baseQuickAdapter)
        }

        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            // The "hRatio" string becomes the card's ConstraintLayout dimensionRatio, in that
            // layout's ratio form such as "2:3". When JsonHelper returns null, null is set.
            holder.setText(com.mopub.R.id.textView, com.google.android.play.core.appupdate.JsonHelper.title(item))
            (holder.getView<View>(R.id.cardView).layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                com.google.android.play.core.appupdate.JsonHelper.string("hRatio", item)
            ImageLoader.load(
                holder.getView<ImageView>(com.mopub.R.id.image_view),
                com.google.android.play.core.appupdate.JsonHelper.image(item)
            )
        }
    }
}
