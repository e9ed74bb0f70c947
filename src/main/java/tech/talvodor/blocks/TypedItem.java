package tech.talvodor.blocks;

import org.jetbrains.annotations.NotNull;

/**
 * Smallest typed contract: only the type string, never null.
 */
public abstract class TypedItem {
    public static int $stable;

    @NotNull
    public abstract String getType();
}
