/*
 * Fetches the course list for the stored Moodle account and exposes it as MoodleUiState. The work
 * runs once, from init, and nothing here retries it.
 */
package ru.fennelor.mobile.ui.moodle

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.network.MoodleApi
import ru.fennelor.mobile.data.network.MoodleNetworkModule
import ru.fennelor.mobile.data.network.friendlyErrorMessage

/**
 * Loads the user's Moodle courses once, on creation.
 */
class MoodleViewModel(application: Application) : AndroidViewModel(application) {
    private val api: MoodleApi = MoodleNetworkModule.create(application)
    private val tokenStore = TokenStore(application)

    private val _state = MutableStateFlow<MoodleUiState>(MoodleUiState.Loading)
    val state: StateFlow<MoodleUiState> = _state

    init {
        // The token is read synchronously before any coroutine starts, so without a token the
        // state moves straight to NotLinked and no request is made.
        val token = tokenStore.getMoodleToken()
        if (token == null) {
            _state.value = MoodleUiState.NotLinked
        } else {
            viewModelScope.launch {
                try {
                    // A Moodle error object is not a list, so parsing it throws into the catch.
                    val courses = api.userCourses(token, tokenStore.getMoodleUserId() ?: 0)
                    // The list is stored as returned; an empty list still counts as Loaded, not as
                    // an error.
                    _state.value = MoodleUiState.Loaded(courses)
                } catch (e: Exception) {
                    _state.value = MoodleUiState.Error(friendlyErrorMessage(e))
                }
            }
        }
    }
}
