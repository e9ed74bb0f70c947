/*
 * Built by ElementProviderLambda, which passes its fields through unchanged. invoke reads the
 * session's services, the current visibility and the element's font list. It then calls
 * ElementLayout.render and supplies an ElementContentLambda, built from the same captured state,
 * as the content to draw. A null session gives null for every service argument instead of failing.
 * The element must be non-null, because its settings are read directly.
 */
package tech.talvodor.blocks;

import androidx.activity.ComponentActivity;
import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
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
import tech.talvodor.engage.network.responses.EngageElementSettings;

/**
 * Composable body that runs inside the LocalElementData provider. It gathers the session services and
 * element settings and hands them to ElementLayout.render, together with the inner element lambda.
 */
public final class ElementLayoutLambda implements Function2 {
    public final ElementSession session;
    public final List blocks;
    public final EngageElement element;
    public final MutableState<Boolean> visibleState;
    public final SoftwareKeyboardController keyboardController;
    public final CoroutineScope scope;
    public final EngageViewModel viewModel;
    public final EngageElementBottomSheetCondition bottomSheetCondition;
    public final SheetState sheetState;
    public final MutableState<Boolean> bottomSheetOpenState;
    public final Modifier modifier;
    public final MutableState<Boolean> modalOpenState;
    public final EngageElementModalCondition modalCondition;
    public final ComponentActivity activity;

    public ElementLayoutLambda(ComponentActivity componentActivity, SheetState sheetState, MutableState<Boolean> mutableState, MutableState<Boolean> mutableState2, MutableState<Boolean> mutableState3, Modifier modifier, SoftwareKeyboardController softwareKeyboardController, List list, CoroutineScope coroutineScope, ElementSession elementSession, EngageViewModel elementViewModel, EngageElement engageElement, EngageElementBottomSheetCondition engageElementBottomSheetCondition, EngageElementModalCondition engageElementModalCondition) {
        this.session = elementSession;
        this.blocks = list;
        this.element = engageElement;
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
        // Composition runs unless the low two change-flag bits equal 2 and the composer allows
        // skipping. In that case skipToGroupEnd keeps the previous output.
        if ((intValue & 3) != 2 || !composer2.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(698482553, intValue, -1, "tech.talvodor.engage.compose.Element.<anonymous>.<anonymous> (Element.kt:267)");
            }
            // Each service is read from the session separately. A null session gives null for all
            // five instead of throwing.
            DefaultSettings defaultSettings = this.session != null ? this.session.defaultSettings : null;
            TranslationRegistry translations = this.session != null ? this.session.translations : null;
            ConfigDefaults config = this.session != null ? this.session.config : null;
            EngageLogger logger = this.session != null ? this.session.logger : null;
            FontLoader fontLoader = this.session != null ? this.session.fontLoader : null;
            List list = this.blocks;
            // The state is read during composition, so this body subscribes to it. Flipping
            // visibility recomposes it, and the new boolean reaches render. A null value would
            // throw while unboxing.
            boolean booleanValue = ((Boolean) this.visibleState.getValue()).booleanValue();
            EngageElementSettings settings = this.element.getSettings();
            // Fonts stay null when the element has no settings. Only the element is required to be
            // present.
            List fonts = settings != null ? settings.getFonts() : null;
            ComponentActivity componentActivity = this.activity;
            // The sixth argument of render is always null here. The content lambda is remembered
            // under its own key. It receives the visibility state object itself, not the boolean
            // read above. It does not receive blocks, which go to render directly.
            ElementLayout.render(defaultSettings, translations, config, logger, fontLoader, null, list, booleanValue, fonts, (Function2) ComposableLambdaKt.rememberComposableLambda(761907870, true, new ElementContentLambda(this.element, this.session, this.keyboardController, this.scope, this.viewModel, this.bottomSheetCondition, this.sheetState, this.bottomSheetOpenState, this.visibleState, this.modifier, this.modalOpenState, this.modalCondition, componentActivity), composer2, 54), composer2, 805306368, 32);
            // Tracing is closed only if it was opened above. Both paths return Unit.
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
