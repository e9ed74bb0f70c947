/*
 * Holds default English texts for form messages in one static read-only map, keyed by message key
 * and shared by every caller. The class has no other members, so it is used only through this map.
 */
package tech.talvodor.blocks;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public abstract class FormMessages {
    /**
     * The keys are distinct, so all ten entries are kept. The invalid-date text contains a
     * {format} token that stays as literal text until a caller replaces it.
     */
    public static final Map<String, String> a = (Map) MapsKt.mapOf(new Pair[]{TuplesKt.to("form_optional", "(Optional)"), TuplesKt.to("form_no_options", "No options"), TuplesKt.to("form_error", "An unknown error has occured. Please try again."), TuplesKt.to("form_error_required_field", "This field is required."), TuplesKt.to("form_error_invalid_field", "This field is not valid."), TuplesKt.to("form_error_invalid_email_field", "The email address provided is not valid."), TuplesKt.to("form_error_invalid_phone_field", "The phone number provided is not valid."), TuplesKt.to("form_error_invalid_date_field", "The date format must be {format}."), TuplesKt.to("form_error_invalid_credit_card_field", "The credit card informations provided are not valid."), TuplesKt.to("form_error_non_existing_email", "The provided email address doesn't exist.")});
}
