package ru.fennelor.mobile.ui.bugreport

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Fixed content for the bug report screen, each held as one shared lambda instance.
 */
object `ComposableSingletons$BugReportScreenKt` {
    internal val lambda_1: @Composable () -> Unit = {
        Text("Сообщить о проблеме")
    }

    internal val lambda_2: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад")
    }

    internal val lambda_3: @Composable () -> Unit = {
        Text("Описание проблемы")
    }
}
