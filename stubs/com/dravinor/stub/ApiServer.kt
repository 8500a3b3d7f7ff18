// Stand-in for the app's API server (the maker's server can't be reached here);
// the tests and the app's start run it on 127.0.0.1.
package com.dravinor.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress

object ApiServer {
    private class Missing(what: String) : Exception("unknown $what")

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val cardKeys = listOf("id", "title", "subtitle", "image", "hRatio", "color")
    private var server: HttpServer? = null
    private var port = 0
    private lateinit var cat: JsonObject

    @Synchronized
    fun start(port: Int, catalogue: File = File("stubs/catalogue.json")) {
        if (server != null) return
        cat = JsonParser.parseString(catalogue.readText()).asJsonObject
        this.port = port
        val s = try {
            HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        } catch (e: BindException) {
            return
        }
        s.createContext("/") { handle(it) }
        Thread { s.start() }.apply { isDaemon = true; start(); join() }
        server = s
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        if (ex.requestMethod == "GET") {
            val path = ex.requestURI.path
            val src = if (path.startsWith("/play/")) runCatching { source(path.substring(6)) }.getOrNull() else null
            if (src == null) send(ex, 404, "{\"error\":\"not found\"}")
            else send(ex, 200, "<html><body><h1>${src.first.str("title")}</h1><p>${src.second["title"]}</p></body></html>", "text/html")
            return
        }
        val (code, out) = try {
            val req = JsonParser.parseString(ex.requestBody.reader().readText()).asJsonObject
            val input = req["input"]?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            200 to answer(req.str("key"), input)
        } catch (e: Missing) {
            404 to mapOf("error" to e.message)
        } catch (e: Exception) {
            400 to mapOf("error" to "bad request")
        }
        send(ex, code, gson.toJson(out))
    }

    private fun send(ex: HttpExchange, code: Int, body: String, type: String = "application/json") {
        val bytes = body.toByteArray()
        ex.responseHeaders.set("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun answer(key: String?, input: JsonObject): Any = when (key) {
        "SS1_NEW" -> page(list("sections").map { it.asMap() + ("items" to cards(it["items"])) }, input)
        "TOP_MOVIES" -> page(movies().map(::card), input)
        "MOVIES" -> movies().find { it.str("id") == input.str("id") } ?: throw Missing("movie")
        "EPI_DETAIL" -> item(input.str("id")).let {
            mapOf("title" to it["title"], "subtitle" to it["subtitle"], "col" to cat["col"], "sources" to sources(it))
        }
        "SOURCE_DETAIL" -> process(input.str("id")) + cat["player"].asJsonObject.asMap() +
            extras(input.str("id")).asMap() + ("col" to cat["col"])
        "PROCESS" -> process(input.str("id"))
        "FOUR_U" -> mapOf("items" to cards(cat["forYou"]))
        "CSJ_PLAYLIST" -> mapOf("items" to cards(cat["playlists"].asJsonObject[input.str("id") ?: ""] ?: throw Missing("playlist")))
        "TOP_ANIME_PL" -> genre(input).let { g ->
            mapOf("items" to anime().filter { it.str("genre") == g }.sortedByDescending { it["score"].asDouble }.map(::card))
        }
        "SEARCH" -> mapOf("items" to all().filter { it.str("title")!!.contains(input.str("query") ?: "", true) }.map(::card))
        "SS2_TAB" -> mapOf("items" to genres().map { mapOf("id" to it, "title" to it) })
        "PAGE" -> genre(input).let { g -> page(all().filter { it.str("genre") == g }.map(::card), input) }
        "TRACK_DETAIL" -> (anime().find { it.str("id") == input.str("id") } ?: throw Missing("anime")).let { a ->
            val id = a.str("id")
            mapOf("id" to id, "title" to a["title"], "subtitle" to a["subtitle"], "image" to a["image"], "des" to a["des"],
                "col" to cat["col"], "episodes" to (1..a["eps"].asInt).map { mapOf("id" to "$id-e$it", "title" to "Episode $it") })
        }
        else -> throw Missing("key")
    }

    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun list(name: String) = cat[name].asJsonArray.map { it.asJsonObject }
    private fun anime() = list("anime")
    private fun movies() = list("movies")
    private fun all() = anime() + movies()
    private fun genres() = all().mapNotNull { it.str("genre") }.distinct()
    private fun genre(input: JsonObject) = input.str("id")?.takeIf { it in genres() } ?: throw Missing("genre")
    private fun item(id: String?) = all().find { it.str("id") == id } ?: throw Missing("id")
    private fun card(o: JsonObject) = cardKeys.filter(o::has).associateWith { o[it] }
    private fun cards(ids: JsonElement) = ids.asJsonArray.map { card(item(it.asString)) }

    private fun page(items: List<Any>, input: JsonObject): Map<String, Any> {
        val size = cat["pageSize"].asInt
        val p = (input["page"]?.takeIf { it.isJsonPrimitive }?.asInt ?: 1).coerceAtLeast(1)
        val res = mapOf("items" to items.drop((p - 1) * size).take(size))
        return if (p * size < items.size) res + ("next" to true) else res
    }

    private fun sources(item: JsonObject) = (1..2).map { mapOf("id" to "${item.str("id")}-s$it", "title" to "Server $it") }

    private fun source(id: String?) = all().flatMap { i -> sources(i).map { i to it } }.find { it.second["id"] == id }
        ?: throw Missing("source")

    private fun extras(id: String?) = cat["extras"].asJsonObject[id ?: ""]?.asJsonObject ?: JsonObject()

    private fun process(id: String?): Map<String, Any> {
        source(id)
        return mapOf("url" to "http://127.0.0.1:$port/play/$id", "headers" to (extras(id)["headers"] ?: JsonObject()),
            "subTitleUrls" to mapOf("en" to mapOf("url" to "http://127.0.0.1:$port/sub/$id.vtt")))
    }
}
