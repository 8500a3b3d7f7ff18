/*
 * Shows a list of JSON sections whose view types map to layouts. A subclass fills layouts and then
 * calls setup, which registers each pair with the base adapter. Each section builds its own child
 * adapter from its items the first time it is asked for one.
 */
package com.dravinor.common

import android.util.SparseIntArray
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject

/**
 * A list of sections, each laid out by the layout that [layouts] gives for its view type.
 */
abstract class MultiSectionAdapter : BaseMultiItemQuickAdapter<MultiSectionAdapter.Section<JsonObject>, BaseViewHolder>() {
    val layouts = SparseIntArray()

    /** Registers [layouts]; call it once they are all put. */
    fun setup() {
        // Only the pairs present at the time of the call are registered, so types put into layouts
        // later are never added.
        for (i in 0 until layouts.size()) addItemType(layouts.keyAt(i), layouts.valueAt(i))
    }

    /** One section: its JSON and the adapter of its items, made once by [createAdapter]. */
    abstract class Section<T>(val json: JsonObject) : MultiItemEntity {
        private var childAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null

        abstract fun createAdapter(data: List<T>): BaseQuickAdapter<T, BaseViewHolder>

        abstract fun getItems(): List<T>

        /**
         * The first call builds the adapter from getItems and keeps it, so later calls return that
         * same adapter even if the items have changed.
         */
        fun getChildAdapter() = childAdapter ?: createAdapter(getItems()).also { childAdapter = it }
    }
}
