/*
 * Rewrites a shared text field state so its selection spans the whole text, but only while the
 * flags captured at construction and the live focus and editing states all allow it.
 */
package snr.keikopos.global

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal class CustomInputSelectAll(
    private val enabled: Boolean,
    private val readOnly: Boolean,
    private val isCompactFocused: MutableState<Boolean>,
    private val isEditing: MutableState<Boolean>,
    private val textFieldValueState: MutableState<TextFieldValue>
) {
    // Selects the whole text when the compact field is focused and not being edited
    fun selectAll() {
        if (isCompactFocused.value && enabled && !readOnly && !isEditing.value) {
            val currentText = textFieldValueState.value.text
            if (currentText.isNotEmpty()) {
                // Empty text writes nothing; for "abc" the selection becomes TextRange(0, 3).
                textFieldValueState.value = textFieldValueState.value.copy(
                    selection = TextRange(0, currentText.length)
                )
            }
        }
    }
}
