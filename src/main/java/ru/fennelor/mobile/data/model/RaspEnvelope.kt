/*
 * Wraps nullable schedule data, so callers must handle a null data field.
 */
package ru.fennelor.mobile.data.model

data class RaspEnvelope(val data: RaspData?)
