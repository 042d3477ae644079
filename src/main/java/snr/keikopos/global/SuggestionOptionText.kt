/*
 * Draws one suggestion option as padded body-medium text, bold when isSelected is true; invoke is
 * not declared as an operator, so callers must write .invoke() explicitly.
 */
package snr.keikopos.global

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

private class SuggestionOptionText(
    private val isSelected: Boolean,
    private val option: String
) {
    @Composable
    fun invoke() {
        Text(
            text = option,
            modifier = Modifier.padding(12.dp),
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
