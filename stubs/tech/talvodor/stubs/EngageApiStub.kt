// A small working replacement of the Engage API server, which can't be had here. This is the
// project's own code, written from ApiClient's four calls and the response classes in
// tech.talvodor.engage.network.responses; it is not the real server. Tests and the example start it
// on 127.0.0.1 on a free port and point ApiClient's base URL at `url`.
//
// It reads every *.json file in `elementsDir`, each one element object as EngageElement and
// BlockDeserializer read it ("_id", "app", "enabled", "name", "slug", "settings", "palette",
// "conditions", "content"), plus an optional "filters" array of strings used only here; "{stub}" in a
// file is replaced by the server's base URL. It serves:
//   GET  /engage/element/{slug} -> {"element": ..., "config": {"locale": ...}}, 404 if unknown or disabled
//   POST /engage/elements       -> {"elements": [...]}: enabled elements whose "filters" are empty or
//                                  share an entry with the request's "filters"
//   POST /engage/event          -> records the payload, {"success": true}
//   POST /engage/form/submit    -> records the payload, checks each submitted field against the
//                                  element's block of the same fieldKey, {"sent": true} or
//                                  {"sent": false, "errors": {"fields": [{"fieldKey", "message"}]}}
//   GET  /files/{name}          -> a file from `filesDir` (images and fonts), 404 if missing
package tech.talvodor.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class EngageApiStub(elementsDir: File, private val filesDir: File? = null, private val locale: String = "en") {
    private val server = MockWebServer()
    // "{stub}" in a file stands for this server's base URL, so elements can name its image and font files.
    private val elements: List<JsonObject> by lazy {
        (elementsDir.listFiles { f -> f.name.endsWith(".json") } ?: emptyArray()).sortedBy { it.name }
            .map { JsonParser.parseString(it.readText().replace("{stub}", url)).asJsonObject }
    }

    private val email = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
    private val recordedEvents = CopyOnWriteArrayList<JsonObject>()
    private val recordedSubmissions = CopyOnWriteArrayList<JsonObject>()
    private val recordedPaths = CopyOnWriteArrayList<String>()
    private val recordedCookies = ConcurrentHashMap<String, String>()

    /** Payloads posted to /engage/event, in arrival order. */
    val events: List<JsonObject> get() = recordedEvents
    /** Payloads posted to /engage/form/submit, in arrival order. */
    val submissions: List<JsonObject> get() = recordedSubmissions
    /** The path of every request received, e.g. "/engage/element/welcome". */
    val requestedPaths: List<String> get() = recordedPaths
    /** The last Cookie header received on each path that got one. */
    val cookies: Map<String, String> get() = recordedCookies

    /** Base URL without a trailing slash: ApiClient appends "/engage/..." to it. */
    val url: String get() = "http://127.0.0.1:${server.port}"

    fun start(): EngageApiStub {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    fun shutdown() = server.shutdown()

    private fun handle(request: RecordedRequest): MockResponse {
        val segments = request.requestUrl?.pathSegments ?: emptyList()
        val path = request.requestUrl?.encodedPath ?: ""
        recordedPaths.add(path)
        request.getHeader("Cookie")?.let { recordedCookies[path] = it }
        val route = segments.joinToString("/", prefix = "${request.method} /")
        val last = segments.lastOrNull() ?: ""
        return when (route) {
            "GET /engage/element/$last" -> findElement(last)
                ?.let { json(obj("element" to it, "config" to obj("locale" to locale))) } ?: notFound()
            "GET /files/$last" -> serveFile(last)
            "POST /engage/elements" -> {
                val wanted = strings(body(request)?.get("filters"))
                json(obj("elements" to JsonArray().apply {
                    elements.filter { isEnabled(it) && matches(it, wanted) }.forEach { add(it) }
                }))
            }
            "POST /engage/event" -> body(request)?.let {
                recordedEvents.add(it)
                json(obj("success" to true))
            } ?: badRequest()
            "POST /engage/form/submit" -> body(request)?.let { submit(it) } ?: badRequest()
            else -> notFound()
        }
    }

    private fun submit(payload: JsonObject): MockResponse {
        recordedSubmissions.add(payload)
        val slug = str(payload, "elementSlug")
        val element = slug?.let { findElement(it) } ?: return notFound()
        val blocks = ArrayList<JsonObject>().also { collectFields(element.get("content"), it) }
        val errors = JsonArray()
        payload.getAsJsonArray("fields")?.filterIsInstance<JsonObject>()?.forEach { field ->
            val key = str(field, "fieldKey") ?: return@forEach
            val value = field.get("fieldValue")
            val text = if (value != null && value.isJsonPrimitive) value.asString else ""
            // An unchecked checkbox sends false, which counts as empty like a blank text.
            val empty = text.isEmpty() || text == "false" && value?.asJsonPrimitive?.isBoolean == true
            // Messages are FormMessages keys: the app shows them through TranslatedText, in its locale.
            val message = blocks.filter { str(it, "fieldKey") == key }.firstNotNullOfOrNull { block ->
                when {
                    flag(block, "fieldRequired") && empty -> "form_error_required_field"
                    isEmail(block) && !empty && !email.matches(text) -> "form_error_invalid_email_field"
                    else -> null
                }
            }
            if (message != null) errors.add(obj("fieldKey" to key, "message" to message))
        }
        return if (errors.isEmpty) json(obj("sent" to true))
        else json(obj("sent" to false, "errors" to obj("fields" to errors)))
    }

    /** Every block below `node` (through content, cols, seeMore, seeLess) that has a fieldKey. */
    private fun collectFields(node: JsonElement?, out: MutableList<JsonObject>) {
        when {
            node == null -> return
            node.isJsonArray -> node.asJsonArray.forEach { collectFields(it, out) }
            node.isJsonObject -> {
                val block = node.asJsonObject
                if (str(block, "fieldKey") != null) out.add(block)
                listOf("content", "cols", "seeMore", "seeLess").forEach { collectFields(block.get(it), out) }
            }
        }
    }

    private fun isEmail(block: JsonObject) = str(block, "fieldType") == "email" || str(block, "type") == "email-field"

    private fun findElement(slug: String) =
        elements.firstOrNull { str(it, "slug") == slug && isEnabled(it) }

    private fun isEnabled(element: JsonObject) = flag(element, "enabled")

    /** An element without server-side filters always matches; else it needs one filter in common. */
    private fun matches(element: JsonObject, wanted: List<String>) =
        strings(element.get("filters")).let { own -> own.isEmpty() || own.any { it in wanted } }

    private fun serveFile(name: String): MockResponse {
        val file = filesDir?.let { File(it, name) }?.takeIf { it.isFile } ?: return notFound()
        val type = when (file.extension.lowercase()) {
            "png" -> "image/png"
            "svg" -> "image/svg+xml"
            "ttf" -> "font/ttf"
            "otf" -> "font/otf"
            else -> "application/octet-stream"
        }
        return MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(file.readBytes()))
    }

    private fun body(request: RecordedRequest): JsonObject? =
        runCatching { JsonParser.parseString(request.body.readUtf8()).asJsonObject }.getOrNull()

    private fun strings(array: JsonElement?): List<String> =
        array?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonPrimitive }?.map { it.asString } ?: emptyList()

    private fun str(obj: JsonObject, key: String): String? =
        obj.get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun flag(obj: JsonObject, key: String) =
        obj.get(key)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false

    private fun obj(vararg pairs: Pair<String, Any>) = JsonObject().apply {
        pairs.forEach { (key, value) ->
            when (value) {
                is JsonElement -> add(key, value)
                is Boolean -> addProperty(key, value)
                else -> addProperty(key, value.toString())
            }
        }
    }

    private fun json(body: JsonObject) =
        MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    // A JSON body, so ApiClient parses it to a response without an element rather than failing on "".
    private fun notFound() = json(obj("error" to "Not found")).setResponseCode(404)

    private fun badRequest() = json(obj("error" to "Bad request")).setResponseCode(400)
}
