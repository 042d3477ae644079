package snr.keikopos.global.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import org.jetbrains.compose.resources.painterResource
import snr.keikopos.global.DesktopMetrics

/**
 * Square rail button for one sidebar group. It reports its window y position through onPosisi.
 */
@Composable
private fun DesktopSidebarRailGroupItem(
    grup: DesktopSidebarGroup,
    aktif: Boolean,
    flyoutTerbuka: Boolean,
    satuTujuan: Boolean,
    latarTerpilih: Color,
    warna: ColorScheme,
    onKlik: () -> Unit,
    onPosisi: (Int) -> Unit,
    interaksi: MutableInteractionSource,
) {
    // Melaporkan posisi vertikal tombol di jendela agar flyout bisa disejajarkan.
    val klikPosisi = remember(onPosisi) {
        { koordinat: LayoutCoordinates -> onPosisi(koordinat.positionInWindow().y.toInt()) }
    }
    // Single-destination groups open directly, and the others open a menu. The action label says
    // which.
    val labelAksi = if (satuTujuan) "Buka ${grup.label}" else "Buka menu ${grup.label}"
    Box(
        modifier = Modifier
            .size(DesktopMetrics.sidebarItemH)
            .onGloballyPositioned(klikPosisi)
            .aksiDesktop(interaksi = interaksi, aktif = aktif, label = labelAksi, onKlik = onKlik)
            .background(latarTerpilih),
        contentAlignment = Alignment.Center,
    ) {
        val deskripsiIkon = when {
            // Lets screen readers hear which section is active.
            aktif -> "${grup.label} (bagian aktif)"
            else -> grup.label
        }
        val ikonDrawable = grup.ikonRes
        // A drawable resource takes precedence over the vector icon and keeps its own colors, so
        // only the vector icon follows the active or open-flyout tint.
        if (ikonDrawable != null) {
            Icon(
                painterResource(ikonDrawable),
                contentDescription = deskripsiIkon,
                modifier = Modifier.size(DesktopMetrics.sidebarIcon),
                tint = Color.Unspecified,
            )
        } else {
            // Falls back to the menu icon when the group has no icon.
            Icon(
                grup.icon ?: Icons.Filled.Menu,
                contentDescription = deskripsiIkon,
                modifier = Modifier.size(DesktopMetrics.sidebarIcon),
                tint = if (aktif || flyoutTerbuka) warna.primary else warna.onSurfaceVariant,
            )
        }
    }
}

@Composable
private fun TooltipScope.DesktopSidebarRailGroupTooltip(
    grup: DesktopSidebarGroup,
    satuTujuan: Boolean,
) {
    PlainTooltip {
        val ringkas = if (satuTujuan) {
            grup.label
        } else {
            // Counts direct items plus each subgroup's items, one level deep. For example, 3 items
            // and subgroups of 2 and 4 give "Label · 9 menu".
            val jumlah = grup.items.size + grup.subgroups.sumOf { it.items.size }
            "${grup.label} · $jumlah menu"
        }
        Text(ringkas, style = MaterialTheme.typography.bodySmall)
    }
}

/** Menampilkan isi yang diberikan. */
@Composable
private fun DesktopSidebarRailGroupContent(isi: @Composable () -> Unit) {
    isi()
}
