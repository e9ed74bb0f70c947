package tech.talvodor.blocks;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Form field that also offers a fixed option list.
 */
public abstract class SelectFormField extends FormField {
    public static int $stable;

    /**
     * Never null, but it may be empty.
     */
    @NotNull
    public abstract List<FormFieldOption> getFieldOptions();
}
