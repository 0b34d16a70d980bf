package ru.fennelor.mobile.data.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Текущее состояние баннера соединения. */
object ConnectivityStatus {
    private val _state = MutableStateFlow<ConnectionBannerState>(ConnectionBannerState.Hidden)
    val state: StateFlow<ConnectionBannerState> = _state

    /**
     * SupervisorJob keeps one failed auto-hide job from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /** Показать состояние. [autoHideAfterMs] — спрятать через N мс, если state не был заменён. */
    fun show(newState: ConnectionBannerState, autoHideAfterMs: Long? = null) {
        _state.value = newState
        if (autoHideAfterMs != null) {
            scope.launch {
                delay(autoHideAfterMs)
                // Hides only if the state was not replaced meanwhile. Re-showing an equal object
                // counts as unchanged, so the earlier timer still hides it.
                if (_state.value == newState) _state.value = ConnectionBannerState.Hidden
            }
        }
    }
}
