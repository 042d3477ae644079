package snr.keikopos.global.desktop

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import org.jetbrains.compose.resources.painterResource
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.DesktopMetrics

/**
 * One sidebar row. Passing aktifBagian highlights it even when the entry itself is not active.
 */
@Composable
private fun DesktopSidebarItemRow(
    entri: DesktopSidebarItem,
    menjorok: Boolean = false,
    warnaGrup: Color? = null,
    onSetelahKlik: (() -> Unit)? = null,
    aktifBagian: Boolean = false,
) {
    val warna = MaterialTheme.colorScheme
    // Remembered so hover and press state survive recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // Aktif bila item sendiri aktif atau bagiannya (sub-grup) sedang aktif.
    val aktif = entri.active || aktifBagian
    val modifierBaris = Modifier
        .fillMaxWidth()
        .height(DesktopMetrics.sidebarItemH)
        .aksiDesktop(
            interactionSource = interactionSource,
            aktif = aktif,
            onClickLabel = "Buka ${entri.label}",
            onClick = remember(entri, onSetelahKlik) {
                {
                    // entri.onClick always runs before the optional onSetelahKlik. The lambda is
                    // rebuilt only when entri or onSetelahKlik changes.
                    entri.onClick()
                    onSetelahKlik?.invoke()
                }
            },
        )
        // Sub-fitur menjorok lebih dalam agar tampak sebagai anak.
        .padding(
            start = if (menjorok) CommonUiDimens.spacingMd else CommonUiDimens.spacingSm,
            end = CommonUiDimens.spacingSm,
        )
    Row(
        modifier = modifierBaris,
        horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingSm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val ukuranIkon = Modifier.size(DesktopMetrics.sidebarIcon)
        // Active state wins over any colour. Otherwise the entry colour is used, then the group
        // colour, then onSurfaceVariant.
        val warnaIkon = when {
            aktif -> warna.primary
            else -> entri.color ?: warnaGrup ?: warna.onSurfaceVariant
        }
        // Only the active row gets an icon description. Other rows are announced by their label
        // text alone.
        val deskripsiIkon = if (aktif) "${entri.label} (menu terakhir dipakai)" else null
        val ikonRes = entri.ikonRes
        // Resource icons keep their own colours, so warnaIkon only tints vector icons. With
        // neither icon, only the label is shown.
        when {
            // Ikon resource — tint aslinya.
            ikonRes != null ->
                Icon(
                    painter = painterResource(ikonRes),
                    contentDescription = deskripsiIkon,
                    modifier = ukuranIkon,
                    tint = Color.Unspecified,
                )
            // Ikon vektor, diwarnai sesuai status/grup.
            else -> entri.icon?.let { ikon ->
                Icon(
                    imageVector = ikon,
                    contentDescription = deskripsiIkon,
                    modifier = ukuranIkon,
                    tint = warnaIkon,
                )
            }
        }
        // Kept to one ellipsized line so long labels fit the fixed row height.
        Text(
            text = entri.label,
            color = if (aktif) warna.primary else warna.onSurface,
            fontSize = DesktopMetrics.sidebarFs,
            fontWeight = if (aktif) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Item tunggal bila grup ini **satu-tujuan** dan tidak memuat sub-grup. `null` bila grup
 * memuat sub-grup, bukan satu-tujuan, atau tidak berisi tepat satu fitur.
 */
internal fun tujuanTunggal(grup: DesktopSidebarGroup): DesktopSidebarItem? =
    if (grup.singleTarget && grup.subgroups.isEmpty()) grup.items.singleOrNull() else null

/**
 * Klik di rail disalurkan per jenis entri: kategori **satu-tujuan** langsung ke fiturnya
 * ([bukaLayar]); kategori lain membuka daftar fiturnya ([bukaMenu]).
 */
internal fun jalankanKlikRail(
    satuTujuan: Boolean,
    bukaLayar: () -> Unit,
    bukaMenu: () -> Unit,
) {
    if (satuTujuan) bukaLayar() else bukaMenu()
}
