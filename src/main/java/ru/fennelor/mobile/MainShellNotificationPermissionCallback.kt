package ru.fennelor.mobile

/**
 * Accepts the permission result and ignores both granted and denied outcomes.
 */
private val MainShellNotificationPermissionCallback: (Boolean) -> Unit = { }
