/*
 * Loads the user's attendance journals for the current semester and the marks of one chosen
 * journal, and publishes each result as a state flow the UI observes. The list loads once on
 * construction. The detail is loaded by calling loadDetail with a journal id. Each load first sets
 * Loading, then runs in viewModelScope and ends in Loaded, or in Error with the text from
 * friendlyErrorMessage.
 */
package ru.fennelor.mobile.ui.attendance

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.network.EiosApi
import ru.fennelor.mobile.data.network.NetworkModule
import ru.fennelor.mobile.data.network.friendlyErrorMessage
import ru.fennelor.mobile.ui.debts.currentAcademicYear

class AttendanceViewModel(application: Application) : AndroidViewModel(application) {
    private val api: EiosApi = NetworkModule.create(application)
    private val tokenStore = TokenStore(application)

    private val _listState = MutableStateFlow<AttendanceListUiState>(AttendanceListUiState.Loading)
    val listState: StateFlow<AttendanceListUiState> = _listState

    private val _detailState = MutableStateFlow<AttendanceDetailUiState>(AttendanceDetailUiState.Loading)
    val detailState: StateFlow<AttendanceDetailUiState> = _detailState

    init {
        loadList()
    }

    fun loadList() {
        _listState.value = AttendanceListUiState.Loading
        viewModelScope.launch {
            try {
                val now = LocalDate.now()
                // February through July belongs to the second semester
                val semester = if (now.monthValue in 2..7) 2 else 1
                val response = api.journalList(year = currentAcademicYear(), sem = semester)
                // A missing data object or list gives an empty Loaded list rather than an Error.
                val list = response.data?.returnList.orEmpty()
                _listState.value = AttendanceListUiState.Loaded(list)
            } catch (e: Exception) {
                _listState.value = AttendanceListUiState.Error(friendlyErrorMessage(e))
            }
        }
    }

    fun loadDetail(journalId: Int) {
        _detailState.value = AttendanceDetailUiState.Loading
        viewModelScope.launch {
            try {
                // error() throws an IllegalStateException, which the catch below turns into the
                // Error state like any network failure.
                val userId = tokenStore.getUserId() ?: error("Не удалось определить пользователя — перезайдите")
                // Journal rows are keyed by the absolute value of the user id
                val myRecordId = kotlin.math.abs(userId).toString()

                val response = api.journal(journalId)
                val data = response.data ?: error("Пустой ответ журнала")

                // Only the first row whose "id" string matches is used; if no row matches, the
                // load fails with an error.
                val myRow = data.journalData
                    .firstOrNull { it.get("id")?.asString == myRecordId }
                    ?: error("Не нашли вашу строку в этом журнале")

                // Sorting by date and then by hour number keeps several lessons on the same day in
                // hour order.
                val sortedDates = data.journalDates.sortedWith(
                    compareBy({ it.date }, { it.hourNumber })
                )

                val marks = sortedDates.map { dateInfo ->
                    val cell = myRow[dateInfo.dateID.toString()]
                    val stateId = if (cell != null && !cell.isJsonNull) cell.asString
                        else data.nullValueID.toString()
                    AttendanceMark(
                        date = dateInfo.date.substringBefore('T'),
                        hourNumber = dateInfo.hourNumber,
                        isMarked = stateId != data.nullValueID.toString(),
                        isAbsence = stateId == data.passValueID.toString(),
                        rawValue = stateId
                    )
                }

                _detailState.value = AttendanceDetailUiState.Loaded(
                    subject = data.journalInfo.dis,
                    teacher = data.journalInfo.teacherName,
                    marks = marks
                )
            } catch (e: Exception) {
                _detailState.value = AttendanceDetailUiState.Error(friendlyErrorMessage(e))
            }
        }
    }
}
