/*
 * Wraps an OkHttp client to call the engage endpoints. Each public suspend method builds a request
 * from a shared template that holds the app id and base url, adds its own path, method, body and
 * signed flag, and sends it through execute. execute chooses a cookie jar from the cookiesEnabled
 * setting on every call, builds a client, and suspends until the enqueued call's callback resumes
 * it. The response body is parsed with a Gson adapter for that endpoint's response type. Each
 * method returns null when execute gives no response or the response has no body.
 */
package tech.talvodor.blocks

import com.google.gson.GsonBuilder
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.CookieJar
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import tech.talvodor.engage.network.responses.AutoCreateResponse
import tech.talvodor.engage.network.responses.ConditionDeserializer
import tech.talvodor.engage.network.responses.ElementResponse
import tech.talvodor.engage.network.responses.EngageElementCondition
import tech.talvodor.engage.network.responses.SentResponse
import tech.talvodor.engage.network.responses.SuccessResponse
import java.util.concurrent.TimeUnit

internal class ApiClient(val config: ConfigDefaults, val logger: EngageLogger) {
    /**
     * Shared by every call: execute sets its cookie jar and builds a new client from it for each
     * request. Connect and read both time out after CONNECT_TIMEOUT seconds, and failed
     * connections are retried.
     */
    private val clientBuilder = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .apply {
            val interceptors = ArrayList<Interceptor>()
            interceptors.forEach {
                addInterceptor(it)
            }
        }

    /**
     * Lazy, so the cookiesEnabled value passed to the jar is the one read on first use. execute
     * attaches this jar only while cookies are enabled.
     */
    private val cookieJar by lazy { WebCookieJar(areCookiesEnabled(), logger) }

    /** The "apiUrl" setting (DefaultSettings gives the API's own url as its default). */
    private val baseUrl: String get() = config.get<String>("apiUrl")
    /**
     * Lazy, so baseUrl is read only once, when the first request is built. A later change to
     * apiUrl does not reach this template.
     */
    private val requestTemplate by lazy { createRequestTemplate(config, baseUrl) }

    /**
     * Registers custom deserializers for ElementBase, EngageElementCondition and LabeledItem, so
     * those types are parsed through them wherever they appear in response JSON.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(ElementBase::class.java, BlockDeserializer())
        .registerTypeAdapter(EngageElementCondition::class.java, ConditionDeserializer())
        .registerTypeAdapter(LabeledItem::class.java, ColorPaletteDefinitionDeserializer())
        .create()

    /**
     * Sends a GET to the base url plus /engage/element/{id}. Returns null when there is no
     * response or body; malformed JSON makes the adapter throw.
     */
    suspend fun fetchElement(id: String, signed: Boolean): ElementResponse? {
        val adapter = gson.getAdapter(ElementResponse::class.java)

        val request = requestTemplate.copy {
            url += "/engage/element/$id"
            method = "GET"
            this.signed = signed
        }.build()

        return execute(request)?.body?.string()?.let { adapter.fromJson(it) }
    }

    /**
     * Sends a POST to /engage/elements. A null filters list is sent as an empty JSON array, for
     * example "filters": [].
     */
    suspend fun autoCreateElements(filters: List<String>?, signed: Boolean): AutoCreateResponse? {
        val adapter = gson.getAdapter(AutoCreateResponse::class.java)

        val request = requestTemplate.copy {
            url += "/engage/elements"
            method = "POST"

            body = JSONObject(
                """{
                "filters": ${JSONArray(filters ?: listOf<String>())},
                "url": "test",
                "referrer": "test"
            }""".trimMargin()
            )
            this.signed = signed
        }.build()

        return execute(request)?.body?.string()?.let { adapter.fromJson(it) }
    }

    /**
     * Sends the map as a JSON object in a POST to /engage/event and parses the reply as a
     * SuccessResponse.
     */
    suspend fun sendEvent(payload: Map<String, Any?>, signed: Boolean): SuccessResponse? {
        val adapter = gson.getAdapter(SuccessResponse::class.java)

        val request = requestTemplate.copy {
            url += "/engage/event"
            method = "POST"
            this.signed = signed
            body = JSONObject(payload)
        }.build()

        return execute(request)?.body?.string()?.let { adapter.fromJson(it) }
    }

    /**
     * Sends the map as a JSON object in a POST to /engage/form/submit and parses the reply as a
     * SentResponse.
     */
    suspend fun submitForm(payload: Map<String, Any?>, signed: Boolean): SentResponse? {
        val adapter = gson.getAdapter(SentResponse::class.java)

        val request = requestTemplate.copy {
            url += "/engage/form/submit"
            method = "POST"
            this.signed = signed
            body = JSONObject(payload)
        }.build()

        return execute(request)?.body?.string()?.let { adapter.fromJson(it) }
    }

    private fun areCookiesEnabled(): Boolean {
        // A missing or null setting counts as disabled.
        return config.get<Boolean?>("cookiesEnabled") ?: false
    }

    /**
     * cookiesEnabled is read again on every call, so changing the setting takes effect on the next
     * request.
     */
    private suspend fun execute(request: Request): Response? {
        val client = if (areCookiesEnabled()) {
            clientBuilder.cookieJar(cookieJar).build()
        } else {
            clientBuilder.cookieJar(CookieJar.NO_COOKIES).build()
        }

        return suspendCancellableCoroutine<Response?> { continuation ->
            continuation.invokeOnCancellation(CancelCallCallback(client))
            // enqueue runs the call asynchronously on OkHttp's dispatcher. ResponseCallback
            // resumes the suspended coroutine, and cancelling the coroutine passes the client to
            // CancelCallCallback.
            client.newCall(request).enqueue(ResponseCallback(continuation))
        }
    }

    companion object {
        /**
         * In seconds, used for both the connect and the read timeout.
         */
        private const val CONNECT_TIMEOUT = 10L

        /**
         * Builds the base request from the appId setting, the given base url and a fixed string
         * constant, with default headers. Every endpoint method extends this template with its own
         * path.
         */
        private fun createRequestTemplate(config: ConfigDefaults, url: String): RequestBuilder {
            return RequestBuilder(
                config.get<String>("appId"),
                url,
                "WyJQUVx1MDAzZFx1MDAzZCIsIk1rNW5RV2d2WjFoWFJtNXBibmxXVVZSNU1sVkZUaTlqZWpCV1FVNHhSME5rVW5jNEsxaHNabXA1S3poYU9FMVZUMnB1UVZsWllrZDJNVU5QSzIxVGFVSkphalJ2VldoNFdEIiwiVkVaUzkyVEhoWU0yVnJURlJTWVVVMFFrOHJiMWxRZDFwWVRpODRMME5IZVd0eWFrbGFlWFUzUXk5T2FqWk1la3RLTUhWYVJYaHNkbWgwWnpWUFJ6TkdUbFl4WnpObWIwZEwiLCJkcVNVSjZNM1ZSWm00MFRXSndVMjVGVEZFeVZta3JVRmx2YkdWNk5tMXdWbFZXYlhKVlRrRjRhR0UzVVdOdmFIbG1RbmN5VEVoMWEzWk9LekJ3VlVGRlJVVlhiekF6UlhWeCIsIkpwUlM5eGExTmFiRzB5ZEhOTmNtcHhWbVUxTWl0cFRVdDNLMEZZUVZocWRuWkhZMUp5YlZsWVpsWkRaRFZWVFVOd1VEbFVhV3d3UVZWcFJESjVXa3BYYzBOQmQwVkJRVkU5IiwiQTROWGRJWldGbU1URlpiRlI0Y21jMlZVSnlNR1ZXUkdscFRuQm9kR0UzUkhKNUx6SlhTVEZUUmtkV05HTkRWemxSYURCeFZ6RlRSemhpVVUxNFVtUkRiRUZTVEZKaVZXRnoiLCJORWhzVTJObFQxcFhVelEyY2xGV1QxQnVOMVV5V0ZrdmJsZGlSV2xWZWs1UGJsY3JWM000WmtOdUszUm5abUpEU2xWdVowdGtOREJxVWxwSVZFaEdRMDVhZEVKalJXaDRNeiIsIlIyMVRjVTEzZEZoT1REVk1jbHBMWkhRMVZrVndZazlMZWtaaWNtbFpTR0VyUkdoS1ZIcGpWaTlvTmxCRGJURnROV2RhTjBOMk5HVXhZa2hXT1dOc1drNUlOazVXYW05eVRVIiwiTVRKNUsxaHZWM2h0TUhKSGF5czFUVmhYVUhjM1YzRjZhazlCZHpod2RuSTFhVWhrVUVReU1sZFNRako0ZFRSc1dUVTFWbUZGVDNWRFNtNVBPRGQzTVVNek9UUkpaazF0UmoiLCJaWlYyd3lVMUl2V1U1ak5GWlpZV3hSV25CeFUyaGxUMHgyU21GNFVVWlFZa0ZJWkZOM1JWQmhOMklyZG5CUVVWaE9NVU41UzB0dWQzQmxhMmRhY0dWUmFEUTRWME41VEdGYSIsIlRVbEpRMGxxUVU1Q1oydHhhR3RwUnpsM01FSkJVVVZHUVVGUFEwRm5PRUZOU1VsRFEyZExRMEZuUlVGMGExTTNlVWxOVUdWeWF6UXJWbVZIY1dWRGJqQmlWMXBVUXprdlkyIiwiTVRBZ05pQXhJRFVnT1NBeklEUWdPQ0F5SURjZ01BXHUwMDNkXHUwMDNkIl0="
            ).apply {
                val platformType = PlatformType.ACCESS
                val platform = 0.toString()
                // Default headers sent with every request built from this template
                headers = mutableMapOf(
                    "Content-type" to "application/json",
                    "Token" to "v5",
                    "Platform" to platform
                ).toHeaders()
            }
        }
    }
}
