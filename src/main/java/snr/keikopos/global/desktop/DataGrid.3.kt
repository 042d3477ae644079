package snr.keikopos.global.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.FilterListOff
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import snr.keikopos.global.CustomIconButton
import snr.keikopos.global.CustomOutlinedButton
import snr.keikopos.global.DesktopMetrics

// ════════════════════════════════════════════════════════════════════
// GRID TENGAH — tabel data (header + baris), bisa discroll
// ════════════════════════════════════════════════════════════════════

/**
 * Bilah di atas grid berisi satu tombol "Hapus filter" untuk membuang
 * isi semua kotak filter sekaligus.
 */
@Composable
private fun <T> KolomToolbar(state: DataGridState<T>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(DesktopMetrics.toolbarH),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CustomOutlinedButton(
            text = "Hapus filter",
            onClick = { state.hapusFilter() },
            tooltipText = "Kosongkan semua kotak filter per kolom",
        )
        // The weighted spacer takes all remaining width, so the button stays at the start of the
        // full-width toolbar.
        Spacer(Modifier.weight(1f))
    }
}

/**
 * Lebar kolom-aksi sisi kiri baris kepala: lebar ([DesktopMetrics.kepalaAksiW])
 * saat baris filter dipakai; sempit saat baris filter dilipat — sama persis
 * dengan [DesktopMetrics.pemilihKolomW].
 */
private fun lebarAksiKepala(pakaiBarisFilter: Boolean): Dp =
    if (pakaiBarisFilter) DesktopMetrics.kepalaAksiW else DesktopMetrics.pemilihKolomW

/**
 * Tombol untuk menampilkan/menyembunyikan baris filter per kolom
 * ([DataGridState.toggleBarisFilter]). Ikon ([FilterList]/[FilterListOff])
 * dan teksnya berganti sesuai kondisi; warnanya menandai ada filter aktif.
 */
@Composable
private fun <T> TombolBarisFilter(state: DataGridState<T>) {
    // The box uses the same width that lebarAksiKepala returns while the filter row is folded, so
    // the button lines up with the narrow header action column.
    Box(
        modifier = Modifier.width(DesktopMetrics.pemilihKolomW),
        contentAlignment = Alignment.Center,
    ) {
        // The icon, description and tooltip all come from this one read, so they always agree.
        val tampil = state.filterTampil
        val icon = if (tampil) Icons.Default.FilterList else Icons.Default.FilterListOff
        val desc = if (tampil) "Sembunyikan baris filter" else "Tampilkan baris filter"
        // The description and tooltip name what a click will do, the opposite of the current
        // state.
        val tip = if (tampil) "Lipat kotak filter kolom" else "Buka kotak filter kolom"
        // The tint follows adaFilter rather than filterTampil, so active filters stay marked even
        // when their row is hidden.
        CustomIconButton(
            icon = icon,
            onClick = { state.toggleBarisFilter() },
            contentDescription = desc,
            tint = if (state.adaFilter) MaterialTheme.colorScheme.primary
            else MaterialTheme.colorScheme.onSurfaceVariant,
            size = DesktopMetrics.ctlHSm,
            tooltipText = tip,
        )
    }
}
