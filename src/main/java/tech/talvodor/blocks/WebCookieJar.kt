package tech.talvodor.blocks

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * When cookiesEnabled is false this only logs a warning. Cookies are still stored and sent.
 */
class WebCookieJar(cookiesEnabled: Boolean, logger: EngageLogger) : CookieJar {
    /**
     * The process-wide manager is shared with WebViews, so both see the same cookies.
     */
    private val cookieManager = CookieManager.getInstance()

    init {
        if (!cookiesEnabled) {
            logger.logScoped("Beware cookies isn't authorized by end user, Paywall usage will be restricted", "COOKIES")
        }
    }

    // Each cookie is stored separately, as a single Set-Cookie value holds only one cookie
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) =
        cookies.forEach { cookieManager.setCookie(url.host, it.toString()) }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Cookies are keyed by host only, ignoring scheme, port and path.
        val cookieString = cookieManager.getCookie(url.host)
        return if (!cookieString.isNullOrEmpty())
            // Pieces that Cookie.parse cannot read are dropped rather than failing the request.
            cookieString.split(";").mapNotNull { Cookie.parse(url, it) }
        else emptyList()
    }
}
