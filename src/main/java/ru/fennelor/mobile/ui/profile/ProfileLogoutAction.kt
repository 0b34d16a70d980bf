/*
 * Hides the confirmation flag first, then logs out through the view model, then runs the caller's
 * onLoggedOut callback.
 */
package ru.fennelor.mobile.ui.profile

import androidx.compose.runtime.MutableState

internal class ProfileLogoutAction(
    private val viewModel: ProfileViewModel,
    private val onLoggedOut: () -> Unit,
    private val showLogoutConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLogoutConfirm.value = false
        viewModel.logout()
        onLoggedOut()
    }
}
