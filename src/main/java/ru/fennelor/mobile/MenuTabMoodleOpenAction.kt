package ru.fennelor.mobile

import androidx.navigation.NavHostController
import java.net.URLEncoder

internal class MenuTabMoodleOpenAction(
    private val nestedNav: NavHostController,
) : (Int, String) -> Unit {
    override fun invoke(courseId: Int, courseName: String) {
        // Keeps the name in one route segment, e.g. "Math 1/2" becomes "Math+1%2F2".
        val encoded = URLEncoder.encode(courseName, "UTF-8")
        nestedNav.navigate("sdo/$courseId/$encoded")
    }
}
