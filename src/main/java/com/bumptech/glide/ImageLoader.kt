/*
 * Loads an image URL into an ImageView through Glide, as an extension function or an object call.
 */
package com.bumptech.glide

import android.widget.ImageView

/** Loads the image at [url] into this view. */
fun ImageView.loadImage(url: String?) {
    Glide.with(this).load(url).into(this)
}

object ImageLoader {
    fun load(imageView: ImageView, url: String?) = imageView.loadImage(url)
}
