/*
 * Wraps a nullable StudentCard, one layer inside StudentCardEnvelope.
 */
package ru.fennelor.mobile.data.model

data class StudentCardData(val studentCard: StudentCard?)
