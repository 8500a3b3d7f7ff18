/*
 * Adapter row holder that fixes the binding type to plain ViewBinding.
 */
package com.dravinor.fu

import androidx.viewbinding.ViewBinding
import com.android.ui.helper.UIABaseViewBindingHolder

class SubAdapterViewHolder(binding: ViewBinding) : UIABaseViewBindingHolder<ViewBinding>(binding)
