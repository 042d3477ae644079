/*
 * Commits one option: reports its value, closes the dropdown, clears the highlight, then calls the
 * optional listener.
 */
package snr.keikopos.global

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class DropdownOptionSelect(
    private val optionValues: List<String>,
    private val idx: Int,
    private val option: String,
    private val onValueChange: (String) -> Unit,
    private val onItemSelected: ((String) -> Unit)?,
    private val expanded: MutableState<Boolean>,
    private val highlightedIndex: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // The value at idx in optionValues wins; when that list is shorter, e.g. idx 3 with two
        // values, the option label itself is used.
        val selectedValue = optionValues.getOrNull(idx) ?: option
        onValueChange(selectedValue)
        expanded.value = false
        highlightedIndex.intValue = -1
        onItemSelected?.invoke(selectedValue)
    }
}
