package snr.keikopos.global.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import snr.keikopos.global.DesktopMetrics

/**
 * Isi dropdown pemilih kolom: satu item per kolom untuk menampilkan/menyembunyikan,
 * lalu item reset tata letak yang juga menutup menu. Kolom tampil terakhir tidak
 * bisa disembunyikan.
 */
@Composable
private fun <T> ColumnScope.pemilihKolomMenu(
    state: DataGridState<T>,
    buka: MutableState<Boolean>
) {
    state.columns.forEach { k ->
        val enabled = !k.tampil || state.kolomTampil().size > 1
        // The checkbox only displays state, and the item's click does the toggling; the menu stays
        // open so several columns can be changed.
        DropdownMenuItem(
            text = { Text(k.judul, style = MaterialTheme.typography.bodySmall) },
            onClick = { state.toggleKolom(k.key) },
            leadingIcon = {
                Checkbox(
                    checked = k.tampil,
                    onCheckedChange = null,
                    modifier = Modifier.size(DesktopMetrics.chkSize)
                )
            },
            enabled = enabled
        )
    }
    HorizontalDivider()
    // Reset closes the menu through buka.
    DropdownMenuItem(
        text = { Text("Reset tata letak") },
        onClick = { state.resetTataLetak(); buka.value = false }
    )
}

@Composable
private fun kepalaTabelPilihSemua(
    onPilihSemua: () -> Unit,
    checked: Boolean,
    modifier: Modifier = Modifier
) {
    // The new checked value is ignored; onPilihSemua alone decides the selection.
    Checkbox(
        checked = checked,
        onCheckedChange = { onPilihSemua() },
        modifier = modifier
    )
}
