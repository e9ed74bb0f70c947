/*
 * Draws one checkbox for a form field item and hands every toggle to the form instead of changing
 * its own value. invoke unpacks the composer and the change flags and calls content. content
 * reuses or rebuilds a remembered toggle callback, then draws the Checkbox with it. Because
 * checked is final, showing a different value needs a new instance built with that value.
 */
package tech.talvodor.blocks;

import androidx.compose.material3.CheckboxKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CheckboxFieldLambda implements Function2 {
    public final boolean checked;
    public final FormProviderData formData;
    public final BlockCheckboxFieldItem item;

    public CheckboxFieldLambda(FormProviderData formProviderData, BlockCheckboxFieldItem blockCheckboxFieldItem, boolean z) {
        this.checked = z;
        this.formData = formProviderData;
        this.item = blockCheckboxFieldItem;
    }

    /**
     * This only forwards the requested value to the form's onToggle. It does not change
     * `checked` itself, so the form decides what is shown next.
     */
    public static final Unit onCheckedChange(FormProviderData formProviderData, BlockCheckboxFieldItem blockCheckboxFieldItem, boolean z) {
        formProviderData.getOnToggle().invoke(blockCheckboxFieldItem, z);
        return Unit.INSTANCE;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The second argument carries the Compose change flags, which content uses only for its
        // skip check. An argument that is not a Number throws ClassCastException here.
        content((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void content(Composer composer, int i) {
        // When the low two flag bits equal 2 and the composer allows skipping, the previous output
        // is kept and nothing below runs.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1994777170, i, -1, "tech.talvodor.commons.oak.components.BlockCheckboxField.<anonymous>.<anonymous>.<anonymous> (BlockCheckboxField.kt:63)");
        }
        boolean z = this.checked;
        composer.startReplaceGroup(1787077563);
        // The callback is rebuilt only when the form data or the item is a different instance from
        // the last run, or when nothing is remembered yet. Otherwise the Checkbox keeps receiving
        // the same callback object.
        boolean changedInstance = composer.changedInstance(this.formData) | composer.changedInstance(this.item);
        FormProviderData formProviderData = this.formData;
        BlockCheckboxFieldItem blockCheckboxFieldItem = this.item;
        Object rememberedValue = composer.rememberedValue();
        if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
            // checked is neither captured nor used as a key, because the requested value comes
            // from the Checkbox itself.
            rememberedValue = (Function1) value -> onCheckedChange(formProviderData, blockCheckboxFieldItem, ((Boolean) value).booleanValue());
            composer.updateRememberedValue(rememberedValue);
        }
        composer.endReplaceGroup();
        // The checkbox is disabled while the form is loading or after it has been sent. It has no
        // padding.
        CheckboxKt.Checkbox(z, (Function1) rememberedValue, Modifier.Companion, !this.formData.isLoading() && !this.formData.isSent(), null, null, composer, 384, 48);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
