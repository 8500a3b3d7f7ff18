package com.google.android.thecore

import android.app.Application

/**
 * The application; [a] returns it wherever a context outlives a screen.
 */
class e : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        private lateinit var app: e

        fun a(): e = app
    }
}
