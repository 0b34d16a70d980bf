package ru.fennelor.mobile.ui.menu

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Пункт меню: иконка, заголовок и маршрут навигации.
 */
internal data class MenuEntry(
    val icon: ImageVector,
    val title: String,
    val route: String
)
