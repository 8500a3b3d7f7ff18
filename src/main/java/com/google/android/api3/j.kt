package com.google.android.api3

/**
 * One request of a worker: it hands its result or its failure to the callback on the main thread.
 */
class j<T> {
    interface a_2<T> {
        fun a(sender: j<T>, result: T)
        fun b(sender: j<T>, exception: Exception)
    }

    private var callback: a_2<T>? = null
    private var cancelled = false
    private var failure: Exception? = null

    /** The result, once it has arrived. */
    var e: T? = null
        private set

    fun b(callback: a_2<T>): j<T> {
        this.callback = callback
        e?.let { callback.a(this, it) }
        failure?.let { callback.b(this, it) }
        return this
    }

    /** Cancels the request: its callback is not called any more. */
    fun a() {
        cancelled = true
        callback = null
    }

    internal fun deliver(result: T?, exception: Exception?) {
        if (cancelled) return
        if (exception != null) {
            failure = exception
            callback?.b(this, exception)
        } else {
            e = result
            callback?.a(this, result!!)
        }
    }
}
