/*
 * Pops one entry off the nested menu back stack when invoked.
 */
package ru.fennelor.mobile

import androidx.navigation.NavHostController

internal class MenuTabMoodleBackAction(
    private val nestedNav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        nestedNav.popBackStack()
    }
}
