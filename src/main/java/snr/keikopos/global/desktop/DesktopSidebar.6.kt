package snr.keikopos.global.desktop

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import snr.keikopos.global.CommonUiDimens

private fun onKueriChange(kueri: MutableState<String>, nilai: String) {
    setKueri(kueri, nilai)
}

// Hover opens a group's flyout; a click on the group that is already open (and was not
// opened by hover) closes it, otherwise the click pins that group open.
private fun onGrupDipilih(
    tutupFlyout: () -> Unit,
    grupTerbuka: MutableState<String>,
    dibukaHover: MutableState<Boolean>,
    grup: DesktopSidebarGroup,
    dariHover: Boolean,
) {
    if (dariHover) {
        // Hovering the group that is already open does nothing, so a group pinned by a click is
        // not marked as hover-opened again.
        if (grupTerbukaValue(grupTerbuka) != grup.label) {
            setGrupTerbuka(grupTerbuka, grup.label)
            setDibukaHover(dibukaHover, true)
        }
    } else if (grupTerbukaValue(grupTerbuka) == grup.label && !dibukaHoverValue(dibukaHover)) {
        // Only a pinned group closes on click; a hover-opened one falls through and gets pinned.
        tutupFlyout()
    } else {
        // Clearing the hover flag pins the group, so the next click on it closes the flyout.
        setGrupTerbuka(grupTerbuka, grup.label)
        setDibukaHover(dibukaHover, false)
    }
}

private fun putGroupY(
    yIkon: SnapshotStateMap<String, Int>,
    grup: DesktopSidebarGroup,
    nilai: Int,
) {
    // Keyed by label, so groups with the same label overwrite each other's Y value.
    yIkon[grup.label] = nilai
}

@Composable
private fun DesktopSidebarRailFlyout(
    grupFlyout: DesktopSidebarGroup,
    tinggiMaksFlyout: Dp,
    tutupFlyout: () -> Unit,
) {
    val onSelesai = remember { { tutupFlyout() } }
    FlyoutGrupRail(
        grup = grupFlyout,
        tinggiMaks = tinggiMaksFlyout,
        onSelesai = onSelesai,
    )
}

@Composable
private fun FlyoutGrupRailContent(
    grup: DesktopSidebarGroup,
    gulirFlyout: ScrollState,
    tinggiMaks: Dp,
    onSelesai: () -> Unit,
) {
    // Tinggi dibatasi; isi yang lebih panjang digulir, dengan batang gulir di tepi kanan.
    Box(modifier = Modifier.heightIn(max = tinggiMaks)) {
        // The padding comes after verticalScroll, so it belongs to the content and scrolls with
        // it.
        Column(
            modifier =
                Modifier
                    .verticalScroll(gulirFlyout)
                    .padding(vertical = CommonUiDimens.spacingXXs),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            FlyoutJudulBagian(label = grup.label)
            grup.items.forEach { entri ->
                DesktopSidebarItemRow(
                    entri = entri,
                    warnaGrup = grup.color,
                    onSetelahKlik = onSelesai,
                )
            }
            grup.subgroups.forEach { subgroup ->
                FlyoutJudulBagian(label = subgroup.label)
                subgroup.items.forEach { entri ->
                    DesktopSidebarItemRow(
                        entri = entri,
                        warnaGrup = subgroup.color ?: grup.color,
                        onSetelahKlik = onSelesai,
                    )
                }
            }
        }
        // Drawn after the Column so the bar lies on top of the items.
        GulirBatang(
            state = gulirFlyout,
            modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight(),
        )
    }
}
