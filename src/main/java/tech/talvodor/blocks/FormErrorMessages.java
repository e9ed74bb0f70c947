/*
 * Holds a fixed, read-only map from message ids to French user-facing strings for form labels and
 * validation errors. One entry contains a literal {format} placeholder, which the map stores
 * unchanged.
 */
package tech.talvodor.blocks;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public abstract class FormErrorMessages {
    /**
     * Built once when the class loads; looking up an id that is not in the map yields null.
     */
    public static final Map messages = MapsKt.mapOf(new Pair[]{TuplesKt.to("form_optional", "(Optionnel)"), TuplesKt.to("form_no_options", "Aucune option"), TuplesKt.to("form_error", "Une erreur inconnue est survenue. Veuillez réessayer."), TuplesKt.to("form_error_required_field", "Ce champ est obligatoire."), TuplesKt.to("form_error_invalid_field", "Ce champ est invalide."), TuplesKt.to("form_error_invalid_email_field", "L'adresse email fournie est invalide."), TuplesKt.to("form_error_invalid_phone_field", "Le numéro de téléphone fourni est invalide."), TuplesKt.to("form_error_invalid_date_field", "La date doit être au format {format}."), TuplesKt.to("form_error_invalid_credit_card_field", "Les informations de carte bancaire 'fournies sont invalides."), TuplesKt.to("form_error_non_existing_email", "L'adresse email fournie n'existe pas.")});
}
