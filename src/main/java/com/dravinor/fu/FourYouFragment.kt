package com.dravinor.fu

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravinor.common.WorkerFragment
import com.dravinor.databinding.FourYouBinding
import com.google.android.gms.internal.consent_sdk.m1

class FourYouFragment : WorkerFragment<FourYouBinding>() {

    val subAdapter: SubAdapter = SubAdapter(this)
    /**
     * The worker is tied to this fragment when the fragment is built, before any view exists.
     */
    val worker = FourUWorker().apply {
        h(this@FourYouFragment)
    }

    override fun H(view: View) {
        binding!!.swipeRefreshLayout.setOnRefreshListener {
            reload()
        }
        binding!!.recycleView.layoutManager = LinearLayoutManager(i())
        // start the task on the view lifecycle scope
        m1.t(m1.q(l()), null, FourYouLoader(this, null), 3)
    }

    fun reload() {
        binding!!.swipeRefreshLayout.isRefreshing = true
        // Before the first load worker.d is null, and the safe call skips it.
        worker.d?.b()
        worker.e().d(FourYouCallback(this))
    }

}
