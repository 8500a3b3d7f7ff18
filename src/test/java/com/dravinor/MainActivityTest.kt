package com.dravinor

import androidx.recyclerview.widget.RecyclerView
import com.animetv.animetvonline.us2002.R
import com.dravinor.common.MultiSectionAdapter
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = startServer()

    @Test
    fun startShowsHomeSections() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycleView)
        waitFor { list.rows<Any>().isNotEmpty() }
        val sections = list.rows<MultiSectionAdapter.Section<JsonObject>>()
        assertEquals(listOf("Spotlight", "New episodes"), sections.map { it.json["title"].asString })
        assertEquals(listOf(0, 1), sections.map { it.itemType })
    }
}
