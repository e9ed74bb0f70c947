package tech.talvodor.blocks

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Texts of the date picker dialog's buttons.
 */
object ButtonContent {
    /**
     * Confirm button (DateFieldConfirmButton): writes the picked date.
     */
    val confirmContent: @Composable RowScope.() -> Unit = { Text(text = "OK") }

    /**
     * Dismiss button (DateFieldDismissButton): closes the dialog without a change.
     */
    val dismissContent: @Composable RowScope.() -> Unit = { Text(text = "Cancel") }
}
