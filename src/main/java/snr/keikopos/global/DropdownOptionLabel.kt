/*
 * Renders one dropdown option as a single line of medium body text, padded 12dp on every side and
 * cut off with an ellipsis when too long.
 */
package snr.keikopos.global

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal class DropdownOptionLabel(
    private val isSelected: Boolean,
    private val isHighlighted: Boolean,
    private val option: String
) {
    @Composable
    operator fun invoke() {
        Text(
            text = option,
            fontWeight = if (isSelected || isHighlighted) FontWeight.Bold else FontWeight.Normal,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(12.dp)
        )
    }
}
