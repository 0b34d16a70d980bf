/*
 * Wraps a single nullable string field named item1.
 */
package ru.fennelor.mobile.data.model

data class NamedRef(val item1: String?)
