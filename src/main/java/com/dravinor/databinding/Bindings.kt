/*
 * Each binding class resolves its layout's views by id when it is constructed, and each companion
 * inflate creates the layout's view and wraps it. Every inflate goes through one helper that
 * inflates without attaching and then adds the view to the parent when attach is true. The list
 * screens share ListBinding, which holds a pull-to-refresh layout and a recycler.
 */
package com.dravinor.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.animetv.animetvonline.us2002.R
import com.player.AWebView

// View bindings of the layouts, written by hand (no Android Gradle plugin generates them here).

private fun LayoutInflater.make(layout: Int, parent: ViewGroup?, attach: Boolean): View =
    inflate(layout, parent, false).also { if (attach) parent!!.addView(it) }

/**
 * Keeps the root for getRoot. Subclasses look up their views from this root in their property
 * initialisers, so a missing id throws when the binding is constructed, not when the view is first
 * used.
 */
abstract class Binding(private val root: View) : ViewBinding {
    override fun getRoot() = root
}

/**
 * Common type of the list screens, so code that takes a ListBinding works with Recent, ListPage
 * and FourYou alike; the subclasses differ only in the layout they inflate.
 */
open class ListBinding(root: View) : Binding(root) {
    val swipeRefreshLayout: SwipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout)
    val recycleView: RecyclerView = root.findViewById(R.id.recycleView)
}

class RecentBinding(root: View) : ListBinding(root) {
    companion object {
        /**
         * JvmStatic lets Java callers write RecentBinding.inflate(...), the same call shape as a
         * generated binding's static method.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = RecentBinding(inflater.make(R.layout.recent, parent, attach))
    }
}

class ListPageBinding(root: View) : ListBinding(root) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ListPageBinding(inflater.make(R.layout.list_page, parent, attach))
    }
}

class FourYouBinding(root: View) : ListBinding(root) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = FourYouBinding(inflater.make(R.layout.four_you, parent, attach))
    }
}

/**
 * Two rows, favourites and recent, each with a view that takes the click and a text view for its
 * summary.
 */
class MyAnimeBinding(root: View) : Binding(root) {
    val viewFav: View = root.findViewById(R.id.viewFav)
    val viewRecent: View = root.findViewById(R.id.viewRecent)
    val textViewFav: TextView = root.findViewById(R.id.textViewFav)
    val textViewRecent: TextView = root.findViewById(R.id.textViewRecent)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = MyAnimeBinding(inflater.make(R.layout.my_anime, parent, attach))
    }
}

/**
 * Wraps web_page, whose only looked-up view is a plain WebView.
 */
class WebPageBinding(root: View) : Binding(root) {
    val webView: WebView = root.findViewById(R.id.webView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = WebPageBinding(inflater.make(R.layout.web_page, parent, attach))
    }
}

/**
 * Not a ListBinding, because its recycler's id is recyclerview and not recycleView.
 */
class FragmentTopMoviesBinding(root: View) : Binding(root) {
    val swipeRefreshLayout: SwipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout)
    val recyclerview: RecyclerView = root.findViewById(R.id.recyclerview)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = FragmentTopMoviesBinding(inflater.make(R.layout.fragment_top_movies, parent, attach))
    }
}

/**
 * Holds the detail views: title, description, backdrop, age rating, rating text and icon, plus
 * three separate recyclers for videos, cast and watch entries.
 */
class FragmentMoviesBinding(root: View) : Binding(root) {
    val swipeRefreshLayout: SwipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout)
    val title: TextView = root.findViewById(R.id.title)
    val textViewDes: TextView = root.findViewById(R.id.textViewDes)
    val imageViewBackdrop: ImageView = root.findViewById(R.id.imageViewBackdrop)
    val textViewAgeRating: TextView = root.findViewById(R.id.textViewAgeRating)
    val textViewRating: TextView = root.findViewById(R.id.textViewRating)
    val imageViewRating: ImageView = root.findViewById(R.id.imageViewRating)
    val recyclerViewVideos: RecyclerView = root.findViewById(R.id.recyclerViewVideos)
    val recyclerViewCast: RecyclerView = root.findViewById(R.id.recyclerViewCast)
    val recyclerViewWatch: RecyclerView = root.findViewById(R.id.recyclerViewWatch)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = FragmentMoviesBinding(inflater.make(R.layout.fragment_movies, parent, attach))
    }
}

/**
 * Its webView is typed AWebView, so the view under that id must be an AWebView or constructing the
 * binding fails on the cast.
 */
class ActivityVideoDetailBinding(root: View) : Binding(root) {
    val swipeRefreshLayout: SwipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout)
    val textView: TextView = root.findViewById(R.id.textView)
    val textViewSub: TextView = root.findViewById(R.id.textViewSub)
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    val webView: AWebView = root.findViewById(R.id.webView)
    val close: View = root.findViewById(R.id.close)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ActivityVideoDetailBinding(inflater.make(R.layout.activity_video_detail, parent, attach))
    }
}

/**
 * One row of the episode-style list that SubAdapter shows; unlike the screen layouts, its ids use
 * underscores.
 */
class AdapterLayoutEpBinding(root: View) : Binding(root) {
    val textView: TextView = root.findViewById(R.id.text_view)
    val textViewSub: TextView = root.findViewById(R.id.text_view_sub)
    val imageView: ImageView = root.findViewById(R.id.image_view)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = AdapterLayoutEpBinding(inflater.make(R.layout.adapter_layout_ep, parent, attach))
    }
}
