/*
 * Middle step in rendering a block: it receives everything BlockLayout holds and splits it in two.
 * All values except the environment go into a new BlockContext provided through LocalBlockContext.
 * The block, custom renderers and environment go into a BlockContent lambda run inside that
 * provider, so the renderers it calls can read the context.
 */
package tech.talvodor.blocks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Puts a fresh BlockContext into LocalBlockContext, then runs BlockContent inside it.
 */
public final class BlockProvider implements Function2 {
    /**
     * These fields are copied into BlockContext on each composition; a BlockContext is built fresh
     * every time invoke runs.
     */
    public final Modifier modifier;
    public final BlockStyle style;
    public final Map variables;
    public final Map customRenderers;
    public final Function1 onClick;
    public final Function2 onEvent;
    public final Function1 onDestroy;
    public final ElementBase block;
    /**
     * Only BlockContent receives the environment; BlockContext is built without it.
     */
    public final BlockEnvironment environment;

    public BlockProvider(ElementBase block, Modifier modifier, BlockStyle style, Map variables, Map customRenderers, Function1 onClick, Function2 onEvent, Function1 onDestroy, BlockEnvironment environment) {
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
     * Called by Compose from the lambda that BlockLayout remembered; when the flags show no change
     * and the composer is skipping, it skips straight to the group end.
     */
    public final void invoke(Composer composer, int changed) {
        if (((changed & 3) != 2) || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1029663607, changed, -1, "tech.talvodor.commons.oak.components.Block.<anonymous>.<anonymous> (Block.kt:35)");
            }

            // The provided value must be in place before the content lambda runs, which
            // CompositionLocalProvider ensures by running the content inside its scope; the flags
            // pass the stability of ProvidedValue together with 48.
            CompositionLocalKt.CompositionLocalProvider(CompositionLocals.LocalBlockContext.provides(new BlockContext(this.block, this.modifier, this.style, this.variables, this.customRenderers, this.onClick, this.onEvent, this.onDestroy)), (Function2) ComposableLambdaKt.rememberComposableLambda(-335622473, true, new BlockContent(this.block, this.customRenderers, this.environment), composer, 54), composer, ProvidedValue.$stable | 48);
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
