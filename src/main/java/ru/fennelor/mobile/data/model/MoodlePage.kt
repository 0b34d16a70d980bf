package ru.fennelor.mobile.data.model

/**
 * Only content may be null; coursemodule and name are required.
 */
data class MoodlePage(
    val coursemodule: Int, // ID модуля курса
    val name: String,      // Заголовок страницы
    val content: String?   // Содержимое страницы
)
