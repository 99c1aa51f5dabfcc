/*
 * Holds the fixed Russian-language texts and a divider for a channel settings sheet, each wrapped
 * in a lambda field that calls a private composable and is handed out by a matching getter.
 * Callers fetch a lambda and pass it as slot content. RowScope lambdas fit button rows,
 * LazyItemScope ones fit lazy list items, and receiver-less ones fit plain slots such as dialog
 * parts. The object keeps each lambda for the process lifetime, and no code here reassigns them,
 * so every getter call returns the same instance and Compose sees an equal parameter on each
 * recomposition.
 */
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
internal object ChannelSettingsSheetSingletons {
    /**
     * The RowScope receiver only makes the type match a Row-scoped content slot such as a button's
     * content; the body ignores it.
     */
    private var lambdaSaveButtonText: @Composable RowScope.() -> Unit = { saveButtonText() }

    private var lambdaDiscardButtonText: @Composable RowScope.() -> Unit = { discardButtonText() }

    /**
     * Receiver-less lambdas fit slots typed as plain composable functions, such as a dialog's
     * title and text slots.
     */
    private var lambdaUnsavedDialogTitle: @Composable () -> Unit = { unsavedDialogTitle() }

    private var lambdaUnsavedDialogText: @Composable () -> Unit = { unsavedDialogText() }

    /**
     * The LazyItemScope receiver lets this lambda be passed directly as the content of a lazy list
     * item; the body does not use the scope.
     */
    private var lambdaSourcesLabel: @Composable LazyItemScope.() -> Unit = { sourcesLabel() }

    private var lambdaContentFilterLabel: @Composable LazyItemScope.() -> Unit = { contentFilterLabel() }

    private var lambdaIgnoredAttachmentsLabel: @Composable LazyItemScope.() -> Unit = { ignoredAttachmentsLabel() }

    private var lambdaIgnoredAttachmentsHint: @Composable LazyItemScope.() -> Unit = { ignoredAttachmentsHint() }

    private var lambdaAntispamLabel: @Composable LazyItemScope.() -> Unit = { antispamLabel() }

    /**
     * Unlike the other section labels, this one has no receiver, so it fits a plain slot rather
     * than a lazy list item.
     */
    private var lambdaForwardDelayLabel: @Composable () -> Unit = { forwardDelayLabel() }

    private var lambdaTopicsLabel: @Composable LazyItemScope.() -> Unit = { topicsLabel() }

    private var lambdaTopicsHint: @Composable LazyItemScope.() -> Unit = { topicsHint() }

    /**
     * The divider is typed for a lazy list item, so it can be placed between sections of the same
     * list as the labels.
     */
    private var lambdaSectionDivider: @Composable LazyItemScope.() -> Unit = { sectionDivider() }

    private var lambdaDefaultTopicText: @Composable () -> Unit = { defaultTopicText() }

    /**
     * Each getLambdaName() getter returns the matching lambdaName field.
     * Keep the pairs aligned when adding or renaming entries.
     */
    internal fun getLambdaIgnoredAttachmentsHint(): @Composable LazyItemScope.() -> Unit {
        return lambdaIgnoredAttachmentsHint
    }

    internal fun getLambdaContentFilterLabel(): @Composable LazyItemScope.() -> Unit {
        return lambdaContentFilterLabel
    }

    internal fun getLambdaTopicsHint(): @Composable LazyItemScope.() -> Unit {
        return lambdaTopicsHint
    }

    internal fun getLambdaTopicsLabel(): @Composable LazyItemScope.() -> Unit {
        return lambdaTopicsLabel
    }

    internal fun getLambdaDefaultTopicText(): @Composable () -> Unit {
        return lambdaDefaultTopicText
    }

    internal fun getLambdaForwardDelayLabel(): @Composable () -> Unit {
        return lambdaForwardDelayLabel
    }

    internal fun getLambdaUnsavedDialogTitle(): @Composable () -> Unit {
        return lambdaUnsavedDialogTitle
    }

    internal fun getLambdaAntispamLabel(): @Composable LazyItemScope.() -> Unit {
        return lambdaAntispamLabel
    }

    internal fun getLambdaSourcesLabel(): @Composable LazyItemScope.() -> Unit {
        return lambdaSourcesLabel
    }

    internal fun getLambdaUnsavedDialogText(): @Composable () -> Unit {
        return lambdaUnsavedDialogText
    }

    internal fun getLambdaSaveButtonText(): @Composable RowScope.() -> Unit {
        return lambdaSaveButtonText
    }

    internal fun getLambdaIgnoredAttachmentsLabel(): @Composable LazyItemScope.() -> Unit {
        return lambdaIgnoredAttachmentsLabel
    }

    internal fun getLambdaSectionDivider(): @Composable LazyItemScope.() -> Unit {
        return lambdaSectionDivider
    }

    internal fun getLambdaDiscardButtonText(): @Composable RowScope.() -> Unit {
        return lambdaDiscardButtonText
    }

    /**
     * The private composables below are reached only through the lambda fields above, so changing
     * one of them changes every place that uses the matching getter.
     */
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
        Text("Вы изменили настройки, но не сохранили их. Сохранить изменения перед закрытием?")
    }

    @Composable
    private fun sourcesLabel() {
        // Section headings go through SectionLabel, while the hints and button texts call Text
        // directly with their own styling.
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
        // The hint uses onSurfaceVariant with bodySmall to read as secondary text. The 8 dp bottom
        // padding separates it from whatever the list shows next.
        Text("Выбранные типы вложений не будут переноситься между подключенными каналами.", modifier = Modifier.padding(bottom = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }

    @Composable
    private fun antispamLabel() {
        SectionLabel("Антиспам")
    }

    @Composable
    private fun forwardDelayLabel() {
        Text("Задержка перед переносом (сек.)")
    }

    @Composable
    private fun topicsLabel() {
        SectionLabel("Темы Telegram")
    }

    @Composable
    private fun topicsHint() {
        // This hint has the same styling as the attachments hint. Its text tells the user to send
        // the /topic command with the topic name inside the wanted topic so that the topic appears
        // in this list.
        Text("Чтобы тема появилась в этом списке, отправьте в нужной теме Telegram команду /topic Название темы.", modifier = Modifier.padding(bottom = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }

    @Composable
    private fun sectionDivider() {
        // The 12 dp vertical padding adds that much space both above and below the line between
        // sections.
        HorizontalDivider(Modifier.padding(vertical = 12.dp))
    }

    @Composable
    private fun defaultTopicText() {
        Text("Тема по умолчанию")
    }
}
