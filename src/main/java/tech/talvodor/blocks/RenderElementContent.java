/*
 * Innermost lambda of the renderElement path: it draws the held element with ElementKt.Element and
 * runs inside the LocalViewModel scope that RenderElementProvider sets up.
 */
package tech.talvodor.blocks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import tech.talvodor.engage.network.responses.EngageElement;

public final class RenderElementContent implements Function2 {
    public final EngageElement element;

    public RenderElementContent(EngageElement element) {
        this.element = element;
    }

    public final void invoke(Composer composer, int changed) {
        if (((changed & 3) != 2) || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1165893351, changed, -1, "tech.talvodor.engage.core.EngageManager.renderElement.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EngageManager.kt:523)");
            }

            // Same call shape as the createElement path: the null first argument is replaced by
            // its default because of the trailing 1, and only the element's stability goes into
            // the flags.
            ElementKt.Element(null, this.element, composer, EngageElement.$stable << 3, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }

        } else {
            composer.skipToGroupEnd();
        }
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        this.invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
