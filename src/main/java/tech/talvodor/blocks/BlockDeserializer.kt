/*
 * Turns a Gson JSON tree that describes a page block into the matching BlockItem subclass, chosen
 * by the object's "type" string. deserialize hands straight off to parseBlock, which reads the id,
 * type, settings and styles members shared by every kind, plus the members specific to the chosen
 * kind. Container kinds (foldable, row, col, clickable) pass each child element back to the Gson
 * context as BlockItem. When this class is the registered BlockItem adapter, a whole nested tree
 * is therefore rebuilt through repeated calls to parseBlock. Type strings the class does not know
 * go to an optional delegate, with UnknownBlock as the last resort, and the only state kept
 * between calls is that delegate.
 */
package tech.talvodor.blocks

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * The delegate is consulted only for type strings that match no branch of the when, and it
 * receives the original json, typeOfT and context unchanged. With the default null, every
 * unmatched type becomes an UnknownBlock, so an unfamiliar type alone never fails. A missing or
 * non-string "type" member still throws before the when is reached.
 */
class BlockDeserializer(private val delegate: JsonDeserializer<BlockItem>? = null) :
    JsonDeserializer<BlockItem> {
    /**
     * Gson calls this for each element it is asked to read as BlockItem; nothing here catches
     * exceptions, so any failure while parsing reaches whoever started the Gson read.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BlockItem {
        // typeOfT only matters on the delegate path; the built-in branches pick their class from
        // the "type" string alone.
        return parseBlock(json, typeOfT, context)
    }

    /**
     * Expects a JSON object with a "type" member. Members read with a plain get(...).asString or
     * [...].asJsonArray are required: a missing key gives null and the Kotlin call on it throws
     * NullPointerException, while an explicit JSON null or a value of the wrong kind makes Gson
     * throw. Members read through takeIf { !it.isJsonNull } are optional: a missing key and an
     * explicit null both fall to a default. That default is "" for id and most strings, false for
     * fieldRequired, and null for the nullable arguments (button url, event, customId and field
     * values, image name and url, col size, clickable event and customId).
     */
    fun parseBlock(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BlockItem {
        // asJsonObject throws IllegalStateException when the element is an array, primitive or
        // JSON null, so nothing is ever returned half built.
        val jsonObject = json.asJsonObject
        // asString also accepts a JSON number, so "type": 3 yields "3", which matches no branch
        // and takes the else path. Each branch reads "type" again for its type argument, so the
        // built object carries the same string that chose its class.
        val blockType = jsonObject.get("type").asString

        // Matching is exact and case-sensitive: "Text" or "text " both go to the else branch. The
        // form kinds from text-field to hidden-field read the same field* members with the same
        // defaults. date-field adds minDate and maxDate, and radio-field and select-field add
        // fieldOptions. text needs content, title needs content and headingLevel (a number such as
        // 2 becomes "2"), and button needs content and action. image has only optional members,
        // and empty-space carries nothing beyond the shared ones.
        return when (blockType) {
            "text" -> BlockTextItem(
                content = jsonObject.get("content").asString,
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "button" -> BlockButtonItem(
                content = jsonObject.get("content").asString,
                action = jsonObject.get("action").asString,
                url = jsonObject.get("url")?.takeIf { !it.isJsonNull }?.asString,
                event = jsonObject.get("event")?.takeIf { !it.isJsonNull }?.asString,
                customId = jsonObject.get("customId")?.takeIf { !it.isJsonNull }?.asString,
                fieldKey = jsonObject.get("fieldKey")?.takeIf { !it.isJsonNull }?.asString,
                fieldValue = jsonObject.get("fieldValue")?.takeIf { !it.isJsonNull }?.asString,
                fieldOperation = jsonObject.get("fieldOperation")?.takeIf { !it.isJsonNull }?.asString,
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "image" -> BlockImageItem(
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                name = jsonObject.get("name")?.takeIf { !it.isJsonNull }?.asString,
                url = jsonObject.get("url")?.takeIf { !it.isJsonNull }?.asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "title" -> BlockTitleItem(
                content = jsonObject.get("content").asString,
                headingLevel = jsonObject["headingLevel"].asString,
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "empty-space" -> BlockEmptySpaceItem(
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "text-field" -> BlockTextFieldItem(
                fieldKey = jsonObject.get("fieldKey")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldValue = jsonObject.get("fieldValue")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldName = jsonObject.get("fieldName")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldType = jsonObject.get("fieldType")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldLabel = jsonObject.get("fieldLabel")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldPlaceholder = jsonObject.get("fieldPlaceholder")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldRequired = jsonObject.get("fieldRequired")?.takeIf { !it.isJsonNull }?.asBoolean ?: false,
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "email-field" -> BlockEmailFieldItem(
                fieldName = jsonObject.get("fieldName")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldLabel = jsonObject.get("fieldLabel")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldValue = jsonObject.get("fieldValue")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldPlaceholder = jsonObject.get("fieldPlaceholder")?.takeIf { !it.isJsonNull }?.asString
                    ?: "",
                fieldKey = jsonObject.get("fieldKey")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldType = jsonObject.get("fieldType")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldRequired = jsonObject.get("fieldRequired")?.takeIf { !it.isJsonNull }?.asBoolean
                    ?: false,
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "phone-field" -> BlockPhoneFieldItem(
                fieldName = jsonObject.get("fieldName")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldLabel = jsonObject.get("fieldLabel")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldValue = jsonObject.get("fieldValue")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldPlaceholder = jsonObject.get("fieldPlaceholder")?.takeIf { !it.isJsonNull }?.asString
                    ?: "",
                fieldKey = jsonObject.get("fieldKey")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldType = jsonObject.get("fieldType")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldRequired = jsonObject.get("fieldRequired")?.takeIf { !it.isJsonNull }?.asBoolean
                    ?: false,
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "multiline-field" -> BlockMultilineFieldItem(
                fieldName = jsonObject.get("fieldName")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldLabel = jsonObject.get("fieldLabel")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldValue = jsonObject.get("fieldValue")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldPlaceholder = jsonObject.get("fieldPlaceholder")?.takeIf { !it.isJsonNull }?.asString
                    ?: "",
                fieldKey = jsonObject.get("fieldKey")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldType = jsonObject.get("fieldType")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldRequired = jsonObject.get("fieldRequired")?.takeIf { !it.isJsonNull }?.asBoolean
                    ?: false,
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "password-field" -> BlockPasswordFieldItem(
                fieldName = jsonObject.get("fieldName")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldType = jsonObject.get("fieldType")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldKey = jsonObject.get("fieldKey")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldValue = jsonObject.get("fieldValue")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldPlaceholder = jsonObject.get("fieldPlaceholder")?.takeIf { !it.isJsonNull }?.asString
                    ?: "",
                fieldLabel = jsonObject.get("fieldLabel")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldRequired = jsonObject.get("fieldRequired")?.takeIf { !it.isJsonNull }?.asBoolean
                    ?: false,
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "checkbox-field" -> {
                // Reads the same members and defaults as the other form fields; the braces around
                // this call add no extra step.
                BlockCheckboxFieldItem(
                    fieldName = jsonObject.get("fieldName")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    fieldKey = jsonObject.get("fieldKey")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    fieldValue = jsonObject.get("fieldValue")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    fieldType = jsonObject.get("fieldType")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    fieldLabel = jsonObject.get("fieldLabel")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    fieldPlaceholder = jsonObject.get("fieldPlaceholder")?.takeIf { !it.isJsonNull }?.asString
                        ?: "",
                    fieldRequired = jsonObject.get("fieldRequired")?.takeIf { !it.isJsonNull }?.asBoolean
                        ?: false,
                    id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    type = jsonObject.get("type").asString,
                    settings = context.deserialize(
                        jsonObject.get("settings"),
                        BlockSettings::class.java
                    ),
                    styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
                )
            }

            "radio-field" -> {
                // Built before the constructor call. A missing or null fieldOptions gives an empty
                // list, while a value that is present but not an array makes asJsonArray throw
                // IllegalStateException. Example: "fieldOptions": [{...}, {...}] gives a
                // two-element list in array order.
                val options =
                    jsonObject.get("fieldOptions")?.takeIf { !it.isJsonNull }?.asJsonArray?.map {
                        // Each element is handed to whatever adapter the Gson instance uses for
                        // FormFieldOption. A JSON null element makes that call return null, and
                        // the cast to the non-null FormFieldOption then throws.
                        context.deserialize(it, FormFieldOption::class.java) as FormFieldOption
                    } ?: emptyList()
                // Apart from the options list, the radio block takes the same field* defaults as
                // every other form field, so an empty object with only "type": "radio-field" still
                // builds, with "" strings, false for fieldRequired and no options.
                BlockRadioFieldItem(
                    fieldName = jsonObject.get("fieldName")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    fieldKey = jsonObject.get("fieldKey")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    fieldValue = jsonObject.get("fieldValue")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    fieldType = jsonObject.get("fieldType")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    fieldLabel = jsonObject.get("fieldLabel")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    fieldPlaceholder = jsonObject.get("fieldPlaceholder")?.takeIf { !it.isJsonNull }?.asString
                        ?: "",
                    fieldRequired = jsonObject.get("fieldRequired")?.takeIf { !it.isJsonNull }?.asBoolean
                        ?: false,
                    fieldOptions = options,
                    id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    type = jsonObject.get("type").asString,
                    settings = context.deserialize(
                        jsonObject.get("settings"),
                        BlockSettings::class.java
                    ),
                    styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
                )
            }

            "select-field" -> BlockSelectFieldItem(
                fieldName = jsonObject.get("fieldName")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldKey = jsonObject.get("fieldKey")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldValue = jsonObject.get("fieldValue")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldType = jsonObject.get("fieldType")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldLabel = jsonObject.get("fieldLabel")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldPlaceholder = jsonObject.get("fieldPlaceholder")?.takeIf { !it.isJsonNull }?.asString
                    ?: "",
                fieldRequired = jsonObject.get("fieldRequired")?.takeIf { !it.isJsonNull }?.asBoolean
                    ?: false,
                fieldOptions = jsonObject.get("fieldOptions")?.takeIf { !it.isJsonNull }?.asJsonArray?.map {
                    // Same option parsing as radio-field, written inline. Missing or null
                    // fieldOptions gives an empty list, and a JSON null element makes the cast
                    // fail.
                    context.deserialize(
                        it,
                        FormFieldOption::class.java
                    ) as FormFieldOption
                } ?: emptyList(),
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "date-field" -> BlockDateFieldItem(
                minDate = jsonObject.get("minDate")?.takeIf { !it.isJsonNull }?.asString ?: "",
                maxDate = jsonObject.get("maxDate")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldName = jsonObject.get("fieldName")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldKey = jsonObject.get("fieldKey")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldValue = jsonObject.get("fieldValue")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldType = jsonObject.get("fieldType")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldLabel = jsonObject.get("fieldLabel")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldPlaceholder = jsonObject.get("fieldPlaceholder")?.takeIf { !it.isJsonNull }?.asString
                    ?: "",
                fieldRequired = jsonObject.get("fieldRequired")?.takeIf { !it.isJsonNull }?.asBoolean ?: false,
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "hidden-field" -> BlockHiddenFieldItem(
                fieldName = jsonObject.get("fieldName")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldKey = jsonObject.get("fieldKey")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldValue = jsonObject.get("fieldValue")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldType = jsonObject.get("fieldType")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldLabel = jsonObject.get("fieldLabel")?.takeIf { !it.isJsonNull }?.asString ?: "",
                fieldPlaceholder = jsonObject.get("fieldPlaceholder")?.takeIf { !it.isJsonNull }?.asString
                    ?: "",
                fieldRequired = jsonObject.get("fieldRequired")?.takeIf { !it.isJsonNull }?.asBoolean
                    ?: false,
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "foldable" -> BlockFoldableItem(
                seeMore = jsonObject["seeMore"].asJsonArray.map {
                    // seeMore, content and seeLess are all required arrays, so a missing key
                    // throws NullPointerException. An empty array is accepted and gives an empty
                    // list. Each child goes back through the Gson context as BlockItem and is
                    // dispatched on its own "type", so foldables can hold any block kind,
                    // including other containers, nested to any depth. Each level of nesting adds
                    // to the call stack.
                    context.deserialize(it, BlockItem::class.java) as BlockItem
                },
                content = jsonObject["content"].asJsonArray.map {
                    // Same rules as seeMore: required array, children parsed one by one in array
                    // order, each by its own "type".
                    context.deserialize(it, BlockItem::class.java) as BlockItem
                },
                seeLess = jsonObject["seeLess"].asJsonArray.map {
                    // Same rules as the other two lists; a failure in any single child aborts the
                    // whole foldable, because nothing here catches it.
                    context.deserialize(it, BlockItem::class.java) as BlockItem
                },
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "list" -> BlockListItem(
                fieldOptions = jsonObject["fieldOptions"].asJsonArray.map {
                    // Unlike radio-field and select-field, list requires fieldOptions: a missing
                    // key throws instead of giving an empty list. Its elements are read as
                    // FieldOption, not FormFieldOption.
                    context.deserialize(it, FieldOption::class.java) as FieldOption
                },
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "row" -> BlockRowItem(
                cols = jsonObject["cols"].asJsonArray.map {
                    // Each column is parsed as a general BlockItem and only then cast. When this
                    // deserializer is the BlockItem adapter, a child whose "type" is not "col"
                    // becomes another subclass (for example "text" gives BlockTextItem), and the
                    // cast throws ClassCastException. A child sent to the delegate or turned into
                    // UnknownBlock fails the same way. cols is required, and an empty array gives
                    // a row with no columns.
                    context.deserialize(it, BlockItem::class.java) as BlockColItem
                },
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "col" -> BlockColItem(
                content = jsonObject["content"].asJsonArray.map {
                    // A column's content may hold any block kind, rows included, so row, col and
                    // row again can nest without limit. content is required, while size is
                    // optional and stays null when missing or JSON null.
                    context.deserialize(it, BlockItem::class.java) as BlockItem
                },
                size = jsonObject.get("size")?.takeIf { !it.isJsonNull }?.asString,
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            "clickable" -> BlockClickableItem(
                content = jsonObject["content"].asJsonArray.map {
                    // Children are parsed as general BlockItems in array order. Here both url and
                    // action use plain reads, so a clickable without url throws, even though a
                    // button without url is accepted with a null url.
                    context.deserialize(it, BlockItem::class.java) as BlockItem
                },
                url = jsonObject["url"].asString,
                action = jsonObject.get("action").asString,
                event = jsonObject.get("event")?.takeIf { !it.isJsonNull }?.asString,
                customId = jsonObject.get("customId")?.takeIf { !it.isJsonNull }?.asString,
                id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                type = jsonObject.get("type").asString,
                settings = context.deserialize(jsonObject.get("settings"), BlockSettings::class.java),
                styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
            )

            else -> {
                // Unhandled types go to the delegate if there is one, else become a generic block
                delegate?.deserialize(json, typeOfT, context)
                    ?: UnknownBlock(
                        id = jsonObject.get("id")?.takeIf { !it.isJsonNull }?.asString ?: "",
                        type = jsonObject.get("type").asString,
                        settings = context.deserialize(
                            jsonObject.get("settings"),
                            BlockSettings::class.java
                        ),
                        styles = context.deserialize(jsonObject.get("styles"), BlockStyles::class.java)
                    )
            }
        }
    }
}
