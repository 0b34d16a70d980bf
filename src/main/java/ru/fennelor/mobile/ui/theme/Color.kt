package ru.fennelor.mobile.ui.theme

import androidx.compose.ui.graphics.Color

// Base brand colors; the full Material 3 scheme is assembled in Theme.kt.
val SvfuBlue = Color(0xFF2E4A9E)
val SvfuBlueDark = Color(0xFF16255A)
val SvfuBlueContainer = Color(0xFFDCE3FA)
val SvfuAccent = Color(0xFF3F7FD1)
/**
 * Used as the scheme's background color in Theme.kt, not as Material's surfaceTint role.
 */
val SvfuSurfaceTint = Color(0xFFF5F7FC)
val SvfuError = Color(0xFFBA1A1A)
val SvfuErrorContainer = Color(0xFFFFDAD6)
