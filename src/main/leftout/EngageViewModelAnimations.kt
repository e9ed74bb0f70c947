// EngageViewModel's animation members, left out of the build: AnimationManager and
// loadAnimations exist nowhere, and nothing calls these members.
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
