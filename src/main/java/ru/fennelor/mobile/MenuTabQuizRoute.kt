package ru.fennelor.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.fennelor.mobile.ui.moodle.QuizScreen

internal class MenuTabQuizRoute(
    private val nestedNav: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry
    ) {
        val moduleId = backStack.arguments?.getString("moduleId")?.toIntOrNull()
        // Navigation has already decoded the name, so "Тест%201" arrives as "Тест 1". When absent,
        // the title falls back to "Тест".
        val quizName = backStack.arguments?.getString("quizName")
            ?: "Тест"
        // Without a numeric module id, nothing is composed.
        if (moduleId != null) {
            QuizScreen(
                moduleId = moduleId,
                quizName = quizName,
                onBack = MenuTabQuizBack(nestedNav)
            )
        }
    }
}
