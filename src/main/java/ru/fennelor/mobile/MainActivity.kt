package ru.fennelor.mobile

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.network.ConnectionBannerState
import ru.fennelor.mobile.data.network.ConnectivityStatus
import ru.fennelor.mobile.ui.common.BanCheckViewModel
import ru.fennelor.mobile.ui.login.LoginScreen
import ru.fennelor.mobile.ui.profile.ProfileScreen
import ru.fennelor.mobile.ui.schedule.ScheduleScreen
import ru.fennelor.mobile.ui.theme.SvfuMobileTheme
import ru.fennelor.mobile.ui.update.UpdateBannerViewModel

/**
 * The start: the login screen without a stored session, else the main shell. Each sits on its own
 * back stack entry, so signing in or out also drops the other side's view models.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val start = if (TokenStore(this).isLoggedIn) "main" else "login"
        setContent {
            SvfuMobileTheme {
                val nav = rememberNavController()
                NavHost(nav, startDestination = start) {
                    composable("login") {
                        LoginScreen(onLoggedIn = { nav.navigate("main") { popUpTo("login") { inclusive = true } } })
                    }
                    composable("main") {
                        MainShell(onLoggedOut = { nav.navigate("login") { popUpTo("main") { inclusive = true } } })
                    }
                }
            }
        }
    }
}

private val BOTTOM_TABS = listOf(
    BottomTab(Icons.Filled.DateRange, "Расписание"),
    BottomTab(Icons.Filled.Menu, "Меню"),
    BottomTab(Icons.Filled.Person, "Профиль"),
)

@Composable
private fun MainShell(onLoggedOut: () -> Unit) {
    val context = LocalContext.current
    val selectedTab = remember { MainShellSelectedTabState() }
    val pendingMenuRoute = remember { mutableStateOf<String?>(null) }
    val updateBannerViewModel: UpdateBannerViewModel = viewModel()
    val banCheckViewModel: BanCheckViewModel = viewModel()
    val updateVisible by updateBannerViewModel.visible.collectAsState()
    val connection by ConnectivityStatus.state.collectAsState()
    val banReason by banCheckViewModel.banned.collectAsState()

    if (Build.VERSION.SDK_INT >= 33) {
        val permissionLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission(),
            MainShellNotificationPermissionCallback,
        )
        LaunchedEffect(Unit) { permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS) }
    }

    banReason?.let { reason ->
        BanScreen(reason, MainShellLogoutAction(context, onLoggedOut))
        return
    }

    Scaffold(
        bottomBar = { SvfuBottomBar(selectedTab.value, MainShellTabSelector(selectedTab)) },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            ConnectionBanner(connection)
            if (updateVisible) {
                UpdateBanner(
                    onOpen = MainShellOpenUpdateAction(updateBannerViewModel, selectedTab, pendingMenuRoute),
                    onDismiss = MainShellDismissUpdateAction(updateBannerViewModel),
                )
            }
            Box(Modifier.weight(1f)) {
                when (selectedTab.value) {
                    0 -> ScheduleScreen()
                    1 -> MenuTab(pendingMenuRoute)
                    else -> ProfileScreen(onLoggedOut = onLoggedOut)
                }
            }
        }
    }
}

@Composable
private fun SvfuBottomBar(selected: Int, onSelect: (Int) -> Unit) {
    NavigationBar {
        BOTTOM_TABS.forEachIndexed { index, tab ->
            NavigationBarItem(
                selected = selected == index,
                onClick = SvfuBottomBarSelectAction(onSelect, index),
                icon = { Icon(tab.icon, contentDescription = null) },
                label = { Text(tab.label) },
            )
        }
    }
}

/** The menu tab's own back stack: every menu entry and its sub-screens open here. */
@Composable
private fun MenuTab(pendingMenuRoute: MutableState<String?>) {
    val context = LocalContext.current
    val nestedNav = rememberNavController()
    val tokenStore = remember { TokenStore(context) }
    NavHost(nestedNav, startDestination = "menu") {
        composable("menu") { MenuTabMenuScreenContent(nestedNav)(this, it) }
        composable("attendance") { MenuTabAttendanceListRoute(nestedNav)(this, it) }
        composable("attendance/{journalId}") { MenuTabAttendanceDetailRoute(nestedNav)(this, it) }
        composable("grades") { MenuTabGradesRoute(nestedNav)(this, it) }
        composable("debts") { MenuTabDebtsRoute(nestedNav)(this, it) }
        composable("sdo") { MenuTabMoodleScreenContent(nestedNav)(this, it) }
        composable("sdo/{courseId}/{courseName}") { MenuTabCourseDetailContent(tokenStore, nestedNav)(this, it) }
        composable("sdo/{courseId}/page/{moduleId}") { MenuTabLectureRoute(nestedNav)(this, it) }
        composable("sdo/quiz/{moduleId}/{quizName}") { MenuTabQuizRoute(nestedNav)(this, it) }
        composable("notifications") { MenuTabNotificationsRoute(nestedNav)(this, it) }
        composable("update") { MenuTabUpdateRoute(nestedNav)(this, it) }
        composable("bugreport") { MenuTabBugReportRoute(nestedNav)(this, it) }
        composable("settings") { MenuTabSettingsScreenContent(nestedNav)(this, it) }
        composable("about") { MenuTabAboutRoute(nestedNav)(this, it) }
    }
    // A route queued from outside (the update banner) opens once the tab shows.
    LaunchedEffect(pendingMenuRoute.value) {
        pendingMenuRoute.value?.let { route ->
            nestedNav.navigate(route)
            MainShellClearMenuRoute(pendingMenuRoute)()
        }
    }
}

@Composable
private fun ConnectionBanner(state: ConnectionBannerState) {
    val (text, color) = when (state) {
        ConnectionBannerState.Hidden -> return
        ConnectionBannerState.TryingProxy -> "ЭИОС не отвечает — пробуем резервный адрес…" to MaterialTheme.colorScheme.secondary
        ConnectionBannerState.ProxyFailed -> "Нет связи с ЭИОС" to MaterialTheme.colorScheme.error
        ConnectionBannerState.ProxyConnected -> "Подключено через резервный адрес" to MaterialTheme.colorScheme.primary
    }
    Text(text, color = Color.White, modifier = Modifier.fillMaxWidth().background(color).padding(8.dp))
}

@Composable
private fun UpdateBanner(onOpen: () -> Unit, onDismiss: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.primaryContainer).padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("Доступна новая версия", Modifier.weight(1f), color = MaterialTheme.colorScheme.onPrimaryContainer)
        TextButton(onClick = onOpen) { Text("Обновить") }
        TextButton(onClick = onDismiss) { Text("Скрыть") }
    }
}

@Composable
private fun BanScreen(reason: String, onLogout: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Доступ заблокирован", style = MaterialTheme.typography.headlineSmall)
        Text(reason, Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.error)
        Button(onClick = onLogout, modifier = Modifier.padding(top = 20.dp)) { Text("Выйти") }
    }
}
