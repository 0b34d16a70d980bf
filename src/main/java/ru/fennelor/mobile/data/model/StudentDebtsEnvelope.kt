/*
 * Outer wrapper whose nullable data field holds StudentDebtsData.
 */
package ru.fennelor.mobile.data.model

data class StudentDebtsEnvelope(val data: StudentDebtsData?)
