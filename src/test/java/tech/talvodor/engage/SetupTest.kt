package tech.talvodor.engage

import android.graphics.Typeface
import android.util.Log
import android.webkit.CookieManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Job 1: config (read-only entries, debug), variables, texts per locale, fonts. */
@RunWith(RobolectricTestRunner::class)
class SetupTest : EngageTestBase() {
    @Test fun configVariablesTextsAndFontsShapeWhatIsDrawn() {
        // The later locale "en" and the SERIF font for "Mono" meet read-only entries, so locale
        // stays "fr" and Mono stays MONOSPACE.
        val engage = engage()
            .config(mapOf("locale" to "fr", "debug" to true), readOnly = true)
            .config("locale", "en")
            .variables("name", "Ada")
            .texts("form_optional", "(facultatif)", locale = "fr")
            .fonts("Mono", Typeface.MONOSPACE, readOnly = true)
            .fonts("Mono", Typeface.SERIF)
        engage.createElement("welcome", container)
        engage.createElement("form", container)
        waitFor("both elements") { shows("Hello Ada") && shows("Your name") }
        // locale stayed fr, so the fr override of the optional label is shown
        assertTrue(shows("(facultatif)"))
        // debug true should make the library log under this tag; either a DEBUG or an INFO entry
        // passes.
        assertTrue(ShadowLog.getLogsForTag("Talvodor/Engage").any { it.type == Log.DEBUG || it.type == Log.INFO })
        assertSame(Typeface.MONOSPACE, engage.manager.fontLoader?.fonts?.get("Mono"))
    }

    @Test fun cookiesGoWithRequestsOnlyWhileEnabled() {
        CookieManager.getInstance().setCookie("127.0.0.1", "session=1")
        val engage = engage().config("cookiesEnabled", true)
        engage.createElement("welcome", container)
        waitFor("the first element") { shows("Hello") }
        // The flag is turned off before the second element is requested, so only the first request
        // should carry the cookie.
        engage.config("cookiesEnabled", false).createElement("form", container)
        waitFor("the second element") { shows("Your name") }
        assertEquals("session=1", stub.cookies["/engage/element/welcome"])
        assertNull(stub.cookies["/engage/element/form"])
    }
}
