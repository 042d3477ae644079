package snr.keikopos.global.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ViewColumn
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import snr.keikopos.global.CustomIconButton
import snr.keikopos.global.DesktopMetrics

@Composable
private fun <T> PemilihKolom(state: DataGridState<T>) {
    var buka by remember { mutableStateOf(false) }
    Box(Modifier.width(DesktopMetrics.pemilihKolomW), Alignment.Center) {
        CustomIconButton(
            icon = Icons.Default.ViewColumn,
            onClick = { buka = true },
            text = "Kolom",
            height = DesktopMetrics.ctlHSm,
            tooltip = "Sembunyikan/tampilkan kolom tabel"
        )
        DropdownMenu(buka, { buka = false }) {
            // An empty kolomTampil makes this true, so the box shows checked.
            val semuaTampil = state.kolomTampil.all { it.key in state.terlihat }
            Row(
                Modifier.fillMaxWidth()
                    .clickable { state.terlihat = state.kolomTampil.map { it.key }.toSet() }
                    .padding(PaddingItem),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This sets terlihat to exactly the kolomTampil keys, dropping any other keys; it
                // never hides columns, so clicking when all are shown changes nothing.
                Checkbox(semuaTampil, { _ -> state.terlihat = state.kolomTampil.map { it.key }.toSet() })
                Text("Tampilkan semua", style = MaterialTheme.typography.labelLarge)
            }
            state.kolomTampil.forEach { col ->
                val on = col.key in state.terlihat
                Row(
                    Modifier.fillMaxWidth()
                        .clickable {
                            // Hiding a column keeps the menu open so several can be hidden in a
                            // row; showing one closes it.
                            state.terlihat = if (on) (state.terlihat - col.key) else (state.terlihat + col.key)
                            // Menu ditutup saat kolom dinyalakan.
                            if (!on) buka = false
                        }
                        .padding(PaddingItem),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The checkbox toggles the same way but does not close the menu.
                    Checkbox(on, { _ -> state.terlihat = if (on) (state.terlihat - col.key) else (state.terlihat + col.key) })
                    Text(col.header, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}

@Composable
private fun <T> KepalaTabel(
    state: DataGridState<T>,
    kolom: List<DataGridColumn>,
    bisaPilih: Boolean,
    semuaTerpilih: Boolean,
    onPilihSemua: () -> Unit,
    barisFilter: Boolean
) {
    // Lebar header mengikuti constraint dari pemanggil.
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        Column(Modifier.fillMaxWidth()) {
            // Bottom padding is 0 when a filter row follows directly below.
            Row(
                Modifier.fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceVariant.copy(0.45f))
                    .padding(
                        start = if (bisaPilih) 0.dp else 8.dp,
                        end = 4.dp,
                        top = 4.dp,
                        bottom = if (barisFilter) 0.dp else 4.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Start padding is 0 when the selection box leads the row.
                if (bisaPilih)
                    Box(Modifier.width(DesktopMetrics.pilihW), Alignment.Center) {
                        Checkbox(semuaTerpilih, { _ -> onPilihSemua() })
                    }
                // flex > 0 shares the remaining width by weight, e.g. flex 1 and 2 split what is
                // left 1:2; flex 0 or less uses the fixed lebar.
                kolom.forEach { col ->
                    val mod =
                        if (col.flex > 0) Modifier.weight(col.flex.toFloat()) else Modifier.width(col.lebar)
                    Text(
                        text = col.header,
                        modifier = mod,
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        softWrap = false
                    )
                }
                // The column chooser sits after the last column.
                if (state.bisaAturKolom) PemilihKolom(state)
            }
        }
    }
}
