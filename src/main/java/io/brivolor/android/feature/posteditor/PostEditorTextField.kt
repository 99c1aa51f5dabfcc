/*
 * Converts a block's inline runs into styled Compose text and hosts a one-paragraph editor that
 * keeps them in sync. toAnnotatedString applies each run's marks through toSpanStyle, and
 * RichTextField shows the result from a remembered TextFieldValue. Text edits become new runs
 * through replaceRange and go up via onRunsChanged, while the host's runs are re-applied whenever
 * they change. A single inserted newline is caught by singleNewlineInsertionPoint and given to
 * onSplit rather than applied, and a backspace at offset 0 goes to onBackspaceAtStart.
 */
package io.brivolor.android.feature.posteditor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextDecoration

/**
 * Converts a block's canonical `List<InlineRun>` to a Compose [AnnotatedString]. Pure.
 */
fun List<InlineRun>.toAnnotatedString(): AnnotatedString = buildAnnotatedString {
    // Each run's styles are added over the run's own span: start is read before the append and
    // length after it. For bold "ab" then italic "c", bold covers 0..2 and italic covers 2..3. A
    // run with no marks adds no style.
    for (run in this@toAnnotatedString) {
        val start = length
        append(run.text)
        for (mark in run.marks) {
            addStyle(mark.toSpanStyle(), start, length)
        }
    }
}

/**
 * Each mark becomes exactly one SpanStyle. For SPOILER the text colour equals the background
 * colour, so the glyphs blend into the box. A Link is styled the same whatever its target.
 */
private fun InlineMark.toSpanStyle(): SpanStyle = when (this) {
    is InlineMark.Simple -> when (type) {
        InlineMarkType.BOLD -> SpanStyle(fontWeight = FontWeight.Bold)
        InlineMarkType.ITALIC -> SpanStyle(fontStyle = FontStyle.Italic)
        InlineMarkType.UNDERLINE -> SpanStyle(textDecoration = TextDecoration.Underline)
        InlineMarkType.STRIKE -> SpanStyle(textDecoration = TextDecoration.LineThrough)
        InlineMarkType.CODE -> SpanStyle(fontFamily = FontFamily.Monospace, background = Color(0x1F808080))
        InlineMarkType.SPOILER -> SpanStyle(color = Color(0xFF808080), background = Color(0xFF808080))
    }
    is InlineMark.Link -> SpanStyle(color = Color(0xFF3B82F6), textDecoration = TextDecoration.Underline)
}

/**
 * Returns the caret position if exactly one `'\n'` was inserted into the text (a paragraph split),
 * else null.
 */
private fun singleNewlineInsertionPoint(oldText: String, newText: String): Int? {
    // A split adds exactly one character, so any other length change is rejected at once.
    if (newText.length != oldText.length + 1) return null
    var i = 0
    // i stops at the first index where the texts differ, or at the end of oldText.
    while (i < oldText.length && oldText[i] == newText[i]) i++
    if (newText.getOrNull(i) != '\n') return null
    // The rest of the old text must equal the new text shifted past the newline. For old "abcd"
    // and new "ab\ncd", i is 2, newText[2] is '\n' and "cd" equals "cd", so the result is 2.
    return if (oldText.substring(i) == newText.substring(i + 1)) i else null
}

/**
 * Single-paragraph rich-text editing field backed by the canonical `List<InlineRun>`. The in-flight
 * [TextFieldValue] (text + styled [AnnotatedString]) is held in local remembered state, while edits are
 * reported back as canonical runs via [onRunsChanged].
 */
@Composable
fun RichTextField(
    runs: List<InlineRun>,
    onRunsChanged: (List<InlineRun>) -> Unit,
    onFocused: () -> Unit,
    onSelectionChanged: (TextRange) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    textStyle: TextStyle = LocalTextStyle.current,
    onSplit: ((splitIndex: Int) -> Unit)? = null,
    onBackspaceAtStart: (() -> Unit)? = null,
    requestFocusNow: Boolean = false,
    onFocusRequested: () -> Unit = {},
) {
    // The state is created only once. The caret starts at the end of the plain text, and later run
    // changes reach it only through the LaunchedEffect below.
    var fieldValue by remember {
        mutableStateOf(
            TextFieldValue(annotatedString = runs.toAnnotatedString(), selection = TextRange(runs.toPlainText().length)),
        )
    }
    val focusRequester = remember { FocusRequester() }

    // Re-apply the styled text whenever the canonical runs change, keeping the selection clamped to the
    // new text length.
    LaunchedEffect(runs) {
        // The length comes from the runs, the same length as the rebuilt annotated string. For
        // example, a selection of 5..8 against 6 characters is clamped to 5..6.
        val len = runs.sumOf { it.text.length }
        val clamped = TextRange(
            fieldValue.selection.start.coerceIn(0, len),
            fieldValue.selection.end.coerceIn(0, len),
        )
        fieldValue = TextFieldValue(annotatedString = runs.toAnnotatedString(), selection = clamped)
    }

    // Child-driven focus signal: request focus, then tell the host the request was consumed.
    LaunchedEffect(requestFocusNow) {
        // The effect is keyed on the flag, so it runs only when the flag flips. Calling
        // onFocusRequested lets the host reset it, so a later true triggers focus again.
        if (requestFocusNow) {
            focusRequester.requestFocus()
            onFocusRequested()
        }
    }

    Box(modifier = modifier) {
        // The check is on the list being empty, so a list that holds only empty runs shows no
        // placeholder.
        if (runs.isEmpty() && placeholder != null) {
            Text(
                text = placeholder,
                style = textStyle,
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
            )
        }

        // Split detection runs only when onSplit is supplied. Without it, an Enter press is
        // applied as an ordinary newline edit.
        BasicTextField(
            value = fieldValue,
            onValueChange = { new ->
                val splitIndex = if (onSplit != null) singleNewlineInsertionPoint(fieldValue.text, new.text) else null
                if (splitIndex != null) {
                    // Paragraph split. The split text is not applied here; the host handles the split.
                    onSplit?.invoke(splitIndex)
                } else if (new.text != fieldValue.text) {
                    // replaceRange works out the edit by comparing old and new plain text. The
                    // shown styling is then rebuilt from the new runs, so spans always come from
                    // the runs and not from the field.
                    val newRuns = runs.replaceRange(fieldValue.text, new.text)
                    fieldValue = TextFieldValue(
                        annotatedString = newRuns.toAnnotatedString(),
                        selection = new.selection,
                    )
                    onRunsChanged(newRuns)
                    onSelectionChanged(new.selection)
                } else {
                    // Selection-only change (cursor move / range selection): update display + selection, no edit.
                    fieldValue = TextFieldValue(annotatedString = runs.toAnnotatedString(), selection = new.selection)
                    onSelectionChanged(new.selection)
                }
            },
            modifier = Modifier
                .focusRequester(focusRequester)
                .onFocusChanged { if (it.isFocused) onFocused() }
                .then(
                    if (onBackspaceAtStart != null) {
                        // Preview key events reach this handler before the text field does.
                        // Returning true consumes the Backspace, so the field does not also act on
                        // it. The test uses the last applied fieldValue, so the selection must be
                        // a collapsed caret at offset 0.
                        Modifier.onPreviewKeyEvent { ev ->
                            if (
                                ev.type == KeyEventType.KeyDown &&
                                ev.key == Key.Backspace &&
                                fieldValue.selection.collapsed &&
                                fieldValue.selection.start == 0
                            ) {
                                onBackspaceAtStart()
                                true
                            } else {
                                false
                            }
                        }
                    } else {
                        Modifier
                    },
                )
                .background(Color.Transparent),
            textStyle = textStyle.copy(color = textStyle.color.takeIf { it != Color.Unspecified } ?: LocalContentColor.current),
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        )
    }
}
