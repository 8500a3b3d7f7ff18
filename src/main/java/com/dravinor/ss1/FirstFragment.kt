/*
 * Shows the "SS1_NEW" feed as a vertical list of titled sections, each holding a horizontal row or
 * a grid of cards. loadData runs Ss1Worker and turns every returned object into a SectionItem. It
 * hands that list to SectionAdapter, whose convert picks a layout manager and child adapter per
 * section type. Swipe-to-refresh and load-more both get HomeListener instances. A fetch starts on
 * view creation only when the worker holds no earlier result.
 */
package com.dravinor.ss1

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravinor.common.MultiSectionAdapter
import com.dravinor.databinding.RecentBinding
import com.animetv.animetvonline.us2002.R
import com.bumptech.glide.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.api3.ApiRequest
import com.google.android.play.core.appupdate.image
import com.google.android.play.core.appupdate.objects
import com.google.android.play.core.appupdate.string
import com.google.android.play.core.appupdate.title
import com.google.gson.JsonObject
import com.supporter.BindingFragment

/**
 * First fragment
 */
class FirstFragment : BindingFragment<RecentBinding>() {

    /**
     * Created with the fragment, not the view, so onViewCreated reattaches the same adapter and
     * its sections.
     */
    private val adapter = SectionAdapter()
    /**
     * Kept on the fragment so onViewCreated can check its lastRequest before fetching again.
     */
    private val worker = Ss1Worker()

    /**
     * Load data
     *
     */
    fun loadData() {
        // The spinner starts here and is cleared in both callbacks.
        binding.swipeRefreshLayout.setRefreshing(true)
        worker.execute().subscribe(object : ApiRequest.Callback<Ss1Worker.Ss1Response> {
            override fun onSuccess(sender: ApiRequest<Ss1Worker.Ss1Response>, result: Ss1Worker.Ss1Response) {
                // Replaces the whole section list rather than appending to it.
                adapter.setList(buildSections(result.items))
                binding.swipeRefreshLayout.setRefreshing(false)
                // Load-more stays enabled only while the raw response contains a "next" key.
                adapter.loadMoreModule.isEnableLoadMore = result.rawData.has("next")
            }
            override fun onFailure(sender: ApiRequest<Ss1Worker.Ss1Response>, exception: Exception) {
                binding.swipeRefreshLayout.setRefreshing(false)
            }
        })
    }

    /**
     * On view created
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.swipeRefreshLayout.setOnRefreshListener(HomeListener(this))
        binding.recycleView.layoutManager = LinearLayoutManager(context)
        binding.recycleView.adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener(HomeListener(this))
        // Enabled before any response; the first successful loadData turns it off when no "next"
        // key comes back.
        adapter.loadMoreModule.isEnableLoadMore = true

        // True when there is no earlier request or it has no result yet, so a recreated view
        // reuses the data already in the adapter.
        if(worker.lastRequest?.result == null){
            loadData()
        }
    }

    /**
     * Keeps input order and presizes the list to the array length; an empty array yields an empty
     * list.
     */
    fun buildSections(array : Array<JsonObject>) : MutableList<SectionItem> {
        return array.mapTo(ArrayList<SectionItem>(array.size)) { item ->
            SectionItem(item).also {
                // Each section's child adapter gets its own FragmentCallback built on this
                // fragment as its item click listener.
                it.getChildAdapter().setOnItemClickListener(FragmentCallback(this@FirstFragment))
            }
        }
    }

    /**
     * Card for TYPE_SMALL sections: the card's aspect ratio is set from the item's "hRatio" string
     * on its existing layout params.
     */
    internal class SmallCardAdapter : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.adapter_item_home_0_e) {
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            holder.setText(R.id.textView, item.title())
            val cardView = holder.getView<View>(R.id.cardView)
            val lp = cardView.layoutParams as ConstraintLayout.LayoutParams
            lp.dimensionRatio = string("hRatio", item)
            holder.getView<ImageView>(R.id.image_view).loadImage(item.image())
        }
    }

    /**
     * Card for every non-small section; the same as the small card, plus a background tint from
     * the item's integer "color".
     */
    internal class ColorCardAdapter : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.adapter_item_home_1_e) {
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            holder.setText(R.id.textView, item.title())
            val cardView = holder.getView<CardView>(R.id.cardView)
            // Falls back to transparent when no colour is found.
            cardView.setCardBackgroundColor(item.get("color")?.asInt ?: Color.TRANSPARENT)
            val lp = cardView.layoutParams as ConstraintLayout.LayoutParams
            lp.dimensionRatio = string("hRatio", item)
            holder.getView<ImageView>(R.id.image_view).loadImage(item.image())
        }
    }

    /**
     * The JSON "type" selects both the row layout in SectionAdapter and the card adapter built by
     * createAdapter.
     */
    inner class SectionItem(json: JsonObject) : MultiSectionAdapter.Section<JsonObject>(json) {

        /**
         * A missing "type" means TYPE_SMALL, so {"items":[...]} renders as a horizontal row.
         */
        val type : Int = this.json.get("type")?.asInt ?: TYPE_SMALL

        override val itemType: Int
            get() = type

        /**
         * Only TYPE_SMALL gets SmallCardAdapter; any other value, not just 1, gets
         * ColorCardAdapter.
         */
        override fun createAdapter(data: List<JsonObject>): BaseQuickAdapter<JsonObject, BaseViewHolder> {
            if(type == TYPE_SMALL) {
                return SmallCardAdapter()
            }

            return ColorCardAdapter()
        }

        /**
         * Rereads the "items" array on each call, and convert calls it on every bind.
         */
        override fun getItems(): List<JsonObject> {
            return objects("items", this.json).asList()
        }
    }

    /**
     * Implementing LoadMoreModule is what makes loadMoreModule available to the fragment.
     */
    internal class SectionAdapter : MultiSectionAdapter(), LoadMoreModule {
        init {
            // Registers a row layout for each type, 0 and 1, before setup() is called.
            layouts.put(TYPE_SMALL, R.layout.adapter_item_home_0)
            layouts.put(1, R.layout.adapter_item_home_1)
            setup()
        }

        override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
            return BaseLoadMoreModule(baseQuickAdapter)
        }

        override fun convert(baseViewHolder: BaseViewHolder, item: MultiSectionAdapter.Section<JsonObject>) {
            // The cast holds because the fragment fills this adapter only with buildSections
            // output.
            val sectionItem: SectionItem = item as SectionItem
            val rv = baseViewHolder.getView<RecyclerView>(R.id.recyclerview)
            val lp = rv.layoutParams as ConstraintLayout.LayoutParams
            lp.dimensionRatio = string("hRatio", sectionItem.json)

            if(sectionItem.type == TYPE_SMALL) {

                // A recycled row keeps its manager when it is already a LinearLayoutManager.
                if(rv.layoutManager !is LinearLayoutManager) {
                    rv.layoutManager = LinearLayoutManager(recyclerView.context,LinearLayoutManager.HORIZONTAL,false)
                }
                rv.adapter = sectionItem.getChildAdapter()
                sectionItem.getChildAdapter().setList(sectionItem.getItems().toMutableList())
            }else{
                // The column count defaults to 1. A recycled row keeps its GridLayoutManager only
                // when the span already equals col. For example, a 2-column grid rebound to a
                // section with "col" 3 gets a new manager.
                val col = sectionItem.json.get("col")?.asInt ?: 1
                if((rv.layoutManager as? GridLayoutManager)?.spanCount != col) {
                    rv.layoutManager = GridLayoutManager(recyclerView.context,col)
                }
                rv.adapter = sectionItem.getChildAdapter()
                sectionItem.getChildAdapter().setList(sectionItem.getItems().toMutableList())
            }

            // The section header text is the title of the section JSON.
            baseViewHolder.setText(R.id.textView, sectionItem.json.title())
        }
    }

    companion object {
        /**
         * Item type of the horizontal small-card rows, and the default for sections with no
         * "type".
         */
        const val TYPE_SMALL = 0
    }
}
