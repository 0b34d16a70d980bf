package ru.fennelor.mobile

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.stubs.StubData
import ru.fennelor.mobile.stubs.StubServer

/** Jobs 2 (sign out) and 18 (profile, student card, check-in). */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = stubs("student1", "secret1") { StubServer.checkins.clear() }.around(compose)

    @Test
    fun signOutAsksThenReturnsToLogin() {
        compose.onNodeWithText("Профиль").performClick()
        compose.onNodeWithContentDescription("Выйти").performClick()
        compose.onNodeWithText("Выйти из аккаунта?").assertExists()
        compose.onNodeWithText("Выйти").performClick()
        compose.onNodeWithText("Логин").assertExists()
        assertFalse(TokenStore(app).isLoggedIn)
    }

    @Test
    fun showsTheProfileAndTheStudentCardThenChecksIn() {
        idleUntil { "student1" in StubServer.checkins }
        StubServer.checkins.clear()
        compose.onNodeWithText("Профиль").performClick()
        val st = StubData.students[0]
        val g = StubData.groups[0]
        compose.waitForText(st.fullName)
        listOf(g.name, g.institute, g.department, g.speciality, st.recordBook, st.email).forEach {
            compose.onNodeWithText(it).performScrollTo()
        }
        compose.onNodeWithText("Студенческий билет").performScrollTo().performClick()
        compose.waitForText(StubData.university)
        compose.onNodeWithText("СБ-${st.recordBook}").assertExists()
        compose.onNodeWithText("Закрыть").performClick()
        compose.onNodeWithText(StubData.university).assertDoesNotExist()
        idleUntil { "student1" in StubServer.checkins }
    }
}
