package tech.talvodor.blocks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for every block. BlockContent picks a renderer by concrete class, and falls back to
 * getType() for custom renderers.
 */
public abstract class ElementBase {
    public static int $stable;

    @Nullable
    public abstract BlockSettings getSettings();

    @Nullable
    public abstract BlockStyles getStyles();

    @NotNull
    public abstract String getId();

    /**
     * Never null; used as the lookup key into customRenderers.
     */
    @NotNull
    public abstract String getType();
}
