/*
 * Innermost lambda of the createElement path: it renders one element through ElementKt.Element,
 * running inside the LocalViewModel scope set up by CreateElementProvider. It holds nothing but
 * the element.
 */
package tech.talvodor.blocks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import tech.talvodor.engage.network.responses.EngageElement;

public final class EngageElementContent implements Function2 {
    public final EngageElement element;

    public EngageElementContent(EngageElement element) {
        this.element = element;
    }

    public final void invoke(Composer composer, int changed) {
        if (((changed & 3) != 2) || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1057706063, changed, -1, "tech.talvodor.engage.core.EngageManager.createElement.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EngageManager.kt:105)");
            }

            // By the Kotlin default-argument convention, the trailing 1 marks the first parameter
            // as defaulted, so the null passed there is replaced by Element's own default; the
            // flags carry EngageElement's stability, shifted left by 3.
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
