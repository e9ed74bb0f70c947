/*
 * Chooses and runs the composable renderer for one block by its runtime class, inside a Compose
 * recomposition scope. BlockProvider creates it and hands it to Compose as a remembered lambda, so
 * invoke runs while the BlockContext for the same block is already provided. Each known block
 * class gets its own replace group and a renderer call that takes only the composer. Any other
 * block is looked up by its type string in customRenderers, and is logged if no renderer exists
 * for it.
 */
package tech.talvodor.blocks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class BlockContent implements Function2 {
    /**
     * Keyed by the block's type string; each value is invoked as a three-argument function of
     * block, composer and changed flags.
     */
    public final Map customRenderers;
    public final ElementBase block;
    /**
     * Supplies the logger used when a block type has neither a built-in renderer nor a custom one.
     */
    public final BlockEnvironment environment;

    public BlockContent(ElementBase block, Map customRenderers, BlockEnvironment environment) {
        this.block = block;
        this.customRenderers = customRenderers;
        this.environment = environment;
    }

    /**
     * Entry point Compose calls with its composer and change flags; the Object overload below
     * forwards here.
     */
    public final void invoke(Composer composer, int changed) {
        // When the low two bits of changed equal 2 and the composer is skipping, nothing is
        // recomposed and the else branch keeps the previous output.
        if (((changed & 3) != 2) || !composer.getSkipping()) {
            // Tracing runs only while a trace is active, and each start is closed by the
            // traceEventEnd after the dispatch.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-335622473, changed, -1, "tech.talvodor.commons.oak.components.Block.<anonymous>.<anonymous>.<anonymous> (Block.kt:47)");
            }

            // Classes are tested in order, so the first instanceof that matches decides the
            // renderer.
            ElementBase it = this.block;
            if (it instanceof BlockRowItem) {
                // Each branch opens its own replace group with a distinct key, so when a block
                // changes class Compose replaces the old content instead of reusing it.
                composer.startReplaceGroup(223460816);
                BlockRowKt.blockRow(composer, 0);
                composer.endReplaceGroup();
            } else if (it instanceof BlockColItem) {
                composer.startReplaceGroup(223462416);
                BlockCol.renderBlockCol(composer, 0);
                composer.endReplaceGroup();
            } else if (it instanceof BlockTitleItem) {
                composer.startReplaceGroup(223464082);
                BlockTitleKt.BlockTitle(composer, 0);
                composer.endReplaceGroup();
            } else if (it instanceof BlockTextItem) {
                composer.startReplaceGroup(223465777);
                BlockTextKt.BlockText(composer, 0);
                composer.endReplaceGroup();
            } else if (it instanceof BlockButtonItem) {
                composer.startReplaceGroup(223467507);
                BlockButtonKt.BlockButton(composer, 0);
                composer.endReplaceGroup();
            } else if (it instanceof BlockImageItem) {
                composer.startReplaceGroup(223469266);
                BlockImageKt.BlockImage(composer, 0);
                composer.endReplaceGroup();
            } else if (it instanceof BlockEmptySpaceItem) {
                composer.startReplaceGroup(223471159);
                BlockEmptySpaceKt.BlockEmptySpace(composer, 0);
                composer.endReplaceGroup();
            } else if (it instanceof BlockListItem) {
                composer.startReplaceGroup(223473009);
                BlockListKt.BlockList(composer, 0);
                composer.endReplaceGroup();
            } else if (it instanceof BlockFoldableItem) {
                composer.startReplaceGroup(223474805);
                BlockFoldableKt.BlockFoldable(composer, 0);
                composer.endReplaceGroup();
            } else if (it instanceof BlockClickableItem) {
                composer.startReplaceGroup(223476758);
                BlockClickableKt.BlockClickable(composer, 0);
                composer.endReplaceGroup();
            } else if (!(it instanceof BlockTextFieldItem) && !(it instanceof BlockEmailFieldItem) && !(it instanceof BlockPasswordFieldItem) && !(it instanceof BlockPhoneFieldItem) && !(it instanceof BlockMultilineFieldItem)) {
                if (it instanceof BlockSelectFieldItem) {
                    composer.startReplaceGroup(223486648);
                    BlockSelectFieldKt.BlockSelectField(composer, 0);
                    composer.endReplaceGroup();
                } else if (it instanceof tech.talvodor.blocks.BlockRadioFieldItem) {
                    composer.startReplaceGroup(223488727);
                    BlockRadioFieldKt.BlockRadioField(composer, 0);
                    composer.endReplaceGroup();
                } else if (it instanceof BlockCheckboxFieldItem) {
                    composer.startReplaceGroup(223490874);
                    BlockCheckboxFieldKt.BlockCheckboxField(composer, 0);
                    composer.endReplaceGroup();
                } else if (it instanceof tech.talvodor.blocks.BlockDateFieldItem) {
                    composer.startReplaceGroup(223492982);
                    BlockDateFieldKt.BlockDateField(composer, 0);
                    composer.endReplaceGroup();
                } else if (it instanceof tech.talvodor.blocks.BlockHiddenFieldItem) {
                    composer.startReplaceGroup(223495032);
                    HiddenFieldKt.HiddenField(composer, 0);
                    composer.endReplaceGroup();
                } else {
                    // Unknown types go to a custom renderer, or get logged
                    composer.startReplaceGroup(-1661533139);
                    EngageLogger logger;
                    // The map is read twice with the same key, and the second result is checked
                    // for null again before the call.
                    if (this.customRenderers.get(this.block.getType()) != null) {
                        Function3 renderer = (Function3) this.customRenderers.get(this.block.getType());
                        if (renderer != null) {
                            // The custom renderer receives the block itself plus the composer,
                            // with 0 as its changed flags.
                            renderer.invoke(this.block, composer, 0);
                        }
                    } else {
                        // With no renderer and no logger the block renders nothing, but the empty
                        // replace group is still opened and closed.
                        logger = this.environment.logger;
                        if (logger != null) {
                            logger.logScoped("Unknown block type: " + this.block.getType(), "ENGAGE");
                        }
                    }

                    composer.endReplaceGroup();
                }
            } else {
                composer.startReplaceGroup(223484598);
                BlockTextFieldKt.BlockTextField(composer, 0);
                composer.endReplaceGroup();
            }

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }

        } else {
            composer.skipToGroupEnd();
        }
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Unboxes the generic Function2 arguments and returns Unit, which Compose expects from a
        // composable lambda.
        this.invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
