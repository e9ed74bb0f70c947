package tech.talvodor.blocks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import tech.talvodor.engage.network.responses.EngageElement

class EngageViewModel(
    val dataConfig: ElementSession,
) : ViewModel() {
    private val exceptionHandler: ExceptionHandlerElement =
        ExceptionHandlerElement(CoroutineExceptionHandler.Key, this)

    /**
     * Null until updateAnimationManagers publishes a list; collectors must handle that state.
     */
    private val _animationManagersState =
        MutableStateFlow<List<AnimationManager>?>(null)
    val animationManagers = _animationManagersState.asStateFlow()

    fun updateAnimationManagers(animationManagers: List<AnimationManager>?) {
        this._animationManagersState.value = animationManagers
    }

    /**
     * Runs in viewModelScope, so the load is cancelled when the ViewModel is cleared; callers
     * await the returned Deferred.
     */
    fun loadAnimationsAsync(elementsToLoad: List<EngageElement>?) = viewModelScope.async {
        loadAnimations(elementsToLoad)
    }
}
