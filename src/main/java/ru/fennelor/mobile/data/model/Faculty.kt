/*
 * Holds a single faculName string that may be null.
 */
package ru.fennelor.mobile.data.model

data class Faculty(
    val faculName: String?
)
