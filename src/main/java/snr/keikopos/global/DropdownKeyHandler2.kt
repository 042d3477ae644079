/*
 * Packs the dropdown state and callbacks into a key handler object, passing every key event plus
 * that state to handleKeyEvent and returning its Boolean as is.
 */
package snr.keikopos.global

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent

/**
 * selectionIndex is held as a plain Int, so it keeps its construction-time value; only expanded
 * and highlightedIndex are shared holders.
 */
internal class DropdownKeyHandler2(
    private val options: List<String>,
    private val selectionIndex: Int,
    private val onValueChange: (String) -> Unit,
    private val optionValues: List<String>,
    private val onItemSelected: ((String) -> Unit)?,
    private val onEnterPressed: () -> Unit,
    private val expanded: MutableState<Boolean>,
    private val highlightedIndex: MutableIntState
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return handleKeyEvent(
            options = options,
            selectionIndex = selectionIndex,
            onValueChange = onValueChange,
            optionValues = optionValues,
            onItemSelected = onItemSelected,
            onEnterPressed = onEnterPressed,
            expanded = expanded,
            highlightedIndex = highlightedIndex,
            event = event
        )
    }
}
