/*
 * Shows the recent list. RecentAdapter renders JsonObject rows in a vertical RecyclerView, and a
 * RecentListener handles both row taps and pull-to-refresh. A FavPageMode built with 1 handles
 * taps on each row's child icon. onViewCreated turns the refresh spinner on and launches a
 * LoadFileTask on CacheDatabase.scope for the recent file, with a RecentLoadCallback holding the
 * fragment. RemoveItemOnFailure and TrackNavigationAction are function objects: the first drops
 * the row at a fixed position when given an error, and the second opens the track destination for
 * one row.
 */
package com.dravinor.recent

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravinor.databinding.RecentBinding
import com.dravinor.db.CacheDatabase
import com.dravinor.db.LoadFileTask
import com.dravinor.fav.FavPageMode
import com.animetv.animetvonline.us2002.R
import com.bumptech.glide.ImageLoader
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.play.core.appupdate.JsonHelper
import com.google.gson.JsonObject
import com.supporter.BindingFragment
import kotlinx.coroutines.launch

class RecentFragment : BindingFragment<RecentBinding>() {

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * Created with the fragment rather than the view, so if the view is recreated, the same
     * adapter and its data are attached to the new RecyclerView.
     */
    val adapter = RecentAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            recycleView.run {
                layoutManager = LinearLayoutManager(context)
                setAdapter(this@RecentFragment.adapter.also {
                    it.setOnItemClickListener(RecentListener(this@RecentFragment))
                    it.setOnItemChildClickListener(FavPageMode(1))
                })
            }
            swipeRefreshLayout.run {
                setOnRefreshListener(RecentListener(this@RecentFragment))
                // The spinner is turned on before the load is launched, and this method never
                // turns it off.
                isRefreshing = true
            }
        }
        val recentCallback = RecentLoadCallback(this)
        val recentFile = CacheDatabase.recentFile()
        CacheDatabase.scope.launch(block = LoadFileTask(recentFile, recentCallback, null))
    }

    /**
     * position is captured when the object is built, and the error is ignored. If rows shift
     * before invoke, removeAt removes whichever row then sits at that index.
     */
    class RemoveItemOnFailure(private val adapter: BaseQuickAdapter<*, *>, private val position: Int) : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            adapter.removeAt(position)
        }
    }

    inner class RecentAdapter : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.adapter_layout_ep) {
        init {
            addChildClickViewIds(R.id.image_view_fav)
        }
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            holder.setText(R.id.text_view, JsonHelper.title(item))
            holder.setText(R.id.text_view_sub, JsonHelper.subtitle(item))
            val imageView = holder.getView<ImageView>(com.mopub.R.id.image_view)
            ImageLoader.load(imageView, JsonHelper.image(item))

            val imageViewFav = holder.getView<ImageView>(R.id.image_view_fav)
            // Rows use the same child view id as the favourites list, but show ic_delete instead
            // of a heart.
            imageViewFav.setImageResource(R.drawable.ic_delete)
        }
    }


    /**
     * The bundle carries the title plus the whole JsonObject serialized by toString under the key
     * id. For example, a model {"a":1} arrives as the string {"a":1}, not as a separate
     * identifier.
     */
    class TrackNavigationAction(private val fragment: Fragment, private val model: JsonObject) : () -> Unit {
        override fun invoke() {
            val bundle = Bundle().also {
                it.putString("title", JsonHelper.title(model))
                it.putString("id", model.toString())
            }
            // findNavController throws if the fragment is not inside a navigation host when
            // invoked.
            NavHostFragment.findNavController(fragment)
                .navigate(R.id.action_to_track, bundle)
        }
    }
}
