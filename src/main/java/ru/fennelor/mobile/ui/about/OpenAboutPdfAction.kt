/*
 * A function object that can serve as any () -> Unit callback; each call opens one fixed PDF link
 * through the injected UriHandler.
 */
package ru.fennelor.mobile.ui.about

import androidx.compose.ui.platform.UriHandler

internal class OpenAboutPdfAction(
    private val uriHandler: UriHandler
) : () -> Unit {

    override fun invoke() {
        uriHandler.openUri("https://www.university.example/upload/iblock/f2d/f2d2b7e669eeeb60de1c59b36970b391.pdf")
    }
}
