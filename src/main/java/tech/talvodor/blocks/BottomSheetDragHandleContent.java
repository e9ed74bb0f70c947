/*
 * Content for a bottom sheet's drag handle slot: it draws BottomSheetDragHandle only when the
 * sheet condition's current value says the sheet is closable. When it is not closable, nothing is
 * emitted and the slot stays empty.
 */
package tech.talvodor.blocks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import tech.talvodor.engage.network.responses.EngageElementBottomSheetCondition;

public final class BottomSheetDragHandleContent implements Function2 {
    /**
     * Read on every composition, so a change in closability takes effect the next time this lambda
     * recomposes.
     */
    public final EngageElementBottomSheetCondition condition;

    public BottomSheetDragHandleContent(EngageElementBottomSheetCondition condition) {
        this.condition = condition;
    }

    public final void invoke(Composer composer, int changed) {
        if (((changed & 3) != 2) || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(120217895, changed, -1, "tech.talvodor.engage.compose.Element.<anonymous> (Element.kt:315)");
            }

            // Each branch ends the trace event on its own, so the start made above is closed
            // whether or not the handle is drawn.
            if (!this.condition.getValue().getClosable()) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }

            } else {
                BottomSheetWrapperKt.BottomSheetDragHandle(composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }

            }
        } else {
            // Skipped groups keep whatever handle or empty slot they showed last time.
            composer.skipToGroupEnd();
        }
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        this.invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
