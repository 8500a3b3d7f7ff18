package kotlin.reflect.full

import android.os.Bundle

/** The text argument under [key], or null. */
fun Bundle.i(key: String): String? = getString(key)
