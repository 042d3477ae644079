/*
 * Shows a row where the user picks the column that orders a history list and flips its direction.
 * The control keeps no state of its own. The caller owns the selected key and the ascending flag,
 * receives changes through the two callbacks, and must store them before the control shows the new
 * choice. The dropdown shows labels but submits their keys.
 */
package snr.keikopos.global

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import snr.keikopos.global.desktop.PILIHAN_SORT_RIWAYAT

/**
 * Kontrol urutan riwayat di sisi klien: dropdown kolom sortir + tombol arah (naik/turun).
 * Tidak menampilkan apa pun bila [opsiUrut] kosong.
 *
 * Contoh pemakaian:
 * ```
 * RiwayatSortControl(
 *     keyTerpilih = sortKey,
 *     onKeyChange = { sortKey = it },
 *     naik = sortNaik,
 *     onNaikChange = { sortNaik = it },
 *     modifier = Modifier.padding(8.dp)
 * )
 * ```
 */
@Composable
fun RiwayatSortControl(
    opsiUrut: List<Pair<String, String>> = PILIHAN_SORT_RIWAYAT,
    keyTerpilih: String,
    onKeyChange: (String) -> Unit,
    naik: Boolean,
    onNaikChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "Urutkan"
) {
    // Returning early here also keeps the opsiUrut.first() fallback below from throwing on an
    // empty list.
    if (opsiUrut.isEmpty()) {
        return
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Kunci yang tidak dikenal jatuh ke label opsi pertama
        val labelTerpilih =
            opsiUrut.find { it.first == keyTerpilih }?.second ?: opsiUrut.first().second
        // Both lists keep the order of opsiUrut, so index i refers to the same pair in each. For
        // example, pairs ("tgl","Tanggal") and ("no","Nomor") give labels [Tanggal, Nomor] and
        // keys [tgl, no].
        val opsiLabel = opsiUrut.map { it.second }
        val opsiKey = opsiUrut.map { it.first }
        // weight(1f) gives the dropdown the row's leftover width beside the icon button, and
        // widthIn stops it shrinking below the shared minimum input width.
        CustomExposedDropdown(
            selectedValue = labelTerpilih,
            label = label,
            options = opsiLabel,
            onValueSelected = onKeyChange,
            modifier = Modifier
                .weight(1f)
                .widthIn(min = CommonUiDimens.minLebarInput),
            fontSize = 14,
            labelToSubmit = opsiKey,
            contentDescription = "Pilih kolom untuk mengurutkan riwayat"
        )
        // The icon reflects the current direction, not the direction a click will switch to.
        val arahIcon = if (naik) Icons.Default.ArrowUpward else Icons.Default.ArrowDownward
        val arahDesc =
            if (naik) "Urut naik (tanggal lama dulu / nomor kecil ke besar)" else "Urut turun (tanggal baru dulu / nomor besar ke kecil)"
        // A click only reports the negated flag. The arrow changes once the caller stores it and
        // passes the new naik back in.
        CustomIconButton(
            icon = arahIcon,
            onClick = { onNaikChange(!naik) },
            contentDescription = if (naik) "Urut naik" else "Urut turun",
            tint = MaterialTheme.colorScheme.primary,
            tooltipDescription = arahDesc,
        )
    }
}
