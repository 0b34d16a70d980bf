package ru.fennelor.mobile.push

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

/** The device FCM token, or null when Firebase is not available (e.g. no FirebaseApp configured). */
suspend fun currentFcmToken(): String? = try {
    FirebaseMessaging.getInstance().token.await()
} catch (e: Exception) {
    null
}
