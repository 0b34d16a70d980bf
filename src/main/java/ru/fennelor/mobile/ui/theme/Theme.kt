package ru.fennelor.mobile.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Material 3 ColorScheme mapped onto the SVFU brand colors.
 * Roles not listed here keep the Material 3 defaults.
 */
private val SvfuLightColors: ColorScheme = lightColorScheme(
    primary = SvfuBlue,
    onPrimary = Color.White,
    primaryContainer = SvfuBlueContainer,
    onPrimaryContainer = SvfuBlueDark,

    secondary = SvfuAccent,
    onSecondary = Color.White,

    background = SvfuSurfaceTint,

    surface = Color.White,
    surfaceVariant = SvfuBlueContainer,

    error = SvfuError,
    errorContainer = SvfuErrorContainer,
)

/**
 * App theme. Only a light color scheme is provided.
 */
@Composable
fun SvfuMobileTheme(
    content: @Composable () -> Unit,
) {
    // The light scheme is passed unconditionally, so the app keeps light colors even when the
    // system is in dark mode. SvfuTypography is referenced from this package.
    MaterialTheme(
        colorScheme = SvfuLightColors,
        typography = SvfuTypography,
        content = content,
    )
}
