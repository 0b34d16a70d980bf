/*
 * Opens a Moodle quiz in an embedded WebView that is already signed in. QuizViewModel uses the two
 * stored Moodle tokens to request an autologin key, then builds a link carrying the user id, the
 * key and the encoded quiz address. QuizScreen calls load when its moduleId is first set or
 * changes, and renders the resulting QuizUiState as a spinner, an error text or the WebView.
 */
package ru.fennelor.mobile.ui.moodle

import android.app.Application
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import java.net.URLEncoder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.network.MoodleApi
import ru.fennelor.mobile.data.network.MoodleNetworkModule
import ru.fennelor.mobile.data.network.friendlyErrorMessage

/**
 * Loaded carries the complete autologin URL, ready for the WebView.
 */
sealed interface QuizUiState {
    data object Loading : QuizUiState
    data class Loaded(val url: String) : QuizUiState
    data class Error(val message: String) : QuizUiState
}

/**
 * Builds a one-time autologin link to the quiz, so the WebView opens it already signed in.
 */
class QuizViewModel(application: Application) : AndroidViewModel(application) {
    private val api: MoodleApi = MoodleNetworkModule.create(application)
    private val tokenStore = TokenStore(application)
    /**
     * Read once, at construction. The quiz path is appended to it with no separator, so the base
     * needs to end with a slash.
     */
    private val moodleBase = MoodleNetworkModule.baseUrl()

    private val _state = MutableStateFlow<QuizUiState>(QuizUiState.Loading)
    val state: StateFlow<QuizUiState> = _state

    fun load(moduleId: Int) {
        // Resetting to Loading removes any earlier WebView from composition, so the next Loaded
        // state creates a fresh WebView that loads the new link.
        _state.value = QuizUiState.Loading
        viewModelScope.launch {
            try {
                val token = tokenStore.getMoodleToken()
                val privateToken = tokenStore.getMoodlePrivateToken()
                // Both tokens are required. Without either one, the state becomes Error and the
                // early return skips the network call.
                if (token == null || privateToken == null) {
                    _state.value = QuizUiState.Error("Нет ключа СДО — выйдите из аккаунта и войдите заново")
                    return@launch
                }
                val r = api.autologinKey(token, privateToken)
                val key = r.key
                val autologinUrl = r.autologinurl
                // The response counts as failed when it carries an exception or lacks the key or
                // the URL. Its message is shown if present; otherwise a fixed text is shown.
                _state.value = if (r.exception != null || key == null || autologinUrl == null) {
                    QuizUiState.Error(r.message ?: "Не удалось открыть тест")
                } else {
                    // The whole quiz address is percent-encoded so it travels as one urltogo
                    // value. For module 42, the part "mod/quiz/view.php?id=42" becomes
                    // "mod%2Fquiz%2Fview.php%3Fid%3D42", so its ? and = cannot split the outer
                    // query.
                    val quizUrl = URLEncoder.encode(moodleBase + "mod/quiz/view.php?id=" + moduleId, "UTF-8")
                    QuizUiState.Loaded("$autologinUrl?userid=${tokenStore.getMoodleUserId()}&key=$key&urltogo=$quizUrl")
                }
            } catch (e: Exception) {
                _state.value = QuizUiState.Error(friendlyErrorMessage(e))
            }
        }
    }
}

/**
 * Тест Moodle во встроенном браузере.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuizScreen(
    moduleId: Int,
    quizName: String,
    viewModel: QuizViewModel = viewModel(),
    onBack: () -> Unit,
) {
    val state by viewModel.state.collectAsState()
    // Keyed on moduleId, so recomposition does not request a new key; only a different moduleId
    // starts another load.
    LaunchedEffect(moduleId) { viewModel.load(moduleId) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(quizName, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад") }
                },
            )
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // Spinner and error are centred in the full area below the top bar, and the error view
            // offers no retry.
            when (val s = state) {
                is QuizUiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                is QuizUiState.Error -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Ошибка: ${s.message}", color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
                }
                // The autologin key is single-use, so the URL is loaded once, in factory. The
                // WebViewClient keeps Moodle's redirects inside this WebView.
                is QuizUiState.Loaded -> AndroidView(
                    modifier = Modifier.fillMaxSize(),
                    factory = { ctx ->
                        WebView(ctx).apply {
                            settings.javaScriptEnabled = true
                            webViewClient = WebViewClient()
                            loadUrl(s.url)
                        }
                    },
                )
            }
        }
    }
}
