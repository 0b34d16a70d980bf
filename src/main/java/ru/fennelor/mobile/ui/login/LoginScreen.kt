/*
 * Renders a Jetpack Compose login form that keeps the typed login, the password and a consent
 * checkbox in local remembered state, and passes them to LoginViewModel.login when the button is
 * pressed. The view model's state flow drives everything else: Loading disables the button and
 * swaps its label for a spinner, Error shows its message above the button, and Success calls
 * onLoggedIn through a LaunchedEffect. The consent sentence is an annotated string with two tagged
 * link spans, and a tap inside either span opens that span's URL with the platform URI handler. A
 * notice text sits at the bottom of the outer Box, positioned separately from the centred form.
 */
package ru.fennelor.mobile.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Stored as the annotation of the "policy" span in the consent sentence, and opened through
 * LocalUriHandler when that span is tapped.
 */
private const val PRIVACY_POLICY_URL =
    "https://www.s-vfu.ru/upload/iblock/f2d/f2d2b7e669eeeb60de1c59b36970b391.pdf"

/**
 * Stored as the annotation of the "registration" span and opened the same way.
 */
private const val REGISTRATION_URL =
    "https://aduser.s-vfu.ru"

@Composable
fun LoginScreen(
    model: LoginViewModel = viewModel(),
    onLoggedIn: () -> Unit,
) {
    // These use remember rather than rememberSaveable, so they survive recomposition but reset to
    // their initial values if the activity is recreated.
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var agreedToPolicy by remember { mutableStateOf(false) }
    // collectAsState recomposes the screen on each emission of the view model's state flow, so
    // every state read below sees the latest value.
    val state by model.state.collectAsState()
    val uriHandler = LocalUriHandler.current

    // Keyed on state, so the effect restarts only when state changes: onLoggedIn fires once per
    // move into Success, not on every recomposition.
    LaunchedEffect(state) {
        if (state is LoginUiState.Success) onLoggedIn()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Авторизация", style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(4.dp))
            Text(
                "Приложение для студентов СВФУ",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(32.dp))
            OutlinedTextField(
                value = username,
                onValueChange = { username = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Логин") },
                singleLine = true,
            )
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Пароль") },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
            )
            Spacer(Modifier.height(16.dp))
            val linkColor = MaterialTheme.colorScheme.primary
            // Keyed on linkColor, so the string is rebuilt only when the theme's primary colour
            // changes. The click handler below also reads this same instance to look up
            // annotations by offset.
            val annotatedAgreement = remember(linkColor) {
                buildAnnotatedString {
                    append("Согласен с ")
                    // The pushStringAnnotation and pop pair makes the annotation cover exactly the
                    // characters appended between them, which here is only the underlined link
                    // text.
                    pushStringAnnotation(tag = "policy", annotation = PRIVACY_POLICY_URL)
                    withStyle(
                        SpanStyle(
                            color = linkColor,
                            textDecoration = TextDecoration.Underline,
                        ),
                    ) {
                        append("политикой обработки персональных данных")
                    }
                    pop()

                    append(". Для входа обязательно нужна ")
                    pushStringAnnotation(tag = "registration", annotation = REGISTRATION_URL)
                    withStyle(
                        SpanStyle(
                            color = linkColor,
                            textDecoration = TextDecoration.Underline,
                        ),
                    ) {
                        append("регистрация")
                    }
                    pop()

                    append(".")
                }
            }
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Only the checkbox changes agreedToPolicy; tapping the sentence beside it opens
                // links but never ticks the box.
                Checkbox(
                    checked = agreedToPolicy,
                    onCheckedChange = { agreedToPolicy = it },
                )
                // getStringAnnotations(offset, offset) returns the annotations whose range covers
                // the tapped character. A tap on plain text gives an empty list, so firstOrNull
                // yields null and nothing opens. The two spans don't overlap, so at most one
                // annotation can match.
                ClickableText(
                    modifier = Modifier.padding(top = 12.dp),
                    text = annotatedAgreement,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                    ),
                    onClick = { offset ->
                        annotatedAgreement
                            .getStringAnnotations(offset, offset)
                            .firstOrNull()
                            ?.let { uriHandler.openUri(it.item) }
                    },
                )
            }
            Spacer(Modifier.height(8.dp))
            // state is a delegated property, so Kotlin can't smart-cast it, and the explicit cast
            // on the message is needed.
            if (state is LoginUiState.Error) {
                Text(
                    (state as LoginUiState.Error).message,
                    color = MaterialTheme.colorScheme.error,
                )
                Spacer(Modifier.height(12.dp))
            }
            // All four conditions must hold for the button to be enabled. isNotBlank rejects input
            // like "   ", but a value such as " user " is still passed to login with its spaces,
            // because nothing trims it.
            Button(
                onClick = { model.login(username, password) },
                modifier = Modifier.fillMaxWidth(),
                enabled =
                    state !is LoginUiState.Loading &&
                        username.isNotBlank() &&
                        password.isNotBlank() &&
                        agreedToPolicy,
            ) {
                // The spinner replaces the label only while loading, and during that time the
                // button is also disabled.
                if (state is LoginUiState.Loading) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp))
                } else {
                    Text("Войти")
                }
            }
        }
        // This notice is aligned to BottomCenter in the outer Box, independent of the Column, so
        // it stays at the bottom whatever the form's height.
        Text(
            "Неофициальное приложение для студентов СВФУ. " +
                "Весь функционал тесно связан с инфраструктурой сайта СВФУ.",
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
