/*
 * Builds the static "About" screen: a top bar with a back action, a header with the launcher icon
 * and build version, several sections of fixed text, a table of schedule sources for each
 * division, and two link buttons. The list of divisions at the top feeds the table. Each
 * division's isXlsxSource flag picks the source label and its style. The screen keeps no state of
 * its own except the scroll position. The caller supplies only the back callback.
 */
package ru.fennelor.mobile.ui.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.fennelor.mobile.BuildConfig
import ru.fennelor.mobile.R

// Адреса единой политики конфиденциальности СВФУ и официального сайта.
private const val PRIVACY_POLICY_URL = "https://www.s-vfu.ru/upload/iblock/f2d/f2d2b7e669eeeb60de1c59b36970b391.pdf"
/**
 * Both URLs are opened only from the click handlers at the bottom of the screen, through the URI
 * handler.
 */
private const val SVFU_SITE_URL = "https://www.s-vfu.ru"

// Подразделения и источник их расписания: для отмеченных isXlsxSource
// файл расписания берётся с s-vfu.ru, для остальных — из ЭИОС.
private val INSTITUTES = listOf(
    Institute("Автодорожный факультет", "АДФ"),
    Institute("Геологоразведочный факультет", "ГРФ"),
    Institute("Горный институт", "ГИ"),
    Institute("Инженерно-технический институт", "ИТИ"),
    Institute("Институт естественных наук", "ИЕН"),
    Institute("Институт зарубежной филологии и регионоведения", "ИЗФиР"),
    Institute("Институт математики и информатики", "ИМИ", isXlsxSource = true),
    Institute("Институт психологии", "ИП"),
    Institute("Институт физической культуры и спорта", "ИФКИС"),
    Institute("Институт языков и культуры народов Северо-Востока РФ", "ИЯКН СВ РФ"),
    Institute("Исторический факультет", "ИФ"),
    Institute("Колледж инфраструктурных технологий СВФУ", "КИТ"),
    Institute("Медицинский институт", "МИ"),
    Institute("Педагогический институт", "ПИ"),
    Institute("Политехнический институт (филиал) в г. Мирном", "МПТИ"),
    Institute("Технический институт (филиал) в г. Нерюнгри", "НТИ"),
    Institute("Физико-технический институт", "ФТИ"),
    Institute("Филологический факультет", "ФЛФ"),
    Institute("Финансово-экономический институт", "ФЭИ"),
    Institute("Чукотский филиал в г. Анадырь", "ЧФ"),
    Institute("Юридический колледж", "ЮК"),
    Institute("Юридический факультет", "ЮФ"),
)

/**
 * Экран «О приложении».
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutScreen(onBack: () -> Unit) {
    // The URI handler is read during composition because the click lambdas below are not
    // composable and cannot read a CompositionLocal themselves.
    val uriHandler = LocalUriHandler.current
    // In the content Column, the Scaffold's inner padding is applied before fillMaxSize and
    // verticalScroll, so the text never slides under the top bar. The 20/16 dp padding comes after
    // the scroll, so it scrolls with the content instead of staying fixed at the viewport edges.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("О приложении") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The description is what screen readers announce for the icon-only back
                        // button, which has no visible text.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 16.dp),
        ) {
            // Шапка с логотипом и версией
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A 56 dp circle filled with the theme's primary colour. The 36 dp icon is centred
                // inside it, which leaves (56 − 36) / 2 = 10 dp of coloured ring on each side.
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .background(MaterialTheme.colorScheme.primary, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // contentDescription is null because the icon is decorative; the app title
                    // right next to it already names the app for accessibility services.
                    Image(
                        painter = painterResource(R.drawable.ic_launcher_foreground),
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                    )
                }
                // Horizontal gap between the logo circle and the title/version column.
                Spacer(Modifier.width(14.dp))
                Column {
                    Text(
                        "NEFU HUB",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    // The version string is taken from the generated BuildConfig, so it follows
                    // the build's configured versionName and needs no manual edit here.
                    Text(
                        "Версия ${BuildConfig.VERSION_NAME}",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // Vertical rhythm of the screen: 24 dp after the header, 20 dp between sections, and
            // 10–12 dp between parts inside one section.
            Spacer(Modifier.height(24.dp))

            // SectionTitle adds its own 8 dp bottom padding, so no Spacer is placed between a
            // title and its body text.
            SectionTitle("Что это за приложение")
            Text(
                "NEFU HUB — неофициальное мобильное приложение для студентов " +
                    "Северо-Восточного федерального университета имени М. К. Аммосова " +
                    "(СВФУ). Его сделали сами студенты для собственного удобства — это " +
                    "не официальный продукт университета, и университет не несёт " +
                    "ответственности за его работу.",
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(20.dp))

            SectionTitle("Какими сервисами СВФУ оно пользуется")
            Text(
                "Приложение не хранит собственной копии учебных данных — оно просто " +
                    "удобно показывает то же самое, что доступно в официальных системах " +
                    "университета, обращаясь к ним напрямую по тем же адресам, что и " +
                    "браузерные версии:",
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(10.dp))
            // Each bullet item carries its own 8 dp bottom padding, which separates consecutive
            // bullets without extra Spacers.
            BulletText(
                "ЭИОС (eios.s-vfu.ru) — расписание занятий, посещаемость, " +
                    "зачётная книжка, задолженности, профиль и студенческий билет. Вход " +
                    "в приложение выполняется тем же логином и паролем, что и в личном " +
                    "кабинете ЭИОС.",
            )
            BulletText(
                "СДО / Moodle (sdo.s-vfu.ru) — курсы, лекции и тестирования системы " +
                    "дистанционного обучения, вход в которую происходит теми же данными " +
                    "сразу после входа в ЭИОС.",
            )
            Spacer(Modifier.height(10.dp))
            Text(
                "Иначе говоря, приложение — это витрина поверх официальных сервисов " +
                    "СВФУ, а не отдельная система: все данные запрашиваются у серверов " +
                    "университета в момент открытия соответствующего экрана.",
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(20.dp))

            SectionTitle("Логотипы и фирменные материалы")
            Text(
                "Эмблема, название и цветовое оформление Северо-Восточного " +
                    "федерального университета имени М. К. Аммосова, используемые в " +
                    "оформлении этого приложения (в том числе значок приложения), " +
                    "являются собственностью СВФУ. Правообладателем этих материалов " +
                    "остаётся университет — они используются здесь исключительно для " +
                    "того, чтобы показать связь приложения с СВФУ, и не означают, что " +
                    "у приложения есть официальный статус или что права на эти " +
                    "материалы каким-либо образом передаются разработчику приложения.",
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(20.dp))

            SectionTitle("Данные и безопасность")
            Text(
                "Пароль от ЭИОС нигде на устройстве не сохраняется — он используется " +
                    "только один раз, в момент входа. После успешного входа на телефоне " +
                    "остаётся только выданный сервером токен доступа, и хранится он в " +
                    "зашифрованном виде.",
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(20.dp))

            SectionTitle("Откуда берётся расписание")
            Text(
                "Расписание ЭИОС не всегда успевает за изменениями — иногда в нём " +
                    "не хватает пар, которые реально проводятся. Поэтому для части " +
                    "подразделений приложение вместо ЭИОС читает файл расписания прямо " +
                    "с сайта s-vfu.ru — он обновляется деканатами напрямую и точнее. " +
                    "Для остальных подразделений пока используется расписание из ЭИОС, " +
                    "как и раньше.",
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(12.dp))

            // The table draws every entry of INSTITUTES, so adding or changing a division there
            // changes this section without touching the screen code.
            InstituteSourceTable()

            Spacer(Modifier.height(24.dp))
            // Separates the informational sections from the link buttons.
            HorizontalDivider()
            Spacer(Modifier.height(8.dp))
            // Each button passes a fixed URL to the handler read at the top of the screen; opening
            // it is left to the platform.
            TextButton(onClick = { uriHandler.openUri(PRIVACY_POLICY_URL) }) {
                Text("Единая политика конфиденциальности СВФУ")
            }
            TextButton(onClick = { uriHandler.openUri(SVFU_SITE_URL) }) {
                Text("www.s-vfu.ru — официальный сайт СВФУ")
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * Shared section heading: a bold, small title in the primary colour with 8 dp of space below it.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.Bold,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(bottom = 8.dp),
    )
}

/**
 * The bullet is a separate Text in a Row, so when a long item wraps, its extra lines line up under
 * the item text instead of under the bullet. Alignment.Top keeps the bullet level with the first
 * line.
 */
@Composable
private fun BulletText(text: String) {
    Row(Modifier.fillMaxWidth().padding(bottom = 8.dp), verticalAlignment = Alignment.Top) {
        Text(
            "•  ",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.primary,
        )
        Text(text, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Two-column table of division abbreviation and schedule source. The left column takes weight(1f),
 * so it is given all the width left after the right column is measured at its natural size. As a
 * result, every right-column label ends flush at the row's right edge, whatever its length. The
 * header row uses the same layout, so its "source" label lines up with the labels below it.
 */
@Composable
private fun InstituteSourceTable() {
    Column(Modifier.fillMaxWidth()) {
        // Заголовок таблицы
        Row(Modifier.fillMaxWidth().padding(bottom = 6.dp), verticalAlignment = Alignment.Top) {
            Text(
                "Подразделение",
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.weight(1f),
            )
            Text(
                "Источник",
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // A full-strength divider under the header. The rows below use a lighter colour so the
        // header stands apart.
        HorizontalDivider()
        // Rows appear in the same order as the INSTITUTES list; nothing here sorts or filters
        // them.
        for (inst in INSTITUTES) {
            Row(
                Modifier.fillMaxWidth().padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only the abbreviation is shown. The end padding keeps a long abbreviation, such
                // as the one with spaces, from running into the source label when the weighted
                // column wraps it.
                Text(
                    inst.abbr,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.weight(1f).padding(end = 8.dp),
                )
                // One flag drives the text, colour and weight together. With isXlsxSource true,
                // the row shows "s-vfu.ru" in bold primary colour; otherwise it shows the other
                // label in normal weight with the muted onSurfaceVariant colour. In the list
                // above, only the entry that passes isXlsxSource = true gets the highlighted
                // style.
                Text(
                    if (inst.isXlsxSource) "s-vfu.ru" else "ЭИОС",
                    style = MaterialTheme.typography.bodySmall,
                    color = if (inst.isXlsxSource) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = if (inst.isXlsxSource) FontWeight.Bold else FontWeight.Normal,
                )
            }
            // A lighter divider after every row, including the last, so the table ends with a line
            // under its final entry.
            HorizontalDivider(color = MaterialTheme.colorScheme.surfaceVariant)
        }
    }
}
