/*
 * Wraps the view model's card load as a no-argument callback for UI handlers.
 */
package ru.fennelor.mobile.ui.profile

internal class ProfileLoadCardAction(
    private val viewModel: ProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadCard()
    }
}
