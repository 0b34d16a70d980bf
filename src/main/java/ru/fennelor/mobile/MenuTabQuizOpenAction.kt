package ru.fennelor.mobile

import androidx.navigation.NavHostController
import java.net.URLEncoder

internal class MenuTabQuizOpenAction(
    private val nestedNav: NavHostController,
) : (Int, String) -> Unit {
    override fun invoke(quizId: Int, quizName: String) {
        // Quiz 7 named "Test 1" gives the route "sdo/quiz/7/Test+1".
        nestedNav.navigate("sdo/quiz/$quizId/${URLEncoder.encode(quizName, "UTF-8")}")
    }
}
