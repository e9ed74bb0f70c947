/*
 * Builds OkHttp requests from a template of bundle id, base URL and key. A caller copies the
 * template, sets method, url, body and signed on the copy, then calls build. For any method but
 * GET, build attaches the JSON body; when signed is true, it replaces the headers with the default
 * set plus Bundle-Identifier and a Signature from RequestSigner. Copies keep only the constructor
 * values, so mutable fields on a copy start from their defaults.
 */
package tech.talvodor.blocks

import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class RequestBuilder(private val bundleId: String?, private val baseUrl: String, private val key: String) {
    var method = "GET"
    val signer = RequestSigner(key)
    val headerSet = ApiRequestHeaders(null)
    var url = baseUrl
    var headers: Headers = headerSet.headers.toHeaders()
    var body: JSONObject = JSONObject()
    var signed = false

    companion object {
        fun copy(source: RequestBuilder): RequestBuilder {
            return RequestBuilder(source.bundleId, source.baseUrl, source.key)
        }
    }

    /** A fresh copy of this template, set up by [block]. */
    fun copy(block: RequestBuilder.() -> Unit): RequestBuilder = copy(this).apply(block)

    fun build(): Request {
        val requestBody =
            (if (method != "GET")
                body.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
            else null)
        // The signer gets the final method and url just before signing, so values set on a copy
        // are the ones signed.
        signer.method = method
        signer.url = url
        if (signed) {
            val signature = signer.sign()
            // Any headers set by the caller are replaced when the request is signed.
            headers =
                headerSet.headers.toMutableMap().apply {
                    // Throws IllegalStateException when signing without a bundle id.
                    put("Bundle-Identifier", bundleId ?: error("BundleId is required"))
                    put("Signature", signature)
                }.toHeaders()
        }

        return Request.Builder()
                .method(method, requestBody)
                .headers(headers)
                .url(url)
                .build()
    }
}
