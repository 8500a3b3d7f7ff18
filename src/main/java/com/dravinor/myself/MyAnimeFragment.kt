/*
 * Sets up a screen that wires two views to MyAnimeListener instances and starts two LoadFileTask
 * coroutines on CacheDatabase.scope, one for the favourites file and one for the recent file. Each
 * coroutine is paired with a callback that holds this fragment. FavNavigationAction and
 * RecentNavigationAction are function objects that move this fragment's NavController to the
 * favourites or the recent destination when invoked. FavAdapter binds each JsonObject row from the
 * title, subtitle and image that JsonHelper reads out of it.
 */
package com.dravinor.myself

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.dravinor.databinding.MyAnimeBinding
import com.dravinor.db.CacheDatabase
import com.dravinor.db.LoadFileTask
import com.animetv.animetvonline.us2002.R
import com.bumptech.glide.ImageLoader
import androidx.navigation.fragment.NavHostFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.play.core.appupdate.JsonHelper
import com.google.gson.JsonObject
import com.supporter.BindingFragment
import kotlinx.coroutines.launch

class MyAnimeFragment : BindingFragment<MyAnimeBinding>() {

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    init {
        FavAdapter()
    }

    /**
     * Holds the fragment so that findNavController resolves the controller at invoke time; it
     * throws if the fragment is not inside a navigation host by then.
     */
    class FavNavigationAction(private val fragment: MyAnimeFragment) : () -> Unit {
        override fun invoke() {
            NavHostFragment.findNavController(fragment)
                .navigate(R.id.action_to_fav)
        }
    }

    class RecentNavigationAction(private val fragment: MyAnimeFragment) : () -> Unit {
        override fun invoke() {
            NavHostFragment.findNavController(fragment)
                .navigate(R.id.action_to_recent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The indexes 0 and 1 are the only thing that tells the two MyAnimeListener instances
        // apart, so swapping them swaps what each view does.
        binding.run {
            viewFav.setOnClickListener(MyAnimeListener(this@MyAnimeFragment, 0))
            viewRecent.setOnClickListener(MyAnimeListener(this@MyAnimeFragment, 1))
        }

        // Load the favourites file, then the recent file
        val favCallback = FavLoadCallback(this)
        // launch returns a Job without waiting for the task, so results reach the fragment only
        // through the two callbacks.
        val favFile = CacheDatabase.favFile()
        val scope = CacheDatabase.scope
        scope.launch(block = LoadFileTask(favFile, favCallback, null))
        val recentCallback = RecentLoadCallback(this)
        val recentFile = CacheDatabase.recentFile()
        scope.launch(block = LoadFileTask(recentFile, recentCallback, null))
    }

    /**
     * Registering image_view_fav as a child click view lets an item child click listener receive
     * taps on the heart separately from taps on the row.
     */
    inner class FavAdapter : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.adapter_layout_ep) {
        init {
            addChildClickViewIds(R.id.image_view_fav)
        }
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            holder.setText(R.id.text_view, JsonHelper.title(item))
            holder.setText(R.id.text_view_sub, JsonHelper.subtitle(item))
            val imageView = holder.getView<ImageView>(com.mopub.R.id.image_view)
            ImageLoader.load(imageView, JsonHelper.image(item))

            val imageViewFav = holder.getView<ImageView>(R.id.image_view_fav)
            // Every bound row gets ic_heart_yes, whatever the item's contents.
            imageViewFav.setImageResource(R.drawable.ic_heart_yes)
        }
    }
}
