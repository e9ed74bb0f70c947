/*
 * Turns a palette-entry JSON object into one of three typed definitions, chosen by its "type"
 * string. Size, color and image entries keep a string value. Shadow entries have their object
 * value deserialized through the Gson context. Any other type keeps only its type, key and label.
 */
package tech.talvodor.blocks

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ColorPaletteDefinitionDeserializer : JsonDeserializer<Any?> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any {
        val obj = json.asJsonObject
        // A missing "type" or "key" throws, as does a missing "value" for size, color and image
        // entries; only "label" may be absent, and then it becomes null.
        return when (obj["type"].asString) {
            "size", "color", "image" -> {
                ColorPaletteDefinitionColor(
                    value = obj["value"].asString,
                    type = obj["type"].asString,
                    key = obj["key"].asString,
                    label = obj["label"]?.asString
                )
            }

            "shadow" -> {
                ColorPaletteDefinitionShadow(
                    value = context.deserialize(obj["value"], ColorPaletteDefinitionShadowValue::class.java),
                    type = obj["type"].asString,
                    key = obj["key"].asString,
                    label = obj["label"]?.asString
                )
            }
            else -> {
                ColorPaletteDefinitionUnknown(
                    type = obj["type"].asString,
                    key = obj["key"].asString,
                    label = obj["label"]?.asString
                )
            }
        }
    }
}
