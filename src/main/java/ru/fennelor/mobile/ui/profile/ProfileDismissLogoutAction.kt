/*
 * Closes the logout confirmation by setting the shared flag to false, as a plain no-argument
 * callback.
 */
package ru.fennelor.mobile.ui.profile

import androidx.compose.runtime.MutableState

internal class ProfileDismissLogoutAction(
    private val showLogoutConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLogoutConfirm.value = false
    }
}
