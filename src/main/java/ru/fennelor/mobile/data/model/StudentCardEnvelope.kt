/*
 * Outer wrapper whose nullable data field holds the StudentCardData around a StudentCard.
 */
package ru.fennelor.mobile.data.model

data class StudentCardEnvelope(val data: StudentCardData?)
