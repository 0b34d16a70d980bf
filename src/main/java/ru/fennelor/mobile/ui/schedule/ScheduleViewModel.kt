package ru.fennelor.mobile.ui.schedule

import android.app.Application
import androidx.glance.appwidget.updateAll
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import ru.fennelor.mobile.data.cache.ScheduleCache
import ru.fennelor.mobile.data.model.CurrentGroup
import ru.fennelor.mobile.data.model.RaspData
import ru.fennelor.mobile.data.network.EiosApi
import ru.fennelor.mobile.data.network.NetworkModule
import ru.fennelor.mobile.data.network.UpdateNetworkModule
import ru.fennelor.mobile.data.network.XlsxScheduleApi
import ru.fennelor.mobile.data.network.friendlyErrorMessage
import ru.fennelor.mobile.widget.ScheduleWidget

class ScheduleViewModel(application: Application) : AndroidViewModel(application) {

    private val api: EiosApi = NetworkModule.create(application)
    private val xlsxApi: XlsxScheduleApi = UpdateNetworkModule.createXlsxSchedule()
    private val dateFormatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

    private val _state = MutableStateFlow<ScheduleUiState>(ScheduleUiState.Loading)
    val state: StateFlow<ScheduleUiState> = _state

    private val _updateMessage = MutableStateFlow<String?>(null)
    val updateMessage: StateFlow<String?> = _updateMessage

    init {
        load()
    }

    // Falls back to the EIOS API only when the XLSX schedule service answers 404.
    private suspend fun fetchRasp(group: CurrentGroup, queryDate: LocalDate): RaspData =
        try {
            // A null body throws IllegalStateException, which this catch does not handle, so an
            // empty XLSX answer never falls back to EIOS.
            xlsxApi.rasp(group.name, queryDate.format(dateFormatter)).data
                ?: throw IllegalStateException("Пустой ответ расписания")
        } catch (error: HttpException) {
            // Any other HTTP code is rethrown to load(), which then shows the cache marked
            // offline, or an error if there is no cache.
            if (error.code() != 404) throw error
            api.rasp(group.id, queryDate.format(dateFormatter)).data
                ?: throw IllegalStateException("Пустой ответ расписания")
        }

    fun load() {
        viewModelScope.launch {
            val cached = ScheduleCache.load(getApplication())

            // The cached schedule is shown at once, then replaced by the network result below.
            if (cached != null) {
                _state.value = buildScheduleState(
                    group = cached.group,
                    data = cached.rasp,
                    isOffline = false,
                    cachedAt = cached.cachedAt,
                    isCachedData = true
                )
            } else {
                _state.value = ScheduleUiState.Loading
            }

            try {
                val group = api.currentUserRasp().data
                    ?: throw IllegalStateException("Не удалось определить группу")

                // On Sunday the schedule for the coming week is shown.
                var targetDate = LocalDate.now()
                if (targetDate.dayOfWeek == DayOfWeek.SUNDAY) targetDate = targetDate.plusDays(1)
                val rasp = fetchRasp(group, targetDate)

                // No message on a first load without cache; lessons are compared by equality.
                val hadUpdate = cached != null && cached.rasp.lessons != rasp.lessons
                if (hadUpdate) showUpdateMessage("Расписание обновлено")

                // A null cachedAt marks freshly fetched data.
                _state.value = buildScheduleState(
                    group = group,
                    data = rasp,
                    isOffline = false,
                    cachedAt = null
                )

                // If saving or the widget refresh throws, the catch below overwrites the fresh
                // state.
                ScheduleCache.save(getApplication(), group, rasp)
                ScheduleWidget().updateAll(getApplication())
            } catch (error: Exception) {
                // On any failure the cache is shown again, now marked offline.
                if (cached != null) {
                    _state.value = buildScheduleState(
                        group = cached.group,
                        data = cached.rasp,
                        isOffline = true,
                        cachedAt = cached.cachedAt
                    )
                } else {
                    _state.value = ScheduleUiState.Error(friendlyErrorMessage(error))
                }
            }
        }
    }

    private fun showUpdateMessage(text: String) {
        _updateMessage.value = text
        viewModelScope.launch {
            delay(2500)
            // Clears only if no newer message replaced this one during the 2500 ms.
            if (_updateMessage.value == text) _updateMessage.value = null
        }
    }
}
