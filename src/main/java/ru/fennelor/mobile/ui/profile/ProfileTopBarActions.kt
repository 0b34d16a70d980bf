/*
 * Draws a logout icon button in the top bar. Tapping it sets the shared flag to true, which opens
 * the confirmation that the dismiss and logout actions later close again.
 */
package ru.fennelor.mobile.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ProfileTopBarActions(
    private val showLogoutConfirm: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        IconButton(
            onClick = { showLogoutConfirm.value = true },
            content = ProfileFixedContent.logoutIcon
        )
    }
}
