package com.dravinor.ss1

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.room.t0
import com.dravinor.databinding.ListPageBinding
import com.supporter.BindingFragment

class PageFragment : BindingFragment<ListPageBinding>() {

    @JvmField
    val pageWorker = PageWorker().also { it.h(this) }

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

        val selfData = pageWorker.e
        // Requests only when pageWorker.e or its e is null.
        if (selfData?.e == null) loadData()
    }

    fun loadData() {
        binding!!.swipeRefreshLayout.isRefreshing = true
        val worker = pageWorker
        // Skipped on the first load, when e is still null.
        worker.e?.a()
        val value = argument.value as t0
        worker.i(value).b(PageLoadCallback(this))
    }

}
