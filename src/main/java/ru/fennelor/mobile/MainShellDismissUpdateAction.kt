/*
 * Exposes the update banner view model's dismiss call as a plain no-argument callback.
 */
package ru.fennelor.mobile

import ru.fennelor.mobile.ui.update.UpdateBannerViewModel

internal class MainShellDismissUpdateAction(
    private val updateBannerViewModel: UpdateBannerViewModel,
) : () -> Unit {
    override fun invoke() = updateBannerViewModel.dismiss()
}
