package androidx.room

import android.os.Bundle

/**
 * A screen's arguments, as a worker takes them for its request input.
 */
class ScreenArguments(val bundle: Bundle)
