/*
 * Callback with no arguments that passes a fixed bottom-bar index to the selection handler.
 */
package ru.fennelor.mobile

class SvfuBottomBarSelectAction(
    private val onSelect: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {

    override fun invoke() {
        onSelect(index)
    }
}
