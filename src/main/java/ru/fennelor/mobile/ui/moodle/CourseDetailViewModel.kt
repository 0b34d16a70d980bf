/*
 * Drives the course detail screen. load fetches a course's sections from Moodle into
 * CourseDetailUiState, and toggleCompletion sends a completion change and then calls load again.
 * Both read the Moodle token through token(), so a missing token becomes an Error state rather
 * than a crash.
 */
package ru.fennelor.mobile.ui.moodle

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.model.CourseModuleDto
import ru.fennelor.mobile.data.network.MoodleApi
import ru.fennelor.mobile.data.network.MoodleNetworkModule
import ru.fennelor.mobile.data.network.friendlyErrorMessage

/**
 * Loads one course's topics and changes manual completion marks.
 */
class CourseDetailViewModel(application: Application) : AndroidViewModel(application) {
    private val api: MoodleApi = MoodleNetworkModule.create(application)
    private val tokenStore = TokenStore(application)

    private val _state = MutableStateFlow<CourseDetailUiState>(CourseDetailUiState.Loading)
    val state: StateFlow<CourseDetailUiState> = _state

    fun load(courseId: Int) {
        // Set before the coroutine starts, so a repeated call, such as the reload after a toggle,
        // shows the spinner at once.
        _state.value = CourseDetailUiState.Loading
        viewModelScope.launch {
            try {
                val sections = api.courseContents(token(), courseId)
                _state.value = CourseDetailUiState.Loaded(sections)
            } catch (e: Exception) {
                _state.value = CourseDetailUiState.Error(friendlyErrorMessage(e))
            }
        }
    }

    /**
     * Sends the new mark, then reloads the course so the screen shows the server's state.
     */
    fun toggleCompletion(courseId: Int, module: CourseModuleDto, completed: Boolean) {
        viewModelScope.launch {
            try {
                // completed true is sent as 1 and false as 0. No Loading state is set while this
                // request runs.
                api.updateCompletion(token(), module.id, if (completed) 1 else 0)
                load(courseId)
            } catch (e: Exception) {
                // A failed update replaces the shown topics with the error, so the list stays gone
                // until load is called again.
                _state.value = CourseDetailUiState.Error(friendlyErrorMessage(e))
            }
        }
    }

    private fun token(): String =
        tokenStore.getMoodleToken() ?: error("СДО не подключено — перезайдите")
}
