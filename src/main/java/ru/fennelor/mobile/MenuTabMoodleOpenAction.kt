package ru.fennelor.mobile

import android.net.Uri
import androidx.navigation.NavHostController

internal class MenuTabMoodleOpenAction(
    private val nestedNav: NavHostController,
) : (Int, String) -> Unit {
    override fun invoke(courseId: Int, courseName: String) {
        // Keeps the name in one route segment, e.g. "Math 1/2" becomes "Math%201%2F2".
        val encoded = Uri.encode(courseName)
        nestedNav.navigate("sdo/$courseId/$encoded")
    }
}
