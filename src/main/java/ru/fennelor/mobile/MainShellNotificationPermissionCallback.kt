/*
 * A permission-result callback that ignores the granted flag it receives.
 */
package ru.fennelor.mobile

internal val MainShellNotificationPermissionCallback: (Boolean) -> Unit = { }
