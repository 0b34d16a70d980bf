package ru.fennelor.mobile.data.model

/**
 * Тело запроса входа: `fingerprint` — обязательное поле.
 */
data class TokenAuthRequest(
    val userName: String,
    val password: String,
    val isParent: Boolean = false,
    val fingerprint: String,
    val captchaKey: String = "",
    val captchaCode: String = "",
    val qrRequestId: String? = null,
    val redirect: Boolean = false,
)
