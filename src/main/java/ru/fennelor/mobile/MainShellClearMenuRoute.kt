/*
 * Sets the shared pending menu route state back to null each time it is invoked as a no-argument
 * callback.
 */
package ru.fennelor.mobile

import androidx.compose.runtime.MutableState

internal class MainShellClearMenuRoute(
    private val pendingMenuRoute: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        pendingMenuRoute.value = null
    }
}
