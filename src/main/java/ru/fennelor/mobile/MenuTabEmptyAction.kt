/*
 * A no-argument callback for the menu tab that does nothing when invoked.
 */
package ru.fennelor.mobile

internal val MenuTabEmptyAction = {}
