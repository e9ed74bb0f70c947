/*
 * Wraps any composable content as the body of a modal element. The body is a column with an
 * optional close row on top and a padded, vertically scrollable box holding the content. The close
 * icon appears only when the condition's value is closable. Tapping it sets the shared dismissed
 * state to true, and nothing here ever sets it back to false. onClose lives in the companion
 * object, so any caller holding the same state can dismiss the modal without an instance.
 */
package tech.talvodor.blocks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.talvodor.engage.network.responses.EngageElementModalCondition

/**
 * dismissed is written here but owned by the caller. Recomposition of whatever reads it is what
 * reacts to the close.
 */
class ElementModalContent(
    private val condition: EngageElementModalCondition,
    private val dismissed: MutableState<Boolean>,
    private val content: @Composable () -> Unit
) {
    @Composable
    fun Content() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (condition.value.closable) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Close",
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .clickable {
                                onClose(dismissed)
                            }
                    )
                }
            }

            // The padding comes before verticalScroll, so it stays outside the scrolling area.
            // rememberScrollState keeps the scroll position across recompositions.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState()),
                contentAlignment = Alignment.TopStart
            ) {
                content()
            }
        }
    }

    companion object {
        fun onClose(
            dismissed: MutableState<Boolean>
        ) {
            // Writing a MutableState schedules recomposition of every composable that reads it.
            dismissed.value = true
        }
    }
}
