/*
 * Holds one request's outcome for a single subscriber. deliver stores the result or failure and
 * calls the current callback, and a late subscribe replays whatever has already arrived. After
 * cancel, deliver does nothing and the callback is dropped.
 */
package com.google.android.api3

/**
 * One request of a worker: it hands its result or its failure to the callback on the main thread.
 */
class ApiRequest<T> {
    interface Callback<T> {
        fun onSuccess(sender: ApiRequest<T>, result: T)
        fun onFailure(sender: ApiRequest<T>, exception: Exception)
    }

    private var callback: Callback<T>? = null
    private var cancelled = false
    private var failure: Exception? = null

    /** The result, once it has arrived. */
    var result: T? = null
        private set

    fun subscribe(callback: Callback<T>): ApiRequest<T> {
        this.callback = callback
        // Replaying an earlier outcome means callers may subscribe before or after the answer
        // arrives.
        result?.let { callback.onSuccess(this, it) }
        failure?.let { callback.onFailure(this, it) }
        return this
    }

    /** Cancels the request: its callback is not called any more. */
    fun cancel() {
        cancelled = true
        callback = null
    }

    internal fun deliver(result: T?, exception: Exception?) {
        if (cancelled) return
        if (exception != null) {
            failure = exception
            callback?.onFailure(this, exception)
        } else {
            this.result = result
            // The result is stored before the callback runs, so the callback can already read it
            // through result.
            callback?.onSuccess(this, result!!)
        }
    }
}
