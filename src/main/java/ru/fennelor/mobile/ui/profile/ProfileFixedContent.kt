package ru.fennelor.mobile.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Fixed composable content of the profile screen that captures nothing, held as shared lambdas.
 */
internal object ProfileFixedContent {
    /** Logout icon of the top bar button. */
    internal val logoutIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.Logout, "Выйти")
    }

    /** Label of the student card dialog's close button. */
    internal val closeLabel: @Composable RowScope.() -> Unit = {
        Text("Закрыть")
    }
}
