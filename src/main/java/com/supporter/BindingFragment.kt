/*
 * Inflates a view binding by reflection from the type argument that a subclass gives its base
 * class. Fragments get that binding and lazily wrapped arguments, and the framework's
 * onViewCreated forwards to a one-argument hook.
 */
package com.supporter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.room.ScreenArguments
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/** Inflates the binding that [owner]'s class names as its type argument. */
@Suppress("UNCHECKED_CAST")
internal fun <VB : ViewBinding> inflateBinding(owner: Any, inflater: LayoutInflater, parent: ViewGroup?): VB {
    // This only works when the owner's direct superclass is parameterized with a concrete binding
    // class first; a deeper subclass or a type variable makes a cast fail.
    val type = (owner.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
    return type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
        .invoke(null, inflater, parent, false) as VB
}

/**
 * The base of the app's fragments: inflates the view binding [VB] and wraps the arguments.
 */
abstract class BindingFragment<VB : ViewBinding> : Fragment() {
    lateinit var binding: VB
        private set

    /**
     * This is a Lazy, so requireArguments runs at the first argument.value and throws if no
     * arguments were set.
     */
    val argument = lazy { ScreenArguments(requireArguments()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This runs on every view creation, so after a detach and attach the binding points at the
        // new view.
        binding = inflateBinding(this, inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
    }

    open fun onViewCreated(view: View) {}
}
