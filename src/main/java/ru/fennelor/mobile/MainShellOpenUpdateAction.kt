/*
 * Opens the update screen from the banner in three steps. It dismisses the banner, switches the
 * shared selected tab to index 1, and stores "update" as the pending menu route.
 * MainShellClearMenuRoute resets that same route state to null.
 */
package ru.fennelor.mobile

import androidx.compose.runtime.MutableState
import ru.fennelor.mobile.ui.update.UpdateBannerViewModel

internal class MainShellOpenUpdateAction(
    private val updateBannerViewModel: UpdateBannerViewModel,
    private val selectedTab: MutableState<Int>,
    private val pendingMenuRoute: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        updateBannerViewModel.dismiss()
        selectedTab.value = 1
        pendingMenuRoute.value = "update"
    }
}
