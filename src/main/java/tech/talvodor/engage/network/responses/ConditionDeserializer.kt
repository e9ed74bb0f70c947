/*
 * Turns one JSON condition object into a typed EngageElementCondition, picking the subclass from
 * its "type" string. Each branch reads "value" in the shape that type needs: a plain int, a
 * string, a days/times pair or an enabled/closable pair. The branch then passes the type string
 * and the optional "hide" flag along. Unrecognised types keep the raw value, so they still
 * deserialize instead of failing.
 */
package tech.talvodor.engage.network.responses

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * The adapter has no fields, so a single instance can serve any number of reads.
 */
class ConditionDeserializer : JsonDeserializer<EngageElementCondition> {
    /**
     * typeOfT and context are not used: every field is read straight from the JsonObject, so
     * nested values are never passed back through Gson.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): EngageElementCondition {
        // Throws if the condition is not a JSON object, such as an array or a bare string.
        val jsonObject = json.asJsonObject
        // The type key is required: if it is absent, the lookup yields null and the read throws,
        // so no condition is produced.
        val type = jsonObject["type"].asString
        // Matching is exact and case-sensitive. Only scroll and delay turn a missing hide into
        // false; the other types leave it null. Priority is the only type that defaults a missing
        // value to 0. For example, {"type":"scroll","value":40} gives
        // EngageElementScrollCondition(40, "scroll", false), while {"type":"fade","value":[1]}
        // falls to else with the array kept as is.
        return when (type) {
            "viewsPerDay" -> EngageElementViewsPerDayCondition(
                EngageElementViewsPerDayConditionValue(
                    jsonObject["value"].asJsonObject["days"].asInt,
                    jsonObject["value"].asJsonObject["times"].asInt
                ),
                jsonObject["type"].asString,
                jsonObject.get("hide")?.asBoolean
            )
            "bottom-sheet" -> EngageElementBottomSheetCondition(
                EngageElementBottomSheetConditionValue(
                    jsonObject["value"].asJsonObject["enabled"].asBoolean,
                    jsonObject["value"].asJsonObject["closable"].asBoolean,
                ),
                jsonObject["type"].asString,
                jsonObject.get("hide")?.asBoolean
            )
            "modal" -> EngageElementModalCondition(
                EngageElementModalConditionValue(
                    jsonObject["value"].asJsonObject["enabled"].asBoolean,
                    jsonObject["value"].asJsonObject["closable"].asBoolean,
                ),
                jsonObject["type"].asString,
                jsonObject.get("hide")?.asBoolean
            )
            "scroll" -> EngageElementScrollCondition(
                jsonObject["value"].asInt,
                jsonObject["type"].asString,
                jsonObject.get("hide")?.asBoolean ?: false
            )
            "views" -> EngageElementViewsCondition(
                jsonObject["value"].asInt,
                jsonObject["type"].asString,
                jsonObject.get("hide")?.asBoolean
            )
            "priority" -> EngageElementPriorityCondition(
                jsonObject.get("value")?.asInt ?: 0,
                jsonObject["type"].asString,
                jsonObject.get("hide")?.asBoolean
            )
            "target" -> EngageElementTargetCondition(
                jsonObject["value"].asString,
                jsonObject["type"].asString,
                jsonObject.get("hide")?.asBoolean
            )
            "delay" -> EngageElementDelayCondition(
                jsonObject["value"].asInt,
                jsonObject["type"].asString,
                jsonObject.get("hide")?.asBoolean ?: false
            )
            "visitsPerDay" -> EngageElementVisitsPerDayCondition(
                EngageElementVisitsPerDayConditionValue(
                    jsonObject["value"].asJsonObject["days"].asInt,
                    jsonObject["value"].asJsonObject["times"].asInt
                ),
                jsonObject["type"].asString,
                jsonObject.get("hide")?.asBoolean
            )
            "visits" -> EngageElementVisitsCondition(
                jsonObject["value"].asInt,
                jsonObject["type"].asString,
                jsonObject.get("hide")?.asBoolean
            )
            else -> EngageElementUnknownCondition(
                jsonObject.get("value"),
                jsonObject["type"].asString,
                jsonObject.get("hide")?.asBoolean
            )
        }
    }
}
