/*
 * Shows modal content inside a full-width card whose height follows its content, with 24dp of
 * vertical padding and none horizontally. The condition, visibility state and content lambda given
 * at construction pass unchanged to ElementModalContent. Its Content call draws inside the card.
 */
package tech.talvodor.blocks

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.talvodor.engage.network.responses.EngageElementModalCondition

class ElementCardLambda(
    val condition: EngageElementModalCondition,
    val state: MutableState<Boolean>,
    val content: @Composable() () -> Unit
) {
    @Composable
    operator fun invoke() {
        Card(modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(vertical = 24.dp, horizontal = 0.dp)) {
            ElementModalContent(this@ElementCardLambda.condition, this@ElementCardLambda.state, this@ElementCardLambda.content).Content()
        }
    }
}
