/*
 * Sets up the view model scope for an element built by createElement. It provides the controller's
 * view model through LocalViewModel and, inside that scope, runs an EngageElementContent lambda
 * that renders the element. The two classes always run as a pair: this one supplies the local, and
 * the nested one reads nothing but the element.
 */
package tech.talvodor.blocks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import tech.talvodor.engage.network.responses.EngageElement;

public final class CreateElementProvider implements Function2 {
    /**
     * Only its viewModel field is used, and it is read again each time this lambda recomposes.
     */
    public final EngageController state;
    public final EngageElement element;

    public CreateElementProvider(EngageController state, EngageElement element) {
        this.state = state;
        this.element = element;
    }

    public final void invoke(Composer composer, int changed) {
        if (((changed & 3) != 2) || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-369595279, changed, -1, "tech.talvodor.engage.core.EngageManager.createElement.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EngageManager.kt:102)");
            }

            // The remember key matches the key in EngageElementContent's trace event, and
            // providing the view model before running the content is what lets the element and its
            // children read LocalViewModel.
            CompositionLocalKt.CompositionLocalProvider(EngageCompositionLocals.LocalViewModel.provides(this.state.viewModel), (Function2) ComposableLambdaKt.rememberComposableLambda(-1057706063, true, new EngageElementContent(this.element), composer, 54), composer, ProvidedValue.$stable | 48);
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
