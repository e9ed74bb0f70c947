/*
 * Outer composable lambda for rendering one block. It holds the block, its modifier, style,
 * variables, custom renderers, callbacks and environment, and passes them unchanged into a
 * BlockProvider. That provider goes, as a remembered lambda, to FieldKt.Field together with the
 * block, so this class, then BlockProvider, then BlockContent form the nesting that ends at a
 * concrete renderer.
 */
package tech.talvodor.blocks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BlockLayout implements Function2 {
    /**
     * Neither this nor any other field is read here; all are forwarded to BlockProvider on every
     * composition.
     */
    public final Modifier modifier;
    public final BlockStyle style;
    public final Map variables;
    public final Map customRenderers;
    public final Function1 onClick;
    public final Function2 onEvent;
    public final Function1 onDestroy;
    public final ElementBase block;
    public final BlockEnvironment environment;

    public BlockLayout(ElementBase block, Modifier modifier, BlockStyle style, Map variables, Map customRenderers, Function1 onClick, Function2 onEvent, Function1 onDestroy, BlockEnvironment environment) {
        this.block = block;
        this.modifier = modifier;
        this.style = style;
        this.variables = variables;
        this.customRenderers = customRenderers;
        this.onClick = onClick;
        this.onEvent = onEvent;
        this.onDestroy = onDestroy;
        this.environment = environment;
    }

    /**
     * Skips the group when the change flags are 2 and the composer is in skipping mode, and
     * otherwise rebuilds the inner content.
     */
    public final void invoke(Composer composer, int changed) {
        if (((changed & 3) != 2) || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-296523703, changed, -1, "tech.talvodor.commons.oak.components.Block.<anonymous> (Block.kt:34)");
            }

            // The remember key is the same number BlockProvider uses in its trace event, and the
            // tracked flag set to true lets Compose update the remembered lambda when a new
            // BlockProvider instance is passed.
            FieldKt.Field(this.block, (Function2) ComposableLambdaKt.rememberComposableLambda(1029663607, true, new BlockProvider(this.block, this.modifier, this.style, this.variables, this.customRenderers, this.onClick, this.onEvent, this.onDestroy, this.environment), composer, 54), composer, 48);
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
