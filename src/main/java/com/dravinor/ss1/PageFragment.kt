package com.dravinor.ss1

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.room.ScreenArguments
import com.dravinor.databinding.ListPageBinding
import com.supporter.BindingFragment

class PageFragment : BindingFragment<ListPageBinding>() {

    @JvmField
    val pageWorker = PageWorker().also { it.cancelOnDestroy(this) }

    /**
     * Built on first access and kept across view recreation.
     */
    @JvmField
    val adapterLazy = lazy(PageAdapterProvider(this))

    override fun onViewCreated(view: View) {
        val recycleView = binding!!.recycleView
        recycleView.layoutManager = LinearLayoutManager(recycleView.context)
        val pageAdapter = adapterLazy.value as PageAdapter
        pageAdapter.setOnItemClickListener(PageListener(this))
        recycleView.adapter = pageAdapter
        binding!!.swipeRefreshLayout.setOnRefreshListener(PageListener(this))

        val selfData = pageWorker.lastRequest
        // Requests only when pageWorker.lastRequest or its result is null.
        if (selfData?.result == null) loadData()
    }

    fun loadData() {
        binding!!.swipeRefreshLayout.isRefreshing = true
        val worker = pageWorker
        // Skipped on the first load, when lastRequest is still null.
        worker.lastRequest?.cancel()
        val value = argument.value as ScreenArguments
        worker.execute(value).subscribe(PageLoadCallback(this))
    }

}
