/*
 * Opens a quiz by navigating the nested controller to a route that holds the quiz id and the
 * URI-encoded quiz name.
 */
package ru.fennelor.mobile

import android.net.Uri
import androidx.navigation.NavHostController

internal class MenuTabQuizOpenAction(
    private val nestedNav: NavHostController,
) : (Int, String) -> Unit {
    override fun invoke(quizId: Int, quizName: String) {
        // Quiz 7 named "Test 1" gives the route "sdo/quiz/7/Test%201".
        nestedNav.navigate("sdo/quiz/$quizId/${Uri.encode(quizName)}")
    }
}
