/*
 * Outer lambda of the renderElement path. It provides the controller's view model through
 * LocalViewModel, then runs a remembered RenderElementContent lambda that renders the element. The
 * view model comes from the controller and the element from the constructor, so the rendered
 * element and its descendants resolve LocalViewModel to this controller's view model.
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

public final class RenderElementProvider implements Function2 {
    /**
     * The controller is read at each composition, so a replaced viewModel field would be picked up
     * the next time this lambda recomposes.
     */
    public final EngageController state;
    public final EngageElement element;

    public RenderElementProvider(EngageController state, EngageElement element) {
        this.state = state;
        this.element = element;
    }

    public final void invoke(Composer composer, int changed) {
        if (((changed & 3) != 2) || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-993423911, changed, -1, "tech.talvodor.engage.core.EngageManager.renderElement.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EngageManager.kt:520)");
            }

            // The remember key equals the key in RenderElementContent's trace event; 48 together
            // with ProvidedValue's stability makes up the flags CompositionLocalProvider receives.
            CompositionLocalKt.CompositionLocalProvider(EngageCompositionLocals.LocalViewModel.provides(this.state.viewModel), (Function2) ComposableLambdaKt.rememberComposableLambda(-1165893351, true, new RenderElementContent(this.element), composer, 54), composer, ProvidedValue.$stable | 48);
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
