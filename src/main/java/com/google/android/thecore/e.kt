/*
 * Keeps the running Application in a static field so code without a context can reach it; calling
 * app before onCreate throws, since the lateinit is unset.
 */
package com.google.android.thecore

import android.app.Application

/**
 * The application; [app] returns it wherever a context outlives a screen.
 */
class e : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: e

        fun app(): e = instance
    }
}
