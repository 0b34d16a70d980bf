package ru.fennelor.mobile.data.network

/** Публичное состояние баннера: что сейчас показывать пользователю. */
sealed interface ConnectionBannerState {
    /**
     * Hidden is the initial state and the one auto-hide returns to.
     */
    data object Hidden : ConnectionBannerState

    data object TryingProxy : ConnectionBannerState

    data object ProxyFailed : ConnectionBannerState

    data object ProxyConnected : ConnectionBannerState
}
