/*
 * Holds the debts screen's title and back-arrow icon as composable lambdas stored in an object.
 * Every use of them refers to the same lambda instances.
 */
package ru.fennelor.mobile.ui.debts

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object DebtsFixedContent {
    internal val title: @Composable () -> Unit = {
        Text("Задолженности")
    }

    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад")
    }
}
