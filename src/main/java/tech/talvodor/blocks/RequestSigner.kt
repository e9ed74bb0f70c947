package tech.talvodor.blocks

import android.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs a request's method and url with the key RequestBuilder hands it (HMAC-SHA256, Base64),
 * for the "Signature" header. The key is used as it is given.
 */
internal class RequestSigner(private val key: String) {
    var method: String = "GET"
    var url: String = ""

    fun sign(): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        return Base64.encodeToString(mac.doFinal("$method $url".toByteArray()), Base64.NO_WRAP)
    }
}
