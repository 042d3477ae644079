package snr.keikopos.global.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

// The tooltip-wrapped toggle button of the sidebar, plus helpers that decide which sidebar
// groups and items are shown, match a search query, and keep a capped list of recently
// used entries.

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TombolRapatSidebar(
    expanded: Boolean,
    onToggle: (() -> Unit)?,
) {
    // Without a toggle action there is nothing to show.
    if (onToggle == null) return
    val warna = MaterialTheme.colorScheme
    // Remembered so the same source survives recomposition. With indication null, clicks show no
    // ripple.
    val interaksi = remember { MutableInteractionSource() }
    val isi: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .background(warna.primary.copy(alpha = 0.12f))
                .clickable(
                    interactionSource = interaksi,
                    indication = null,
                    onClick = onToggle,
                )
                .padding(horizontal = if (expanded) 10.dp else 8.dp, vertical = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = if (expanded) Icons.Outlined.StarBorder else Icons.Outlined.Star,
                contentDescription = if (expanded) "Kecilkan tombol sidebar" else "Besarkan tombol sidebar",
                tint = warna.primary.copy(alpha = 0.95f),
                modifier = Modifier.size(20.dp),
            )
        }
    }
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(),
        tooltip = {
            PlainTooltip { Text(if (expanded) "Kecilkan tombol" else "Besarkan tombol") }
        },
        state = rememberTooltipState(),
    ) {
        isi()
    }
}

fun grupTerbukaUntuk(
    label: String,
    activeGroupLabel: String?,
    dilipatPengguna: Map<String, Boolean?>,
    pencarianAktif: Boolean,
): Boolean {
    // An active search opens every group, overriding the user's own collapse choice.
    if (pencarianAktif) return true

    // Kalau user sudah pernah klik manual, kita hormati state itu (walau grup aktif di tab ini).
    val dilipat = dilipatPengguna[label] ?: (label != activeGroupLabel)
    // With no stored choice (missing or null), only the active group starts open.
    return !dilipat
}

fun grupRail(groups: List<DesktopSidebarGroup>): List<DesktopSidebarGroup> =
    groups.filter { it.showInRail }

/**
 * The match ignores case and trims only the query. A query of spaces matches every label.
 */
fun cocokMenu(
    label: String,
    kueri: String,
): Boolean = label.lowercase().contains(kueri.trim().lowercase())

/**
 * With a blank query every group is kept with only its direct items. A real query also searches
 * subgroup items and drops groups with no hits.
 */
fun saringGrupMenu(
    groups: List<DesktopSidebarGroup>,
    kueri: String,
): List<Pair<DesktopSidebarGroup, List<DesktopSidebarItem>>> =
    if (kueri.isBlank()) {
        groups.map { grup -> grup to grup.items }
    } else {
        groups
            .map { grup ->
                val dariGrup = grup.items.filter { cocokMenu(it.label, kueri) }
                val dariSub = grup.subgroups
                    .flatMap { sub -> sub.items }
                    .filter { cocokMenu(it.label, kueri) }
                // Direct matches come before subgroup matches. Group labels themselves are never
                // matched.
                grup to (dariGrup + dariSub)
            }
            .filter { (_, items) -> items.isNotEmpty() }
    }

fun perbaruiTerakhirDipakai(
    daftar: MutableList<String>,
    judul: String,
) {
    // Removing the title first keeps it from appearing twice. Re-using C in [A, B, C, D] moves it
    // to the front, giving [C, A, B, D].
    daftar.remove(judul)
    daftar.add(0, judul)
    // Cap the list at four entries. With [A, B, C, D], adding E gives [E, A, B, C, D], which is
    // trimmed to [E, A, B, C].
    while (daftar.size > 4) daftar.removeAt(daftar.lastIndex)
}
