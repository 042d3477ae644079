package snr.keikopos.global.desktop

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.DesktopMetrics
import snr.keikopos.theme.teksRedup

// Sidebar row for a collapsible sub-group: an arrow icon, the group label, and its item count.
@Composable
private fun DesktopSidebarSubGroupRow(label: String, jumlah: Int, terbuka: Boolean, onClick: () -> Unit) {
    val warna = MaterialTheme.colorScheme
    // Remembered so the same interaction source, handed to aksiDesktop, survives recomposition
    // instead of being replaced on every redraw.
    val interaksi = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .aksiDesktop(interaksi, accessibilityLabel = if (terbuka) "Lipat sub-kelompok $label" else "Buka sub-kelompok $label", onClick = onClick)
            .padding(start = CommonUiDimens.spacingMd, top = CommonUiDimens.spacingSm, end = CommonUiDimens.spacingSm, bottom = CommonUiDimens.spacingXXs),
        horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingXXs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No content description because the row's accessibility label already states the action.
        // The arrow points down when open and right when closed; the auto-mirrored right arrow
        // flips in right-to-left layouts.
        Icon(
            imageVector = if (terbuka) Icons.Filled.KeyboardArrowDown else Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(DesktopMetrics.iconSm),
            tint = warna.onSurfaceVariant,
        )
        // Weight 1 lets the label take the leftover width, pushing the count to the end. Long
        // labels are cut to one line with an ellipsis.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = warna.onSurfaceVariant,
            fontSize = DesktopMetrics.sidebarFsGrup,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The count stays at full width after the label and is drawn in a dimmed color.
        Text(
            text = jumlah.toString(),
            color = teksRedup(warna.onSurfaceVariant),
            fontSize = DesktopMetrics.sidebarFsGrup,
        )
    }
}
