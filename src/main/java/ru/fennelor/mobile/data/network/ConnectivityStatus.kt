package ru.fennelor.mobile.data.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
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
    private var hideJob: Job? = null

    /** Показать состояние. [autoHideAfterMs] — спрятать через N мс, если state не был заменён. */
    fun show(newState: ConnectionBannerState, autoHideAfterMs: Long? = null) {
        hideJob?.cancel()
        _state.value = newState
        if (autoHideAfterMs != null) {
            hideJob = scope.launch {
                delay(autoHideAfterMs)
                // Hides only if the state was not replaced meanwhile; a new show cancels this timer.
                if (_state.value == newState) _state.value = ConnectionBannerState.Hidden
            }
        }
    }
}
