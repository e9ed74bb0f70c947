/*
 * Wraps an element's rendering in a composition-local scope. invoke builds ElementProviderData
 * from the element and provides it through LocalElementData. It then composes an
 * ElementLayoutLambda, carrying all the captured fields, as the provider's content. That lambda in
 * turn hands an ElementContentLambda to ElementLayout.render, so the same captured state passes
 * down each level. At this level only the element is used directly; every other field is forwarded
 * untouched.
 */
package tech.talvodor.blocks;

import androidx.activity.ComponentActivity;
import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import tech.talvodor.engage.network.responses.EngageElement;
import tech.talvodor.engage.network.responses.EngageElementBottomSheetCondition;
import tech.talvodor.engage.network.responses.EngageElementModalCondition;

/**
 * Outer composable for an element. It provides LocalElementData from the element and then composes
 * ElementLayoutLambda inside that provider, so everything rendered there sees this element's
 * theme.
 */
public final class ElementProviderLambda implements Function2 {
    public final EngageElement element;
    public final ElementSession session;
    public final List blocks;
    /**
     * Visibility flag. It is not read at this level, only forwarded to ElementLayoutLambda, which
     * reads its value for render.
     */
    public final MutableState visibleState;
    public final SoftwareKeyboardController keyboardController;
    public final CoroutineScope scope;
    public final EngageViewModel viewModel;
    public final EngageElementBottomSheetCondition bottomSheetCondition;
    public final SheetState sheetState;
    /**
     * Bottom-sheet open flag, forwarded unread like the modal open flag below.
     */
    public final MutableState bottomSheetOpenState;
    public final Modifier modifier;
    public final MutableState modalOpenState;
    public final EngageElementModalCondition modalCondition;
    public final ComponentActivity activity;

    /**
     * Same argument order as ElementLayoutLambda: visibility, bottom-sheet open, then modal open
     * state.
     */
    public ElementProviderLambda(ComponentActivity componentActivity, SheetState sheetState, MutableState<Boolean> mutableState, MutableState<Boolean> mutableState2, MutableState<Boolean> mutableState3, Modifier modifier, SoftwareKeyboardController softwareKeyboardController, List list, CoroutineScope coroutineScope, ElementSession elementSession, EngageViewModel elementViewModel, EngageElement engageElement, EngageElementBottomSheetCondition engageElementBottomSheetCondition, EngageElementModalCondition engageElementModalCondition) {
        this.element = engageElement;
        this.session = elementSession;
        this.blocks = list;
        this.visibleState = mutableState;
        this.keyboardController = softwareKeyboardController;
        this.scope = coroutineScope;
        this.viewModel = elementViewModel;
        this.bottomSheetCondition = engageElementBottomSheetCondition;
        this.sheetState = sheetState;
        this.bottomSheetOpenState = mutableState2;
        this.modifier = modifier;
        this.modalOpenState = mutableState3;
        this.modalCondition = engageElementModalCondition;
        this.activity = componentActivity;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer2 = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The body runs unless the low two change-flag bits equal 2 and the composer allows
        // skipping. Skipping leaves the earlier provider group in place.
        if ((intValue & 3) != 2 || !composer2.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(255515321, intValue, -1, "tech.talvodor.engage.compose.Element.<anonymous> (Element.kt:262)");
            }
            // A new ElementProviderData is made from the element each time this body runs.
            // Everything composed inside the provider reads the element's data through
            // LocalElementData instead of receiving it as an argument.
            ProvidedValue provides = EngageCompositionLocals.LocalElementData.provides(new ElementProviderData(this.element));
            ElementSession elementSession = this.session;
            List list = this.blocks;
            EngageElement engageElement = this.element;
            MutableState<Boolean> mutableState = this.visibleState;
            SoftwareKeyboardController softwareKeyboardController = this.keyboardController;
            CoroutineScope coroutineScope = this.scope;
            EngageViewModel elementViewModel = this.viewModel;
            EngageElementBottomSheetCondition engageElementBottomSheetCondition = this.bottomSheetCondition;
            SheetState sheetState = this.sheetState;
            MutableState<Boolean> mutableState2 = this.bottomSheetOpenState;
            Modifier modifier = this.modifier;
            MutableState<Boolean> mutableState3 = this.modalOpenState;
            EngageElementModalCondition engageElementModalCondition = this.modalCondition;
            // The locals above feed the ElementLayoutLambda constructor in its parameter order:
            // activity, sheet state, then the visibility, bottom-sheet and modal states, modifier,
            // keyboard, blocks, scope, session, view model, element, and both conditions. This
            // differs from the field order here. The three Boolean states share one type, so
            // swapping two of them would still compile.
            ComponentActivity componentActivity = this.activity;
            // Key 698482553 is the same key ElementLayoutLambda traces under. The remembered
            // lambda is reused per key and updated with the newly captured values on each run.
            CompositionLocalKt.CompositionLocalProvider(provides, (Function2) ComposableLambdaKt.rememberComposableLambda(698482553, true, new ElementLayoutLambda(componentActivity, sheetState, mutableState, mutableState2, mutableState3, modifier, softwareKeyboardController, list, coroutineScope, elementSession, elementViewModel, engageElement, engageElementBottomSheetCondition, engageElementModalCondition), composer2, 54), composer2, ProvidedValue.$stable | 48);
            // Tracing is closed only if it was opened above. Both paths return Unit.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return Unit.INSTANCE;
            }
            return Unit.INSTANCE;
        }
        // A skipped run leaves the provider and its content as they were last composed.
        composer2.skipToGroupEnd();
        return Unit.INSTANCE;
    }
}
