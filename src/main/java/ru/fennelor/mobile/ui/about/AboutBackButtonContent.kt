/*
 * Draws a back-arrow icon button that runs the caller's onBack when tapped; the AutoMirrored arrow
 * flips in right-to-left layouts.
 */
package ru.fennelor.mobile.ui.about

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun AboutBackButtonContent(
    onBack: () -> Unit
) {
    IconButton(onClick = onBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}
