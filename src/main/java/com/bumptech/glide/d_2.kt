package com.bumptech.glide

import android.widget.ImageView

/** Loads the image at [url] into this view. */
fun ImageView.a(url: String?) {
    Glide.with(this).load(url).into(this)
}

object d_2 {
    fun a(imageView: ImageView, url: String?) = imageView.a(url)
}
