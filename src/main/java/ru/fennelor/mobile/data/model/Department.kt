/*
 * Holds a single kafName string that may be null.
 */
package ru.fennelor.mobile.data.model

data class Department(
    val kafName: String?
)
