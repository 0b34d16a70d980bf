/*
 * States of the profile screen: still loading, a loaded student profile, or an error carrying its
 * message text.
 */
package ru.fennelor.mobile.ui.profile

import ru.fennelor.mobile.data.model.StudentProfile

sealed interface ProfileUiState {
    data object Loading : ProfileUiState
    data class Loaded(val profile: StudentProfile) : ProfileUiState
    data class Error(val message: String) : ProfileUiState
}
