package snr.keikopos.global.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.CustomInputBasis
import snr.keikopos.global.DesktopMetrics
import snr.keikopos.global.formatNumber
import snr.keikopos.theme.KeikoTheme

/** Komponen filter per-kolom (di strip filter). */
@Composable
private fun <T> SelFilterKolom(state: DataGridState<T>, kolom: DataGridColumn) {
    // The local text is re-read from the state whenever versiFilter changes, so a filter changed
    // elsewhere replaces what was typed.
    val key = kolom.key
    // State mentah yang user sedang ketik — segera update display.
    // Di-sinkron ke DataGridState setelah debounce.
    var filterLokal by remember(key, state.versiFilter) { mutableStateOf(state.kueriFilter(kolom.key)) }

    // Sinkron-balik kalau filterLokal berubah (mis. user ketik di field), commit setelah debounce.
    LaunchedEffect(filterLokal) {
        // Each keystroke restarts this effect and cancels the pending delay, so only a value left
        // unchanged for 200 ms is committed. The equality check skips a commit when the text
        // already matches the state, such as right after a resync.
        if (filterLokal != state.kueriFilter(kolom.key)) {
            delay(200)
            state.setFilter(kolom.key, filterLokal)
        }
    }
    CustomInputBasis(
        value = filterLokal,
        onValueChange = { filterLokal = it },
        placeholder = filterHint(kolom),
    )
}

private fun filterHint(k: DataGridColumn): String = when (k.tipe) {
    DataGridTipe.ANGKA -> "angka, mis. >=1000"
    DataGridTipe.TANGGAL -> "mis. 2026-10"
    else -> "cari…"
}

// ===== Kaki tabel =====

@Composable
private fun <T> KakiTabel(state: DataGridState<T>, data: List<T>, barisTampil: List<T>, kolomTotal: List<String>,) {
    HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outline)
    Row(Modifier.fillMaxWidth().height(DesktopMetrics.gridHdH)
        .background(KeikoTheme.extraColors.surfaceHeader)
        .padding(horizontal = DesktopMetrics.cellPadX), horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingLg), verticalAlignment = Alignment.CenterVertically,) {
        Text(state.ringkasan(data.size, barisTampil.size), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // Pushes the totals to the right edge of the footer.
        Spacer(Modifier.weight(1f))
        kolomTotal.forEach { kunKol ->
            val label = state.columns.firstOrNull { it.key == kunKol }?.judul ?: kunKol
            val angka by remember(kunKol, barisTampil, data, state.terpilih) { derivedStateOf {
                    // With any row selected, totals cover the selected rows of the full data.
                    // Otherwise they cover only the visible rows.
                    if (state.terpilih.isEmpty()) state.total(barisTampil, kunKol) else state.totalTerpilih(data, kunKol) } }
            // "tnum" gives digits equal widths, so totals keep their width as values change.
            Text("$label: ${formatNumber(angka)}", fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelLarge.copy(fontFeatureSettings = "tnum"),
            )
        }
    }
}
