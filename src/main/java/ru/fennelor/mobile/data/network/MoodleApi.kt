package ru.fennelor.mobile.data.network

import retrofit2.http.GET
import retrofit2.http.Query

import ru.fennelor.mobile.data.model.CourseSectionDto
import ru.fennelor.mobile.data.model.MoodleAutologinResponse
import ru.fennelor.mobile.data.model.MoodleCompletionResponse
import ru.fennelor.mobile.data.model.MoodleCourse
import ru.fennelor.mobile.data.model.MoodlePagesResponse
import ru.fennelor.mobile.data.model.MoodleSiteInfo
import ru.fennelor.mobile.data.model.MoodleTokenResponse

/** Moodle web services: token, courses, their contents and autologin. */
interface MoodleApi {
    /** Mobile app token for a login and password. */
    @GET("login/token.php")
    suspend fun getToken(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("service") service: String = "moodle_mobile_app",
    ): MoodleTokenResponse

    /** Site info, including the user id. */
    @GET("webservice/rest/server.php?wsfunction=core_webservice_get_site_info&moodlewsrestformat=json")
    suspend fun siteInfo(@Query("wstoken") token: String): MoodleSiteInfo

    /** Courses the user is enrolled in. */
    @GET("webservice/rest/server.php?wsfunction=core_enrol_get_users_courses&moodlewsrestformat=json")
    suspend fun userCourses(@Query("wstoken") token: String, @Query("userid") userId: Int): List<MoodleCourse>

    /** Sections and modules of a course. */
    @GET("webservice/rest/server.php?wsfunction=core_course_get_contents&moodlewsrestformat=json")
    suspend fun courseContents(@Query("wstoken") token: String, @Query("courseid") courseId: Int): List<CourseSectionDto>

    /** Pages (lectures) of a course. */
    @GET("webservice/rest/server.php?wsfunction=mod_page_get_pages_by_courses&moodlewsrestformat=json")
    suspend fun pages(@Query("wstoken") token: String, @Query("courseids[0]") courseId: Int): MoodlePagesResponse

    /** Marks a module done or not done by hand. */
    @GET("webservice/rest/server.php?wsfunction=core_completion_update_activity_completion_status_manually&moodlewsrestformat=json")
    suspend fun updateCompletion(
        @Query("wstoken") token: String,
        @Query("cmid") cmid: Int,
        @Query("completed") completed: Int,
    ): MoodleCompletionResponse

    /** Single-use autologin key. */
    @GET("webservice/rest/server.php?wsfunction=tool_mobile_get_autologin_key&moodlewsrestformat=json")
    suspend fun autologinKey(
        @Query("wstoken") token: String,
        @Query("privatetoken") privateToken: String,
    ): MoodleAutologinResponse
}
