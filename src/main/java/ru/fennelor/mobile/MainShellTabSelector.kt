/*
 * Writes the given tab index into the shared selected-tab state; any Int is stored as given.
 */
package ru.fennelor.mobile

import androidx.compose.runtime.MutableState

internal class MainShellTabSelector(
    private val selectedTab: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(tab: Int) {
        selectedTab.value = tab
    }
}
