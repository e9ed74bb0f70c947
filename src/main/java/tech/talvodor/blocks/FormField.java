package tech.talvodor.blocks;

import org.jetbrains.annotations.Nullable;

/**
 * Every field accessor is nullable, so a field may carry any subset of these values.
 */
public abstract class FormField extends ElementBase {
    public static int $stable;

    @Nullable
    public abstract String getFieldKey();

    @Nullable
    public abstract String getFieldLabel();

    @Nullable
    public abstract String getFieldName();

    @Nullable
    public abstract String getFieldPlaceholder();

    /**
     * Boxed Boolean, so null stays distinct from false.
     */
    @Nullable
    public abstract Boolean getFieldRequired();

    @Nullable
    public abstract String getFieldType();

    @Nullable
    public abstract String getFieldValue();
}
