/*
 * Institute name and abbr, with isXlsxSource false unless given.
 */
package ru.fennelor.mobile.ui.about

internal data class Institute(
    val name: String,
    val abbr: String,
    val isXlsxSource: Boolean = false
)
