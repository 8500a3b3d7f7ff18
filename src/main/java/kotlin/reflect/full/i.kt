package kotlin.reflect.full

import android.os.Bundle

/**
 * The text argument under [key], or null. Inline, so that no class of the kotlin package (which
 * Robolectric loads outside its Android sandbox) refers to Android's classes at run time.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Bundle.i(key: String): String? = getString(key)
