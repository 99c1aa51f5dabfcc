/*
 * Building blocks for the settings screens: a card that groups rows, a switch row, and two list
 * editors. The editors never change the list they receive. Each edit builds a new list and hands
 * it to a callback, and the caller stores it and passes it back in. Only WordChipEditor keeps
 * state of its own, which is the word being typed. Chips and rule rows act on their position in
 * the current list, so the caller must supply the list as last returned for removals and edits to
 * hit the right entry.
 */
package io.brivolor.android.feature.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import io.brivolor.android.core.network.dto.ReplaceRuleDto

/** A rounded card that groups settings rows, as in the channel and notification settings. */
@Composable
fun SettingsGroupCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.extraLarge,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        ),
    ) {
        // The content lambda runs inside this Column, so the rows passed in stack vertically with
        // a shared 16.dp side inset and 4.dp at top and bottom.
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp), content = content)
    }
}

/** A label, an optional description under it and a switch at the end of the row. */
@Composable
fun SettingsSwitchRow(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    description: String? = null,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text all the width the switch leaves over, so a long label wraps
        // instead of pushing the switch off the row. The 12.dp end padding keeps the text clear of
        // the switch.
        Column(modifier = Modifier.weight(1f).padding(end = 12.dp)) {
            Text(label, style = MaterialTheme.typography.bodyLarge)
            if (description != null) {
                Text(
                    description,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // The switch only reports the requested value; it keeps showing the old state until the
        // caller passes the new checked value back.
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * The words as chips, each removable, and a field that adds the typed word. Blank entries are not
 * shown; saving drops them.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun WordChipEditor(
    words: List<String>,
    onWordsChange: (List<String>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the draft text is remembered here; the word list itself belongs to the caller.
    var newWord by remember { mutableStateOf("") }
    // Trims the draft and ignores it if nothing is left. Otherwise it sends the list with blank
    // entries removed and the word appended, then clears the field. For example, words ["a", " ",
    // "b"] with draft " c " sends ["a", "b", "c"]. Existing words are not checked, so adding "a"
    // again gives two "a" chips.
    val addWord = {
        val word = newWord.trim()
        if (word.isNotEmpty()) {
            onWordsChange(words.filter { it.isNotBlank() } + word)
            newWord = ""
        }
    }
    Column(modifier = modifier.fillMaxWidth()) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Indexes come from the full list, blanks included, so tapping a chip removes exactly
            // the entry at that position. For example, tapping "b" in ["a", "", "b"] removes index
            // 2 and keeps the blank.
            words.forEachIndexed { index, word ->
                if (word.isNotBlank()) {
                    InputChip(
                        selected = false,
                        onClick = { onWordsChange(words.filterIndexed { i, _ -> i != index }) },
                        label = { Text(word) },
                        trailingIcon = {
                            Icon(Icons.Filled.Close, contentDescription = "Удалить", Modifier.size(16.dp))
                        },
                    )
                }
            }
        }
        // The keyboard's Done action and the add button both run addWord. The button is disabled
        // while the draft is blank, and addWord itself also ignores a draft that is empty after
        // trimming.
        OutlinedTextField(
            value = newWord,
            onValueChange = { newWord = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Новое слово") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { addWord() }),
            trailingIcon = {
                IconButton(onClick = addWord, enabled = newWord.isNotBlank()) {
                    Icon(Icons.Filled.Add, contentDescription = "Добавить")
                }
            },
        )
    }
}

/** One row per rule: the text to find, its replacement and a remove button; then an add button. */
@Composable
fun ReplaceRuleEditor(
    rules: List<ReplaceRuleDto>,
    onRulesChange: (List<ReplaceRuleDto>) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // Rows carry no key and are matched by index, so each edit rebuilds the whole list with
        // copy applied only to the rule at that index.
        rules.forEachIndexed { index, rule ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The field shows rule.fromText, so typed text appears only after the caller
                // passes the rebuilt list back.
                OutlinedTextField(
                    value = rule.fromText,
                    onValueChange = { v ->
                        onRulesChange(rules.mapIndexed { i, r -> if (i == index) r.copy(fromText = v) else r })
                    },
                    modifier = Modifier.weight(1f).padding(end = 4.dp),
                    label = { Text("Найти") },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = rule.toText,
                    onValueChange = { v ->
                        onRulesChange(rules.mapIndexed { i, r -> if (i == index) r.copy(toText = v) else r })
                    },
                    modifier = Modifier.weight(1f),
                    label = { Text("Заменить на") },
                    singleLine = true,
                )
                // Removes by position, so two identical rules are still removed one at a time.
                IconButton(onClick = { onRulesChange(rules.filterIndexed { i, _ -> i != index }) }) {
                    Icon(Icons.Filled.Close, contentDescription = "Удалить правило")
                }
            }
        }
        // Appends a ReplaceRuleDto built from its default arguments, which adds a new row at the
        // end.
        TextButton(onClick = { onRulesChange(rules + ReplaceRuleDto()) }) {
            Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.padding(end = 4.dp))
            Text("Добавить правило")
        }
    }
}
