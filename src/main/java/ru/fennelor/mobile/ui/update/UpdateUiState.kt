package ru.fennelor.mobile.ui.update

import android.net.Uri
import ru.fennelor.mobile.data.model.UpdateInfo

/**
 * In-app self-update flow state.
 *
 * Checking  — looking for a newer version.
 * Available — a newer version exists.
 * Downloading — the APK is being fetched, with its progress.
 * NeedsInstallPermission — the APK is downloaded but installing needs a permission.
 * ReadyToInstall — the APK is downloaded and can be installed.
 * UpToDate  — no newer version.
 * Error     — failure with a message.
 */
sealed interface UpdateUiState {
    /**
     * A data object gets a readable toString and equality, unlike a plain object.
     */
    data object Checking : UpdateUiState
    data class Available(val info: UpdateInfo, val currentVersion: String) : UpdateUiState
    data class Downloading(val info: UpdateInfo, val progress: Float) : UpdateUiState
    /**
     * Holds the same file Uri as ReadyToInstall, so the downloaded APK is not lost while the
     * permission is being granted.
     */
    data class NeedsInstallPermission(val info: UpdateInfo, val fileUri: Uri) : UpdateUiState
    data class ReadyToInstall(val info: UpdateInfo, val fileUri: Uri) : UpdateUiState
    data class UpToDate(val currentVersion: String) : UpdateUiState
    data class Error(val message: String) : UpdateUiState
}
