package tech.talvodor.blocks

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Form Context for managing fields and form data
 */
data class FormProviderData(
    val fields: List<FormField>? = null,
    val values: SnapshotStateMap<String, Any?> = mutableStateMapOf(),
    val valid: SnapshotStateMap<String, Any?> = mutableStateMapOf(),
    val errors: List<FieldValidationError>? = null,
    val isLoading: Boolean = false,
    val isSent: Boolean = false,
    val onTextChange: (FormField, String) -> Unit = { _, _ -> },
    val onToggle: (FormField, Boolean) -> Unit = { _, _ -> },
    val onSubmit: () -> Unit = {},
    val setLoading: (Boolean) -> Unit = {},
    val setSent: (Boolean) -> Unit = {},
    val setErrors: (List<FieldValidationError>?) -> Unit = {},
    val getFieldValue: (FormField) -> String = { "" },
    val getValidationErrors: (List<FormField>) -> List<FieldValidationError> = { emptyList() },
    val getFormTextReplacers: () -> Map<String, String> = { emptyMap() },
    val validateTextField: (FormField, String) -> Unit = { _, _ -> },
    val dateFormat: String? = null
)
