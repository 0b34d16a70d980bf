/*
 * Wraps a nullable MoodlePage list, so callers must treat null separately from an empty list.
 */
package ru.fennelor.mobile.data.model

data class MoodlePagesResponse(val pages: List<MoodlePage>?)
