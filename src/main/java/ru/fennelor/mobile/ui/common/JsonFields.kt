/*
 * Renders the primitive fields of a Gson JsonObject as Compose label/value rows, using prettifyKey
 * to turn camelCase keys into spaced labels with a capital first letter. Nested objects, arrays,
 * JSON nulls, blank values and keys in skipKeys produce no row.
 */
package ru.fennelor.mobile.ui.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.google.gson.JsonObject

/** "firstQuarter" -> "First Quarter" */
private fun prettifyKey(key: String): String {
    // Puts a space between a lowercase letter and the uppercase letter after it, in Latin or
    // Cyrillic. For example, "firstQuarter" becomes "first Quarter" and "userID" becomes "user
    // ID".
    var s = key.replace(Regex("([a-zа-я])([A-ZА-Я])"), "$1 $2")
    s = s.replaceFirstChar { it.uppercase() }
    return s
}

/**
 * Общий рендерер для примитивных JSON-полей: каждое непустое поле, кроме ключей из skipKeys,
 * выводится как подпись и значение.
 */
@Composable
fun GenericJsonRows(obj: JsonObject, skipKeys: Set<String> = emptySet()) {
    for ((key, value) in obj.entrySet()) {
        if (key in skipKeys || value.isJsonNull || !value.isJsonPrimitive) continue
        // asString also turns numbers and booleans into text, and a blank result skips the field.
        val text = value.asString.takeIf { it.isNotBlank() } ?: continue
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
        ) {
            Text(
                prettifyKey(key),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(text, style = MaterialTheme.typography.bodyLarge)
        }
    }
}
