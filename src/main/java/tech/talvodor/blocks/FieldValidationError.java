package tech.talvodor.blocks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Validation error for one field, matched by its non-null key; message and emailExists may be
 * absent.
 */
public abstract class FieldValidationError {
    public static int $stable;

    @Nullable
    public abstract Boolean getEmailExists();

    @NotNull
    public abstract String getFieldKey();

    @Nullable
    public abstract String getMessage();
}
