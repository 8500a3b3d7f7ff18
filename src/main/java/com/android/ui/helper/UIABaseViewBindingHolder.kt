/*
 * Holder for an adapter row that keeps an optional view binding; built from a binding, it wraps
 * that binding's root view.
 */
package com.android.ui.helper

import android.view.View
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class UIABaseViewBindingHolder<VB : ViewBinding> : BaseViewHolder {

    val binding: VB?

    constructor(binding: VB) : this(
        binding.root, binding
    )

    constructor(view: View, nBinding: VB? = null) : super(
        view
    ) {
        binding = nBinding
    }
}
