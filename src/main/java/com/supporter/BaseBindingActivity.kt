/*
 * Inflates the subclass's binding type in onCreate through inflateBinding, with no parent view,
 * and makes its root the content view. Reading binding before onCreate throws.
 */
package com.supporter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * The base of the app's activities: shows the view binding [VB].
 */
abstract class BaseBindingActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var binding: VB
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding(this, layoutInflater, null)
        setContentView(binding.root)
    }
}
