/*
 * Shows a swipe-to-refresh list fed by pageWorker. onViewCreated sets up the list, adapter and
 * listeners, then loads data unless an earlier request already has a result. loadData turns on the
 * refresh spinner, cancels the previous request and subscribes a PageLoadCallback to a new one.
 * PageListener instances serve as both the item-click and the refresh listener.
 */
package com.dravinor.ss1

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravinor.databinding.ListPageBinding
import com.supporter.BindingFragment

class PageFragment : BindingFragment<ListPageBinding>() {

    @JvmField
    val pageWorker = PageWorker().also { it.cancelOnDestroy(this) }

    /**
     * The adapter is only built on first access, which happens in onViewCreated.
     */
    @JvmField
    val adapterLazy = lazy(PageAdapterProvider(this))

    override fun onViewCreated(view: View) {
        val recycleView = binding.recycleView
        recycleView.layoutManager = LinearLayoutManager(recycleView.context)
        val pageAdapter = adapterLazy.value
        pageAdapter.setOnItemClickListener(PageListener(this))
        recycleView.adapter = pageAdapter
        binding.swipeRefreshLayout.setOnRefreshListener(PageListener(this))

        // Requests only when pageWorker.lastRequest or its result is null.
        if (pageWorker.lastRequest?.result == null) loadData()
    }

    /**
     * Any earlier request is cancelled before the new one starts, so two results are never both
     * pending.
     */
    fun loadData() {
        binding.swipeRefreshLayout.isRefreshing = true
        // Skipped on the first load, when lastRequest is still null.
        pageWorker.lastRequest?.cancel()
        // argument.value is passed to the worker as the request input.
        pageWorker.execute(argument.value).subscribe(PageLoadCallback(this))
    }

}
