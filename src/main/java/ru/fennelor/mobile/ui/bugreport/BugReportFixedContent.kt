/*
 * Fixed composable pieces for the bug-report screen: a title, a back-arrow icon with a content
 * description, and a label for the description field, each stored as a ready lambda.
 */
package ru.fennelor.mobile.ui.bugreport

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object BugReportFixedContent {
    internal val title: @Composable () -> Unit = {
        Text("Сообщить о проблеме")
    }

    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад")
    }

    internal val descriptionLabel: @Composable () -> Unit = {
        Text("Описание проблемы")
    }
}
