package ru.fennelor.mobile.ui.common

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.model.CheckinRequest
import ru.fennelor.mobile.data.network.AdminApi
import ru.fennelor.mobile.data.network.UpdateNetworkModule

/**
 * 5 × 60 × 1000 = 300000 ms.
 */
private const val RECHECK_INTERVAL_MS = 5 * 60 * 1000L

/**
 * On launch and every [RECHECK_INTERVAL_MS], asks the backend whether this account is
 * banned. Only an explicit `banned: true` flips the state — network errors are ignored
 * so a temporary outage can never lock someone out.
 */
class BanCheckViewModel(application: Application) : AndroidViewModel(application) {

    private val tokenStore = TokenStore(application)
    private val adminApi: AdminApi = UpdateNetworkModule.createAdmin()

    private val _banned = MutableStateFlow<String?>(null)
    /**
     * Null means no ban has been reported.
     */
    val banned: StateFlow<String?> = _banned

    init {
        viewModelScope.launch {
            // Runs until viewModelScope is cancelled when the ViewModel is cleared.
            while (true) {
                checkOnce()
                delay(RECHECK_INTERVAL_MS)
            }
        }
    }

    private suspend fun checkOnce() {
        // Without a stored login the check is skipped, but the loop keeps running and retries
        // after the next interval.
        val login = tokenStore.getLogin() ?: return
        val resp = try {
            adminApi.checkin(CheckinRequest(login, tokenStore.getUserId()))
        } catch (e: Exception) {
            return // offline / backend unreachable: never falsely ban
        }
        try {
            // Once set, the reason is never cleared here: a later check answering `banned: false`
            // leaves it in place for this ViewModel's lifetime.
            if (resp.banned) {
                _banned.value = resp.banReason ?: "Доступ заблокирован"
            }
        } catch (e: Exception) {
            // Unusable response: skip; the next check will re-evaluate.
        }
    }
}
