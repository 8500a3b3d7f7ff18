package com.dravinor.fu

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravinor.databinding.FourYouBinding
import androidx.lifecycle.lifecycleScope
import com.supporter.BindingFragment
import kotlinx.coroutines.launch

class FourYouFragment : BindingFragment<FourYouBinding>() {

    val subAdapter: SubAdapter = SubAdapter(this)
    /**
     * The worker is tied to this fragment when the fragment is built, before any view exists.
     */
    val worker = FourUWorker().apply {
        cancelOnDestroy(this@FourYouFragment)
    }

    override fun onViewCreated(view: View) {
        binding.swipeRefreshLayout.setOnRefreshListener {
            reload()
        }
        binding.recycleView.layoutManager = LinearLayoutManager(context)
        // start the task on the view lifecycle scope
        viewLifecycleOwner.lifecycleScope.launch(block = FourYouLoader(this, null))
    }

    fun reload() {
        binding.swipeRefreshLayout.isRefreshing = true
        // Before the first load worker.lastRequest is null, and the safe call skips it.
        worker.lastRequest?.cancel()
        worker.execute().subscribe(FourYouCallback(this))
    }

}
