/*
 * A factory that returns new tab-selection state starting at index 0 on every call.
 */
package ru.fennelor.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val MainShellSelectedTabState: () -> MutableState<Int> = {
    mutableStateOf(0)
}
