/*
 * Draws one row of a suggestion dropdown for a text field. It adds a group heading when needed and
 * highlights the row if it is the keyboard-focused row or matches the current text. A click writes
 * the chosen item into the field with the cursor at the end, closes the dropdown and calls the
 * enter callback. Focus and open state live in the MutableIntState and MutableState passed in, so
 * the caller and every row share them.
 */
package snr.keikopos.global

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

/**
 * Takes its data through the constructor and draws one row each time it is invoked with an index.
 * The index must be valid in items, and index - 1 must be valid in filteredOptions.
 */
internal class SuggestionItemContent(
    private val items: List<String>,
    private val value: TextFieldValue,
    private val groupOf: ((String) -> String?)?,
    private val filteredOptions: List<String>,
    private val selectedIndex: MutableIntState,
    private val onValueChange: (TextFieldValue) -> Unit,
    private val onEnterPressed: () -> Unit,
    private val expanded: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(index: Int) {
        val itemValue = items[index]
        // Trims both sides and ignores case, so "Kopi " matches "kopi".
        val isSelected = itemValue.trim().equals(value.text.trim(), true)
        val isFocused = index == selectedIndex.intValue
        val currentGroup = groupOf?.invoke(itemValue)
        // The first row has no previous group, so a non-null group always gets a heading there.
        val previousGroup = if (index > 0) {
            groupOf?.invoke(filteredOptions[index - 1])
        } else {
            null
        }
        Column(modifier = Modifier.fillMaxWidth()) {
            // Judul kelompok hanya muncul saat kelompok berganti dari item sebelumnya
            if (currentGroup != null && currentGroup != previousGroup) {
                Text(
                    text = currentGroup,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 2.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = remember(onValueChange, itemValue, onEnterPressed) {
                            {
                                // The chosen text goes to onValueChange first, then the dropdown
                                // closes, and only then does onEnterPressed run.
                                onValueChange(TextFieldValue(itemValue, TextRange(itemValue.length)))
                                expanded.value = false
                                onEnterPressed()
                            }
                        }
                    ),
                color = if (isFocused || isSelected) {
                    MaterialTheme.colorScheme.primaryContainer
                } else {
                    Color.Transparent
                }
            ) {
                Text(
                    text = itemValue,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                    fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
