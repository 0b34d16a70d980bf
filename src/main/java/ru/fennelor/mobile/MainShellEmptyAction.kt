/*
 * A shared no-argument callback that does nothing when it is invoked.
 */
package ru.fennelor.mobile

internal val MainShellEmptyAction = {}
