/*
 * Pairs a Compose vector icon with a text label; equality compares both fields.
 */
package ru.fennelor.mobile

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomTab(
    val icon: ImageVector,
    val label: String,
)
