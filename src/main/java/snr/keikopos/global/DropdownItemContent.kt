/*
 * Renders one row of a lazy dropdown list for a given index. It decides whether the row matches
 * the current value and whether it is the row held in the shared highlight state, then picks a
 * colour and label. A click runs DropdownOptionSelect, which gets the index, option and label, the
 * callbacks and the shared expanded and highlight states.
 */
package snr.keikopos.global

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import snr.keikopos.theme.isianTegas

internal class DropdownItemContent(
    private val items: List<String>,
    private val optionValues: List<String>,
    private val value: String,
    private val onValueChange: (String) -> Unit,
    private val onItemSelected: ((String) -> Unit)?,
    private val highlightedIndex: MutableIntState,
    private val expanded: MutableState<Boolean>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val itemText = items[index]
        // optionValues may be shorter than items; a missing entry gives null, so then only the
        // label can match.
        val optionValue = optionValues.getOrNull(index)
        // The match ignores case and surrounding spaces, so the value " kg" matches the label
        // "KG".
        val isSelected = optionValue?.trim()?.equals(value.trim(), true) == true ||
                itemText.trim().equals(value.trim(), true)
        val isHighlighted = index == highlightedIndex.intValue

        Surface(
            modifier = Modifier.fillMaxWidth().clickable(
                onClick = remember(optionValues, index, itemText, onValueChange, onItemSelected) {
                    DropdownOptionSelect(optionValues, index, itemText, onValueChange, onItemSelected, expanded, highlightedIndex)
                }
            ),
            color = when {
                // When a row is both highlighted and selected, the highlight colour wins.
                isHighlighted -> isianTegas(MaterialTheme.colorScheme.primary)
                isSelected -> MaterialTheme.colorScheme.primaryContainer
                else -> Color.Transparent
            },
            content = { DropdownOptionLabel(isSelected, isHighlighted, itemText)() }
        )
    }
}
