/*
 * Draws the visibility toggle icon for a password text field. It picks the icon from a shared
 * boolean state, which it reads during composition, so a change of that state recomposes this body
 * and swaps the icon.
 */
package tech.talvodor.blocks;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.VisibilityKt;
import androidx.compose.material.icons.filled.VisibilityOffKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PasswordVisibilityIcon implements Function2 {
    /**
     * When its value is true the VisibilityOff icon is drawn, and when it is false the Visibility
     * icon is drawn.
     */
    public final MutableState passwordVisibleState;

    public PasswordVisibilityIcon(MutableState<Boolean> mutableState) {
        this.passwordVisibleState = mutableState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer2 = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Drawing is skipped only when the low two change-flag bits equal 2 and the composer
        // allows skipping.
        if ((intValue & 3) != 2 || !composer2.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(174795357, intValue, -1, "tech.talvodor.commons.oak.components.BlockTextField.<anonymous>.<anonymous>.<anonymous> (BlockTextField.kt:97)");
            }
            // Example: a state value of true passes VisibilityOff to PasswordIcon, and false
            // passes Visibility. A null value would throw while unboxing.
            BlockTextFieldKt.PasswordIcon(((Boolean) this.passwordVisibleState.getValue()).booleanValue() ? VisibilityOffKt.getVisibilityOff(Icons.Filled.INSTANCE) : VisibilityKt.getVisibility(Icons.Filled.INSTANCE), composer2, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return Unit.INSTANCE;
            }
            return Unit.INSTANCE;
        }
        composer2.skipToGroupEnd();
        return Unit.INSTANCE;
    }
}
