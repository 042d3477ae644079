package snr.keikopos.global.desktop

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.unit.dp
import snr.keikopos.global.CommonSurfaceCard

@Composable
fun <T> DesktopDataGrid(
    state:           DataGridState<T>,
    data:            List<T>,
    modifier:        Modifier = Modifier,
    /** Kolom centang pilih banyak. */
    bisaPilih:       Boolean = false,
    /** Kolom bernomor yang jadi sel TOTAL di baris-total. */
    kolomTotal:      List<String>? = emptyList(),
    /** Baris pencarian per-kolom. */
    barisFilter:     Boolean = true,
    /** Judul pesan saat data kosong. */
    kosongJudul:     String? = "Belum ada data",
    kosongKeterangan:String? = null,
    onBarisDibuka:   (T) -> Unit = {},
    /** Menu aksi per baris. */
    menuBaris:       (@Composable (T) -> Unit)? = null,
    /** Konten detail per baris (opsional). */
    isiAnak:         (@Composable (T) -> Unit)? = null,
    /**
     * Jumlah TOTAL baris dari pemanggil yang memuat data terpaginasi. Bersama [onHalamanLuar]
     * menyalakan mode paginasi-luar. `null` = jumlah = `data.size`.
     */
    totalLuar:       Int? = null,
    /** Pemilih halaman di bawah mode paginasi-luar; wajib menyertai [totalLuar]. */
    onHalamanLuar:   ((Int) -> Unit)? = null,
    /** Pemilih jumlah baris per halaman di bawah mode paginasi-luar. */
    onPerHalamanLuar:((Int) -> Unit)? = null,
    sel:             @Composable (T, DataGridColumn) -> Unit,
) {
    val kolom = state.kolomTampil()
    val kunci = state.kunciMesin()
    // Baris hasil filter/urut, dihitung ulang saat kunci atau data berubah.
    val barisPenuh = remember(kunci, data) { state.terapkan(data) }
    // Mode paginasi-luar: `data` SUDAH slice halaman itu (fetch dari pemanggil) —
    // engine tak memotong lagi, jumlah asli = totalLuar.
    val paginasiLuar = totalLuar != null && onHalamanLuar != null
    // External mode uses state.halaman unchanged, because the data is already that page. Otherwise
    // the page is derived from the filtered row count, so a filter that shrinks the rows also
    // moves the page.
    val halamanEfek = if (paginasiLuar) state.halaman else state.halamanEfektif(barisPenuh.size)
    // Mode halaman-luar: baris ditampilkan APA ADANYA (sudah slice halaman dari fetcher).
    val baris = if (paginasiLuar) barisPenuh
                else remember(barisPenuh, halamanEfek, state.perHalaman) { state.potongHalaman(barisPenuh) }
    // A non-null totalLuar always counts as the row total, even when onHalamanLuar is null and
    // rows are still sliced locally.
    val jumlahBarisEfek = totalLuar ?: barisPenuh.size
    val rentang = rentangHalaman(halamanEfek, state.perHalaman, jumlahBarisEfek)
    val fokus = remember { FocusRequester() }
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()
    // Indeks baris aktif dalam `baris`; -1 = belum ada.
    var barisAktif by remember { mutableStateOf(-1) }
    var fokusGrid by remember { mutableStateOf(false) }
    val warnaFokusGrid = MaterialTheme.colorScheme.primary
    // Built from barisPenuh, so select-all covers every filtered row, not only the visible page.
    val idTerlihat by remember(barisPenuh) { derivedStateOf { barisPenuh.map(state.idBaris).toSet() } }
    // False when nothing is visible, so an empty grid never reads as all selected.
    val semuaTerpilih by remember(idTerlihat, state.terpilih) { derivedStateOf { idTerlihat.isNotEmpty() && state.terpilih.containsAll(idTerlihat) } }

    CommonSurfaceCard(modifier = modifier, padding = 0.dp) {
        // onFocusChanged sits before focusable, so it sees that node. hasFocus keeps the frame
        // while a child holds focus.
        Column(
            Modifier
                .focusRequester(fokus)
                .onFocusChanged { fokusGrid = it.hasFocus }
                // Bingkai berwarna hanya saat grid memegang fokus.
                .border(1.dp, if (fokusGrid) warnaFokusGrid else Color.Transparent)
                .focusable()
        ) {
            if (baris.isEmpty()) {
                // A null or empty title shows nothing. The description is skipped only when null.
                if (!kosongJudul.isNullOrEmpty()) Text(kosongJudul)
                if (kosongKeterangan != null) Text(kosongKeterangan)
            }
            baris.forEachIndexed { indeks, item ->
                Row(Modifier.clickable { barisAktif = indeks; onBarisDibuka(item) }) {
                    kolom.forEach { kol -> sel(item, kol) }
                    menuBaris?.invoke(item)
                }
                // Drawn outside the clickable Row, so clicks here do not open the row.
                isiAnak?.invoke(item)
            }
        }
    }
}
