/*
 * Shows a fixed list of menu cards and reports which one was tapped. Each entry from MENU_ENTRIES
 * becomes a card with its icon and title, and a tap hands the entry's route string to onNavigate.
 * The screen keeps no state and does no navigation itself.
 */
package ru.fennelor.mobile.ui.menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.Grade
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Пункты меню; маршруты совпадают с вложенным графом вкладки меню. */
private val MENU_ENTRIES = listOf(
    MenuEntry(Icons.Filled.EventAvailable, "Посещаемость", "attendance"),
    MenuEntry(Icons.Filled.Grade, "Зачётная книжка", "grades"),
    MenuEntry(Icons.AutoMirrored.Filled.Assignment, "Задолженности", "debts"),
    MenuEntry(Icons.AutoMirrored.Filled.MenuBook, "СДО Moodle", "sdo"),
    MenuEntry(Icons.Filled.Notifications, "Уведомления", "notifications"),
    MenuEntry(Icons.Filled.SystemUpdate, "Обновление", "update"),
    MenuEntry(Icons.Filled.BugReport, "Сообщить о проблеме", "bugreport"),
    MenuEntry(Icons.Filled.Settings, "Настройки", "settings"),
    MenuEntry(Icons.Filled.Info, "О приложении", "about"),
)

/**
 * Меню: каждый пункт передаёт свой маршрут в onNavigate.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MenuScreen(onNavigate: (String) -> Unit) {
    // The Scaffold's inner padding goes on the LazyColumn so the first card is not drawn under the
    // top app bar. contentPadding adds 16 dp around the list and spacedBy adds 8 dp between cards.
    Scaffold(topBar = { TopAppBar(title = { Text("Меню") }) }) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Cards appear in list order. A new screen is added as a new MenuEntry whose route
            // matches the nested graph, as the list's own comment requires.
            items(MENU_ENTRIES) { entry ->
                Card(onClick = { onNavigate(entry.route) }, modifier = Modifier.fillMaxWidth()) {
                    Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The content description is null because the title text beside the icon
                        // already names the item, so the icon is only decorative.
                        Icon(entry.icon, null, tint = MaterialTheme.colorScheme.primary)
                        // Fixed 16 dp gap between icon and title, inside the card's own 16 dp
                        // padding.
                        Spacer(Modifier.width(16.dp))
                        Text(entry.title, style = MaterialTheme.typography.titleMedium)
                    }
                }
            }
        }
    }
}
