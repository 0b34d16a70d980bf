/*
 * Logs the user out by creating a TokenStore on the given context, calling its clear, and only
 * after that call returns running the logged-out callback.
 */
package ru.fennelor.mobile

import android.content.Context
import ru.fennelor.mobile.data.auth.TokenStore

internal class MainShellLogoutAction(
    private val context: Context,
    private val onLoggedOut: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        TokenStore(context).clear()
        onLoggedOut()
    }
}
