package ru.fennelor.mobile.ui.update

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.fennelor.mobile.BuildConfig
import ru.fennelor.mobile.data.network.UpdateApi
import ru.fennelor.mobile.data.network.UpdateNetworkModule

/**
 * Drives the self-update notice.
 * Checks for the latest release once on creation; if a newer version exists,
 * surfaces an in-app banner, then auto-hides it after [AUTO_HIDE_MS].
 */
class UpdateBannerViewModel(application: Application) : AndroidViewModel(application) {

    private val api: UpdateApi = UpdateNetworkModule.create()

    private val _visible = MutableStateFlow(false)
    val visible: StateFlow<Boolean> = _visible

    init {
        viewModelScope.launch {
            try {
                val latest = api.latest()
                if (isNewer(latest.version, BuildConfig.VERSION_NAME)) {
                    _visible.value = true
                    // If the ViewModel is cleared during the delay, viewModelScope cancels the
                    // coroutine and the hide step never runs.
                    delay(AUTO_HIDE_MS)
                    _visible.value = false
                }
            } catch (e: Exception) {
                // Silent — the only consequence is not showing the banner.
            }
        }
    }

    /**
     * The auto-hide timer keeps running after an early dismiss; its later write of false changes
     * nothing.
     */
    fun dismiss() {
        _visible.value = false
    }

    companion object {
        // Banner stays visible long enough to read, but not indefinitely.
        private const val AUTO_HIDE_MS = 5_000L
    }
}
