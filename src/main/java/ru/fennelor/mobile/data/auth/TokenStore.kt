/*
 * Keeps auth tokens, user ids, the login name, the last seen notification id, Moodle credentials
 * and a device fingerprint in one encrypted shared-preferences file. Key names and values are both
 * encrypted under a master key that is built when the object is created. Every write uses apply,
 * so it returns before the data reaches disk.
 */
package ru.fennelor.mobile.data.auth

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.util.UUID

class TokenStore(context: Context) {

    private val masterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    private val prefs = EncryptedSharedPreferences.create(
        context,
        "svfu_secure_prefs",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )

    fun saveTokens(accessToken: String, refreshToken: String) {
        prefs.edit()
            .putString(KEY_ACCESS, accessToken)
            .putString(KEY_REFRESH, refreshToken)
            .apply()
    }

    fun saveUserId(id: Int) = prefs.edit().putInt(KEY_USER_ID, id).apply()
    /**
     * The contains check keeps a stored 0 apart from a missing id, so a missing entry gives null
     * rather than the 0 default.
     */
    fun getUserId(): Int? = if (prefs.contains(KEY_USER_ID)) prefs.getInt(KEY_USER_ID, 0) else null

    fun saveLogin(login: String) = prefs.edit().putString(KEY_LOGIN, login).apply()
    fun getLogin(): String? = prefs.getString(KEY_LOGIN, null)

    fun getLastSeenNotificationId(): Int = prefs.getInt(KEY_LAST_NOTIFICATION_ID, 0)
    fun saveLastSeenNotificationId(id: Int) {
        prefs.edit().putInt(KEY_LAST_NOTIFICATION_ID, id).apply()
    }

    fun saveMoodleAuth(token: String, userId: Int, privateToken: String?) {
        prefs.edit()
            .putString(KEY_MOODLE_TOKEN, token)
            .putInt(KEY_MOODLE_USER_ID, userId)
            .apply()
        // The private token is written in a second edit and only when it is non-null, so passing
        // null leaves any earlier private token in place.
        privateToken?.let { prefs.edit().putString(KEY_MOODLE_PRIVATE_TOKEN, it).apply() }
    }
    fun getMoodleToken(): String? = prefs.getString(KEY_MOODLE_TOKEN, null)
    fun getMoodleUserId(): Int? = if (prefs.contains(KEY_MOODLE_USER_ID)) prefs.getInt(KEY_MOODLE_USER_ID, 0) else null
    fun getMoodlePrivateToken(): String? = prefs.getString(KEY_MOODLE_PRIVATE_TOKEN, null)


    fun getAccessToken(): String? = prefs.getString(KEY_ACCESS, null)
    fun getRefreshToken(): String? = prefs.getString(KEY_REFRESH, null)

    /**
     * Only the access token is checked, so a stored refresh token on its own does not make this
     * true.
     */
    val isLoggedIn: Boolean get() = getAccessToken() != null

    /**
     * Removes every key, including the fingerprint, so the next getOrCreateFingerprint call
     * creates a new one.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }

    fun getOrCreateFingerprint(): String {
        prefs.getString(KEY_FINGERPRINT, null)?.let { return it }
        // A random UUID with its dashes removed gives 32 hex characters.
        val fp = UUID.randomUUID().toString().replace("-", "")
        prefs.edit().putString(KEY_FINGERPRINT, fp).apply()
        return fp
    }

    companion object {
        private const val KEY_ACCESS = "access_token"
        private const val KEY_REFRESH = "refresh_token"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_LOGIN = "login"
        private const val KEY_LAST_NOTIFICATION_ID = "last_seen_notification_id"

        private const val KEY_MOODLE_TOKEN = "moodle_token"
        private const val KEY_MOODLE_USER_ID = "moodle_user_id"
        private const val KEY_MOODLE_PRIVATE_TOKEN = "moodle_private_token"

        private const val KEY_FINGERPRINT = "device_fingerprint"
    }
}
