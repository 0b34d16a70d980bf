/*
 * Identifies a group by its type string, integer id and name.
 */
package ru.fennelor.mobile.data.model

data class CurrentGroup(
    val type: String,
    val id: Int,
    val name: String
)
