package tech.talvodor.blocks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Any item with a non-null key and type and an optional label.
 */
public abstract class LabeledItem {
    public static int $stable;

    @NotNull
    public abstract String getKey();

    @NotNull
    public abstract String getType();

    /**
     * May be null, so callers must handle items with no label.
     */
    @Nullable
    public abstract String getLabel();
}
