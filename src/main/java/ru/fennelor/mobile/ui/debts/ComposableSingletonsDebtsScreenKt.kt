package ru.fennelor.mobile.ui.debts

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Fixed composable content that captures nothing, so one instance serves every use on the debts
 * screen.
 */
internal object ComposableSingletonsDebtsScreenKt {
    internal val lambda_1: @Composable () -> Unit = {
        Text("Задолженности")
    }

    internal val lambda_2: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад")
    }
}
