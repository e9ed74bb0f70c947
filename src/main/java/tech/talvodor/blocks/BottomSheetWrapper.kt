package tech.talvodor.blocks

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Wraps an element's content inside a ModalBottomSheet: full width, its content's height, padded
 * clear of the navigation bar, and scrolling when taller than the sheet.
 */
@Composable
internal fun BottomSheetWrapper(content: @Composable () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .navigationBarsPadding()
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
            .verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

/**
 * The sheet's default drag handle, drawn by BottomSheetDragHandleContent when the sheet is
 * closable (a Java caller can't reach DragHandle's mangled name itself).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BottomSheetDragHandle() {
    BottomSheetDefaults.DragHandle()
}
