/*
 * Lists the items that PageWorker loads for the fragment's argument and reloads them on
 * swipe-to-refresh. The worker is a fragment field, so when the view is rebuilt, a new load starts
 * only if there is no request yet or the last request has no result.
 */
package com.dravinor.fu

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravinor.databinding.ListPageBinding
import com.supporter.BindingFragment

class PageFragment : BindingFragment<ListPageBinding>() {

    val adapter by lazy(PageAdapterInit(this))

    val worker: PageWorker = PageWorker().apply {
        cancelOnDestroy(this@PageFragment)
    }

    override fun onViewCreated(view: View) {
        val recycleView = binding.recycleView
        recycleView.layoutManager = LinearLayoutManager(recycleView.context)
        adapter.setOnItemClickListener(PageCallback(this))
        recycleView.adapter = adapter

        binding.swipeRefreshLayout.setOnRefreshListener {
            loadPage()
        }

        if (worker.lastRequest?.result == null) {
            loadPage()
        }

    }

    fun loadPage() {
        binding.swipeRefreshLayout.isRefreshing = true
        worker.lastRequest?.cancel()
        worker.execute(argument.value).subscribe(PageLoadCallback(this))
    }
}
