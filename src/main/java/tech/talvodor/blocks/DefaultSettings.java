/*
 * Supplies the baseline configuration map passed to ConfigDefaults. Debugging and both
 * auto-tracking flags are off, automatic page views are on, the locale is English, fonts use the
 * block strategy with a timeout of 5000, and app id, app name and custom return URL are empty
 * strings.
 */
package tech.talvodor.blocks;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class DefaultSettings extends ConfigDefaults {
    public DefaultSettings() {
        super(MapsKt.mapOf(new Pair[]{
                TuplesKt.to("debug", Boolean.FALSE),
                TuplesKt.to("appId", ""),
                TuplesKt.to("appName", ""),
                TuplesKt.to("pianoAutoTrackingEnabled", Boolean.FALSE),
                TuplesKt.to("gtagAutoTrackingEnabled", Boolean.FALSE),
                TuplesKt.to("autoPageViews", Boolean.TRUE),
                TuplesKt.to("stripePublicKey", null),
                TuplesKt.to("locale", "en"),
                TuplesKt.to("customReturnUrl", ""),
                TuplesKt.to("fontLoadingStrategy", "block"),
                TuplesKt.to("fontLoadTimeout", 5000L),
                // Base URL of ApiClient's requests; tests and examples point it at a local stand-in.
                TuplesKt.to("apiUrl", "https://api.vendor.example/api/v3")
        }));
    }
}
