package com.dravinor.fav

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravinor.databinding.ListPageBinding
import com.dravinor.db.FavRepository
import com.dravinor.db.FavStore
import com.google.android.gms.internal.consent_sdk.m1
import com.google.android.thecore.e
import com.supporter.BindingFragment
import java.io.File

class FavFragment : BindingFragment<ListPageBinding>() {
    val adapter = FavAdapter(this)
    override fun H(view: View) {
        val recycleView = binding!!.recycleView
        recycleView.layoutManager = LinearLayoutManager(recycleView.context)
        adapter.c_3 = FavListener(this)
        adapter.d_3 = androidx.drawerlayout.widget.a(1)
        recycleView.adapter = adapter
        //refresh swipe
        binding!!.swipeRefreshLayout.setOnRefreshListener(FavListener(this))
        // Set before the store starts, so the spinner covers the first load.
        binding!!.swipeRefreshLayout.isRefreshing = true
        // Creates the FAV directory if it is missing before the store gets it.
        val favStore = FavStore(File(e.a().filesDir, "FAV").also { if (!it.exists()) it.mkdirs() }, FavCallback(this), null)
        // start the task on the repository's coroutine scope
        m1.t(FavRepository.scope, null, favStore, 3)
    }
}
