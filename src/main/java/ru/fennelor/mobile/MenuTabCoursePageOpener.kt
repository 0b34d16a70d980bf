/*
 * Navigates the nested controller to a course page route built from the stored course id and the
 * page id it is given.
 */
package ru.fennelor.mobile

import androidx.navigation.NavHostController

internal class MenuTabCoursePageOpener(
    private val nestedNav: NavHostController,
    private val courseId: Int?,
) : (Int) -> Unit {
    override fun invoke(pageId: Int) {
        // Course 5 and page 9 give "sdo/5/page/9"; a null course id is written into the route as
        // "null".
        nestedNav.navigate("sdo/$courseId/page/$pageId")
    }
}
