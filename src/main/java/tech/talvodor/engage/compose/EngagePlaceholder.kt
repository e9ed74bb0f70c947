package tech.talvodor.engage.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import tech.talvodor.blocks.Element
import tech.talvodor.blocks.EngageCompositionLocals.LocalProviderData

/**
 * Renders one or more Engage elements for a specific placeholder.
 *
 * @param id The placeholder identifier
 * @param modifier Modifier to apply to the element
 */
@Composable
fun EngagePlaceholder(
    id: String,
    modifier: Modifier = Modifier
) {
    val (_, definitions) = LocalProviderData.current
    // An unknown id renders nothing.
    val stack = definitions[id] ?: return

    // Every element in the stack gets full width and wrapped height, with the caller's modifier
    // chained after those defaults.
    stack.forEach { definition ->
        Element(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .then(modifier),
            element = definition
        )
    }
}
