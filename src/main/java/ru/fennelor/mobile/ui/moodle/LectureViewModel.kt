/*
 * Loads one Moodle page into LectureUiState by fetching every page of the course and keeping the
 * one tied to the opened module. Calling load again resets the state to Loading and starts a fresh
 * request.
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
 * Loads one Moodle page: the course's page whose coursemodule is the opened module.
 */
class LectureViewModel(application: Application) : AndroidViewModel(application) {
    private val api: MoodleApi = MoodleNetworkModule.create(application)
    private val tokenStore = TokenStore(application)

    private val _state = MutableStateFlow<LectureUiState>(LectureUiState.Loading)
    val state: StateFlow<LectureUiState> = _state

    fun load(courseId: Int, moduleId: Int) {
        _state.value = LectureUiState.Loading
        viewModelScope.launch {
            try {
                val token = tokenStore.getMoodleToken() ?: error("СДО не подключено — перезайдите")
                // A null pages list and a list with no match both leave page null. That leads to
                // the not-found Error below rather than an exception.
                val page = api.pages(token, courseId).pages?.firstOrNull { it.coursemodule == moduleId }
                _state.value = if (page != null) {
                    // A page with no content is shown as an empty HTML body instead of failing.
                    LectureUiState.Loaded(page.name, page.content ?: "")
                } else {
                    LectureUiState.Error("Страница не найдена")
                }
            } catch (e: Exception) {
                _state.value = LectureUiState.Error(friendlyErrorMessage(e))
            }
        }
    }
}
