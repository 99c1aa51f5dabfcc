package io.brivolor.android.feature.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared composable lambdas of the channel settings sheet, created once and reused.
internal object `ComposableSingletons$ChannelSettingsSheetKt` {
    /**
     * Every lambda is built once when the object loads and is never reassigned, so each getter
     * returns the same instance on every call. The receiver type (RowScope, LazyItemScope or none)
     * must match the slot that calls it.
     */
    private var lambda1670687318: @Composable RowScope.() -> Unit = { saveButtonText() }

    private var lambda700796820: @Composable RowScope.() -> Unit = { discardButtonText() }

    private var lambdaNeg280211409: @Composable () -> Unit = { unsavedDialogTitle() }

    private var lambdaNeg765156658: @Composable () -> Unit = { unsavedDialogText() }

    private var lambdaNeg57078731: @Composable LazyItemScope.() -> Unit = { sourcesLabel() }

    private var lambdaNeg1332002377: @Composable LazyItemScope.() -> Unit = { contentFilterLabel() }

    private var lambda1688041273: @Composable LazyItemScope.() -> Unit = { ignoredAttachmentsLabel() }

    private var lambdaNeg1096904198: @Composable LazyItemScope.() -> Unit = { ignoredAttachmentsHint() }

    private var lambdaNeg417498791: @Composable LazyItemScope.() -> Unit = { antispamLabel() }

    private var lambdaNeg2009994966: @Composable () -> Unit = { forwardDelayLabel() }

    private var lambdaNeg1483274095: @Composable LazyItemScope.() -> Unit = { topicsLabel() }

    private var lambdaNeg1360370158: @Composable LazyItemScope.() -> Unit = { topicsHint() }

    private var lambda1923139452: @Composable LazyItemScope.() -> Unit = { sectionDivider() }

    private var lambdaNeg1871641169: @Composable () -> Unit = { defaultTopicText() }

    /**
     * A getter whose name has an underscore after the dollar sign returns the matching Neg field.
     * Keep the pairs aligned when adding or renaming entries.
     */
    internal fun `getLambda$_1096904198`(): @Composable LazyItemScope.() -> Unit {
        return lambdaNeg1096904198
    }

    internal fun `getLambda$_1332002377`(): @Composable LazyItemScope.() -> Unit {
        return lambdaNeg1332002377
    }

    internal fun `getLambda$_1360370158`(): @Composable LazyItemScope.() -> Unit {
        return lambdaNeg1360370158
    }

    internal fun `getLambda$_1483274095`(): @Composable LazyItemScope.() -> Unit {
        return lambdaNeg1483274095
    }

    internal fun `getLambda$_1871641169`(): @Composable () -> Unit {
        return lambdaNeg1871641169
    }

    internal fun `getLambda$_2009994966`(): @Composable () -> Unit {
        return lambdaNeg2009994966
    }

    internal fun `getLambda$_280211409`(): @Composable () -> Unit {
        return lambdaNeg280211409
    }

    internal fun `getLambda$_417498791`(): @Composable LazyItemScope.() -> Unit {
        return lambdaNeg417498791
    }

    internal fun `getLambda$_57078731`(): @Composable LazyItemScope.() -> Unit {
        return lambdaNeg57078731
    }

    internal fun `getLambda$_765156658`(): @Composable () -> Unit {
        return lambdaNeg765156658
    }

    internal fun `getLambda$1670687318`(): @Composable RowScope.() -> Unit {
        return lambda1670687318
    }

    internal fun `getLambda$1688041273`(): @Composable LazyItemScope.() -> Unit {
        return lambda1688041273
    }

    internal fun `getLambda$1923139452`(): @Composable LazyItemScope.() -> Unit {
        return lambda1923139452
    }

    internal fun `getLambda$700796820`(): @Composable RowScope.() -> Unit {
        return lambda700796820
    }

    @Composable
    private fun saveButtonText() {
        Text("Сохранить")
    }

    @Composable
    private fun discardButtonText() {
        Text("Не сохранять")
    }

    @Composable
    private fun unsavedDialogTitle() {
        Text("Сохранить изменения?")
    }

    @Composable
    private fun unsavedDialogText() {
        // This dialog text offers saving before the sheet closes, so it belongs with the save and
        // discard button texts above.
        Text("Вы изменили настройки, но не сохранили их. Сохранить изменения перед закрытием?")
    }

    @Composable
    private fun sourcesLabel() {
        SectionLabel("Источники")
    }

    @Composable
    private fun contentFilterLabel() {
        SectionLabel("Фильтрация контента")
    }

    @Composable
    private fun ignoredAttachmentsLabel() {
        SectionLabel("Игнорировать вложения")
    }

    @Composable
    private fun ignoredAttachmentsHint() {
        // The 8.dp bottom padding separates the hint from the list content below it.
        // onSurfaceVariant with bodySmall keeps it visually secondary to the section label.
        Text("Выбранные типы вложений не будут переноситься между подключенными каналами.", modifier = Modifier.padding(bottom = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }

    @Composable
    private fun antispamLabel() {
        SectionLabel("Антиспам")
    }

    @Composable
    private fun forwardDelayLabel() {
        // The label gives the delay unit as seconds, so the value entered with it is read as
        // seconds.
        Text("Задержка перед переносом (сек.)")
    }

    @Composable
    private fun topicsLabel() {
        SectionLabel("Темы Telegram")
    }

    @Composable
    private fun topicsHint() {
        // The hint tells the user that a topic appears in this list only after the /topic command
        // is sent inside that Telegram topic.
        Text("Чтобы тема появилась в этом списке, отправьте в нужной теме Telegram команду /topic Название темы.", modifier = Modifier.padding(bottom = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }

    @Composable
    private fun sectionDivider() {
        // The vertical padding puts 12.dp above and below the divider.
        HorizontalDivider(Modifier.padding(vertical = 12.dp))
    }

    @Composable
    private fun defaultTopicText() {
        Text("Тема по умолчанию")
    }
}
