/*
 * Builds the body of the student card dialog from the single StudentCardUiState given at
 * construction. A padded column shows a spinner while loading, a red error line on failure, or the
 * card's university, name and labelled fields once loaded; it adds nothing while idle. A
 * full-width close button that calls onDismiss follows every state, so the dialog can always be
 * closed.
 */
package ru.fennelor.mobile.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class StudentCardDialogContent(
    private val cardState: StudentCardUiState,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Binding cardState to s gives each branch a smart-cast value, so the Error and Loaded
            // branches can read message and card directly.
            when (val s = cardState) {
                is StudentCardUiState.Loading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 24.dp),
                        contentAlignment = Alignment.Center,
                    ) { CircularProgressIndicator() }
                }

                is StudentCardUiState.Error -> {
                    Text(
                        text = "Ошибка: ${s.message}",
                        color = MaterialTheme.colorScheme.error,
                    )
                }

                is StudentCardUiState.Loaded -> {
                    val card = s.card
                    // The university line and its 4 dp gap appear only when universityName is
                    // non-null; otherwise the full name moves to the top.
                    card.universityName?.let { uni ->
                        Text(
                            text = uni,
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                    }
                    Text(
                        text = card.fullName,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    ProfileField("Номер билета", card.cardNumber)
                    ProfileField("Дата выдачи", card.cardDate)
                    ProfileField("Приказ о зачислении", card.documentNumber)
                    // Safe-call toString keeps a null course as null rather than the text "null",
                    // so ProfileField receives a nullable value here.
                    ProfileField("Курс", card.course?.toString())
                    ProfileField("Уровень образования", card.levelName)
                    ProfileField("Форма обучения", card.formStudy)
                    ProfileField("Направление подготовки", card.specialityName)
                }

                // Idle draws nothing in the body, leaving only the spacer and close button below.
                StudentCardUiState.Idle -> Unit
            }
            // This sits outside the when, so the 8 dp gap and the close button render in every
            // state, including loading and error.
            Spacer(modifier = Modifier.height(8.dp))
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth(),
                content = ProfileFixedContent.closeLabel
            )
        }
    }
}
