/*
 * Each invoke opens the fixed site address through the given UriHandler, so it can serve as a ()
 * -> Unit callback.
 */
package ru.fennelor.mobile.ui.about

import androidx.compose.ui.platform.UriHandler

internal class OpenSiteAction(
    private val uriHandler: UriHandler
) : () -> Unit {

    override fun invoke() {
        uriHandler.openUri("https://www.university.example")
    }
}
