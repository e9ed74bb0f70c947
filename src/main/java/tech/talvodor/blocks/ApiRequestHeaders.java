/*
 * Builds the fixed header map sent with API requests: a JSON content type, a "Token" header set to
 * "v5", and a "Platform" header taken from the constructor argument.
 */
package tech.talvodor.blocks;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ApiRequestHeaders {
    public final Map<String, String> headers;

    public ApiRequestHeaders(String platform) {
        // Without a platform the header falls back to "0"
        Pair[] pairs = new Pair[]{TuplesKt.to("Content-type", "application/json"), TuplesKt.to("Token", "v5"), TuplesKt.to("Platform", platform != null ? platform : String.valueOf(0))};
        // The map is mutable, so code holding this object can add or replace headers after
        // construction.
        this.headers = MapsKt.mutableMapOf(pairs);
    }
}
