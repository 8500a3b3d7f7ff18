package com.dravinor.fav

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravinor.databinding.ListPageBinding
import com.dravinor.db.CacheDatabase
import com.dravinor.db.LoadFileTask
import com.supporter.BindingFragment
import kotlinx.coroutines.launch

class FavFragment : BindingFragment<ListPageBinding>() {
    val adapter = FavAdapter(this)
    override fun onViewCreated(view: View) {
        val recycleView = binding.recycleView
        recycleView.layoutManager = LinearLayoutManager(recycleView.context)
        adapter.setOnItemClickListener(FavListener(this))
        adapter.setOnItemChildClickListener(FavPageMode(0))
        recycleView.adapter = adapter
        //refresh swipe
        binding.swipeRefreshLayout.setOnRefreshListener(FavListener(this))
        // Set before the store starts, so the spinner covers the first load.
        binding.swipeRefreshLayout.isRefreshing = true
        // favFile() creates the FAV directory if it is missing before the store gets it.
        val favStore = LoadFileTask(CacheDatabase.favFile(), FavCallback(this), null)
        // start the task on the store's coroutine scope
        CacheDatabase.scope.launch(block = favStore)
    }
}
