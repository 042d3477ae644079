/*
 * Renders a desktop Compose data grid from a DataGridState and a list of rows. The state filters
 * and sorts the rows. The grid then either cuts out the current page or, in outside paging, shows
 * the caller's already-fetched page as is. The card stacks an optional filter toolbar, the header
 * with per-column filter inputs, a lazy list of rows, an optional totals footer and the page
 * picker. Sort, filters, selection, visible columns and page all live in the shared state, while
 * the active row index and the two focus flags stay local to DesktopDataGrid. Key events reach
 * DataGridKeyHandler only while no filter input holds focus, and every page move goes through
 * pindahHalaman so the state page and the active row change together.
 */
package snr.keikopos.global.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.FilterListOff
import androidx.compose.material.icons.filled.FirstPage
import androidx.compose.material.icons.automirrored.filled.LastPage
import androidx.compose.material.icons.filled.ViewColumn
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import snr.keikopos.global.CommonSurfaceCard
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.CustomIconButton
import snr.keikopos.global.CustomInputBasis
import snr.keikopos.global.CustomOutlinedButton
import snr.keikopos.global.DesktopMetrics
import snr.keikopos.global.copyMessageToClipboard
import snr.keikopos.global.formatNumber
import snr.keikopos.global.platformHoverIconGeser
import snr.keikopos.theme.DesktopTypeScale
import snr.keikopos.theme.KeikoTheme
import snr.keikopos.theme.isianTegas

/**
 * Warna latar baris murni dari enum: `hover`/`aktif` pakai `barisHover`,
 * `dicentang` pakai `barisTerpilih`; bila warna tema transparan, dipakai warna aksen tipis.
 */
@Composable
internal fun warnaBarisTabel(gaya: GayaBarisTabel): Color {
    val aksen = MaterialTheme.colorScheme.primary
    val hover = KeikoTheme.extraColors.barisHover.takeIf { it.alpha > 0f } ?: aksen.copy(alpha = 0.06f)
    val terpilih = KeikoTheme.extraColors.barisTerpilih.takeIf { it.alpha > 0f } ?: aksen.copy(alpha = 0.10f)
    return when (gaya) {
        GayaBarisTabel.BIASA -> Color.Transparent
        GayaBarisTabel.HOVER, GayaBarisTabel.AKTIF -> hover
        GayaBarisTabel.DICENTANG -> terpilih
    }
}

/**
 * Builds the grid from the state's visible columns and the filtered, sorted rows, then picks the
 * page rows and the row count that the header, list, footer, pager and status effects all share.
 * Outside paging is on only when both totalLuar and onHalamanLuar are given; then rows are shown
 * unsliced and page changes are handed back to the caller.
 */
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
    // The state key is part of the remember keys below, so a change in sort or filters recomputes
    // barisPenuh even when the data list itself is the same instance.
    val kunci = state.kunciMesin()
    // Baris hasil filter/urut, dihitung ulang saat kunci atau data berubah.
    val barisPenuh = remember(kunci, data) { state.terapkan(data) }
    // Mode paginasi-luar: `data` SUDAH slice halaman itu (fetch dari pemanggil) —
    // engine tak memotong lagi, jumlah asli = totalLuar.
    val paginasiLuar = totalLuar != null && onHalamanLuar != null
    // In outside paging the page number is used as stored, because the engine only holds one
    // fetched page and cannot check it against the full count; otherwise halamanEfektif derives it
    // from the filtered row count.
    val halamanEfek = if (paginasiLuar) state.halaman else state.halamanEfektif(barisPenuh.size)
    // Mode halaman-luar: baris ditampilkan APA ADANYA (sudah slice halaman dari fetcher).
    val baris = if (paginasiLuar) barisPenuh
                else remember(barisPenuh, halamanEfek, state.perHalaman) { state.potongHalaman(barisPenuh) }
    // totalLuar wins here whenever it is non-null, even without onHalamanLuar; in that case the
    // pager counts totalLuar rows while the rows are still sliced locally.
    val jumlahBarisEfek = totalLuar ?: barisPenuh.size
    // The row range of the shown page, computed from the effective page, the page size and the
    // effective count; the status bar effect below is keyed on it.
    val rentang = rentangHalaman(halamanEfek, state.perHalaman, jumlahBarisEfek)
    val fokus = remember { FocusRequester() }
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()
    // Indeks baris aktif dalam `baris`; -1 = belum ada.
    val barisAktif = remember { mutableStateOf(-1) }
    // True while the grid column or any child, including a filter input, has focus; it only drives
    // the border colour.
    var fokusGrid by remember { mutableStateOf(false) }
    // Tombol yang diketik di kotak filter hanya mengubah filter, tidak sampai ke grid.
    var fokusFilter by remember { mutableStateOf(false) }
    val warnaFokusGrid = MaterialTheme.colorScheme.primary
    // Ids of every filtered row across all pages, not just the shown page, so select-all reads as
    // checked only when the whole filtered set is selected. For example, with 3 filtered rows it
    // is true once those 3 ids are selected, even if other ids are selected too. With no rows it
    // is false.
    val idTerlihat by remember(barisPenuh) { derivedStateOf { barisPenuh.map(state.idBaris).toSet() } }
    val semuaTerpilih by remember(idTerlihat, state.terpilih) { derivedStateOf { idTerlihat.isNotEmpty() && state.terpilih.containsAll(idTerlihat) } }
    // Shared with ScrollToActiveRow so keyboard moves of the active row scroll the list.
    val stateDaftar = rememberLazyListState()
    // Row renderer called by list index; it receives the page rows and the mutable active index,
    // so clicks and keys work on the same index.
    val isiBaris = DesktopDataGridRow(baris, state, barisAktif, isiAnak, fokus, bisaPilih, onBarisDibuka, kolom, menuBaris, barisFilter, sel)

    // Keyed on the requester, so the grid asks for focus once when it enters composition.
    LaunchedEffect(fokus) { FocusRequestEffect(fokus)() }
    // Re-runs whenever the active index or the page rows change, and scrolls the list to keep the
    // active row in view.
    LaunchedEffect(barisAktif.value, baris) { ScrollToActiveRow(baris, stateDaftar, barisAktif)() }
    // Refreshes the status bar whenever the range, the rows, the selection or the effective count
    // changes.
    LaunchedEffect(rentang, barisPenuh, data, state.terpilih, jumlahBarisEfek) { StatusBarUpdate(rentang, barisPenuh, data, state, jumlahBarisEfek)() }
    // Keyed on Unit, so it is set up once per entry into composition; ClearRowStatus supplies what
    // runs on disposal.
    DisposableEffect(Unit) { ClearRowStatus() }

    // In outside paging the rows are one fetched page, so the target page comes from totalLuar
    // and the caller fetches it through onHalamanLuar.
    val pindah: (DataGridHalamanAksi) -> Unit = { aksi ->
        if (paginasiLuar) {
            // pindahHalaman gets the outside total, so the target page is checked against all rows
            // rather than the one loaded page. The returned page number is passed to the caller to
            // fetch; in local mode that return value is ignored.
            onHalamanLuar?.invoke(pindahHalaman(state, barisPenuh, barisAktif, aksi, jumlahBarisEfek))
        } else pindahHalaman(state, barisPenuh, barisAktif, aksi)
    }

    // Bingkai berwarna hanya saat grid memegang fokus; digambar di atas garis tepi kartu.
    val bingkai = Modifier.border(1.dp, if (fokusGrid) warnaFokusGrid else Color.Transparent, RoundedCornerShape(CommonUiDimens.cornerMd))
    // The focus border is chained after the caller's modifier, so it wraps whatever size the
    // caller set.
    CommonSurfaceCard(modifier = modifier.then(bingkai), padding = 0.dp) {
        // focusRequester comes before focusable so the initial request lands on this column.
        // onKeyEvent returns false while a filter input is focused, which leaves the key
        // unconsumed for the text field.
        Column(
            Modifier
                .focusRequester(fokus)
                .onFocusChanged { fokusGrid = it.hasFocus }
                .onKeyEvent { !fokusFilter && DataGridKeyHandler(baris, bisaPilih, state, onBarisDibuka, barisAktif, kolom, scope, clipboard, pindah)(it) }
                .focusable()
        ) {
            // The clear-filters bar appears only when the filter row is enabled and at least one
            // filter is set.
            if (barisFilter && state.adaFilter) KolomToolbar(state)
            // Select-all is toggled against the full data list, not the filtered rows that
            // semuaTerpilih checks.
            KepalaTabel(state, kolom, bisaPilih, semuaTerpilih, { state.togglePilihSemua(data) }, barisFilter) { fokusFilter = it }
            // The empty message depends on the shown page being empty; a null or empty title is
            // skipped, and a null description is skipped.
            if (baris.isEmpty()) {
                if (!kosongJudul.isNullOrEmpty()) Text(kosongJudul)
                if (kosongKeterangan != null) Text(kosongKeterangan)
            }
            // weight with fill = false lets the list shrink to its rows, so the footer and pager
            // sit directly under short tables.
            LazyColumn(Modifier.weight(1f, fill = false), state = stateDaftar) {
                // Keys are row ids, so per-row Compose state follows a row through sorting;
                // LazyColumn requires these keys to be unique.
                items(
                    count = baris.size,
                    key = IndexedItemKey({ _, b -> state.idBaris(b) }, baris),
                    contentType = IndexedItemContentType(baris),
                ) { nomor -> isiBaris(nomor) }
            }
            // Only null hides the footer; the default empty list still shows it with the summary
            // text and no totals.
            if (kolomTotal != null) KakiTabel(state, data, barisPenuh, kolomTotal)
            // A page-size change is written to the state first, and the caller is told only in
            // outside paging so it can refetch.
            PemilihHalaman(
                halaman = halamanEfek,
                perHalaman = state.perHalaman,
                totalBaris = jumlahBarisEfek,
                onAksi = pindah,
                onPerHalaman = { n ->
                    state.setBarisPerHalaman(n)
                    if (paginasiLuar) onPerHalamanLuar?.invoke(n)
                },
            )
        }
    }
}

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
            tooltipDescription = "Kosongkan semua kotak filter per kolom",
        )
        Spacer(Modifier.weight(1f))
    }
}

/**
 * Lebar kolom-aksi sisi kiri baris kepala: lebar ([DesktopMetrics.kepalaAksiW])
 * saat baris filter dipakai; sempit saat baris filter dilipat — sama persis
 * dengan [DesktopMetrics.pemilihKolomW].
 */
internal fun lebarAksiKepala(pakaiBarisFilter: Boolean): Dp =
    if (pakaiBarisFilter) DesktopMetrics.kepalaAksiW else DesktopMetrics.pemilihKolomW

/**
 * Tombol untuk menampilkan/menyembunyikan baris filter per kolom
 * ([DataGridState.toggleBarisFilter]). Ikon ([FilterList]/[FilterListOff])
 * dan teksnya berganti sesuai kondisi; warnanya menandai ada filter aktif.
 */
@Composable
private fun <T> TombolBarisFilter(state: DataGridState<T>) {
    Box(
        modifier = Modifier.width(DesktopMetrics.pemilihKolomW),
        contentAlignment = Alignment.Center,
    ) {
        val tampil = state.filterTampil
        val icon = if (tampil) Icons.Default.FilterList else Icons.Default.FilterListOff
        val desc = if (tampil) "Sembunyikan baris filter" else "Tampilkan baris filter"
        val tip = if (tampil) "Lipat kotak filter kolom" else "Buka kotak filter kolom"
        CustomIconButton(
            icon = icon,
            onClick = { state.toggleBarisFilter() },
            contentDescription = desc,
            tint = if (state.adaFilter) MaterialTheme.colorScheme.primary
            else MaterialTheme.colorScheme.onSurfaceVariant,
            containerSize = DesktopMetrics.ctlHSm,
            tooltipDescription = tip,
        )
    }
}

/**
 * Column picker button whose dropdown holds a show-all row, then one toggle per column and a
 * reset. The open flag is passed into pemilihKolomMenu so the reset item can close the menu.
 */
@Composable
private fun <T> PemilihKolom(state: DataGridState<T>) {
    val buka = remember { mutableStateOf(false) }
    Box(Modifier.width(DesktopMetrics.pemilihKolomW), Alignment.Center) {
        CustomIconButton(
            icon = Icons.Default.ViewColumn,
            onClick = { buka.value = true },
            contentDescription = "Kolom",
            containerSize = DesktopMetrics.ctlHSm,
            tooltipDescription = "Sembunyikan/tampilkan kolom tabel"
        )
        DropdownMenu(buka.value, { buka.value = false }) {
            // Read each time the menu content recomposes, so the checkbox follows toggles made
            // inside the open menu.
            val semuaTampil = state.columns.all { it.tampil }
            Row(
                Modifier.fillMaxWidth()
                    .clickable { tampilkanSemuaKolom(state) }
                    .padding(PaddingItem),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This shows every hidden column; it never hides one, so clicking when all are
                // shown changes nothing.
                Checkbox(semuaTampil, { _ -> tampilkanSemuaKolom(state) })
                Text("Tampilkan semua", style = MaterialTheme.typography.labelLarge)
            }
            pemilihKolomMenu(state, buka)
        }
    }
}

/** Jarak dalam baris menu pemilih kolom. */
private val PaddingItem = PaddingValues(horizontal = 12.dp, vertical = 4.dp)

/** Nyalakan semua kolom yang tersembunyi. */
private fun <T> tampilkanSemuaKolom(state: DataGridState<T>) {
    // filter builds a separate list first, so toggleKolom changes columns only after the hidden
    // ones have been collected; each hidden column is flipped once.
    state.columns.filter { !it.tampil }.forEach { state.toggleKolom(it.key) }
}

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
    // A hidden column can always be shown. A shown column can be hidden only while more than one
    // is visible; with 2 visible both items are enabled, and after one is hidden the last one's
    // item turns disabled.
    state.columns.forEach { k ->
        val enabled = !k.tampil || state.kolomTampil().size > 1
        // The checkbox has no handler of its own, so clicking anywhere on the item goes through
        // the single onClick toggle.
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
    // Reset is the only item here that closes the menu; the column toggles leave it open for
    // several changes in a row.
    DropdownMenuItem(
        text = { Text("Reset tata letak") },
        onClick = { state.resetTataLetak(); buka.value = false }
    )
}

/**
 * The checkbox's new value is ignored and each click just calls onPilihSemua, so the state decides
 * whether to select or clear.
 */
@Composable
private fun kepalaTabelPilihSemua(
    onPilihSemua: () -> Unit,
    checked: Boolean,
    modifier: Modifier = Modifier
) {
    Checkbox(
        checked = checked,
        onCheckedChange = { onPilihSemua() },
        modifier = modifier
    )
}

// Header row of the grid: select-all checkbox, sortable and resizable column titles,
// and the optional filter row below it.
@Composable
private fun <T> KepalaTabel(
    state: DataGridState<T>,
    kolom: List<DataGridColumn>,
    bisaPilih: Boolean,
    semuaTerpilih: Boolean,
    onPilihSemua: () -> Unit,
    barisFilter: Boolean,
    onFokusFilter: (Boolean) -> Unit,
) {
    // Width is coerced to at least 1 px, so a zero-width measure never reaches the resize handler
    // as zero.
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // Full header width in pixels, used to turn drag distance into a column share.
        val lebarTotalPx = with(LocalDensity.current) { maxWidth.toPx() }.coerceAtLeast(1f)

        Column(Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(DesktopMetrics.gridHdH)
                    .background(KeikoTheme.extraColors.surfaceHeader)
                    .padding(horizontal = DesktopMetrics.cellPadX),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Checkbox plus gap takes a fixed width that the filter row below reserves again,
                // keeping the column cells aligned.
                if (bisaPilih) {
                    kepalaTabelPilihSemua(onPilihSemua, semuaTerpilih, Modifier.size(DesktopMetrics.chkSize))
                    Spacer(Modifier.width(DesktopMetrics.chkGap))
                }

                // Column widths are relative weights of the space left after fixed parts; weights
                // 2 and 1 give two thirds and one third. A column is marked sorted when its key
                // equals the state's sort key.
                kolom.forEach { k ->
                    val urutDiKolomIni = state.urut?.key == k.key
                    Box(Modifier.weight(k.lebar).fillMaxHeight()) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                                .clickable(enabled = k.bisaUrut) { state.klikJudul(k.key) },
                            horizontalArrangement = when (k.align) {
                                DataGridAlign.AWAL   -> Arrangement.Start
                                DataGridAlign.TENGAH -> Arrangement.Center
                                DataGridAlign.AKHIR  -> Arrangement.End
                            },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text       = k.judul,
                                color      = if (urutDiKolomIni) MaterialTheme.colorScheme.primary
                                             else MaterialTheme.colorScheme.onSurfaceVariant,
                                fontWeight = FontWeight.SemiBold,
                                maxLines   = 1,
                                style      = MaterialTheme.typography.labelSmall,
                            )
                            // Any sort direction other than ASC shows the downward arrow.
                            if (urutDiKolomIni) {
                                Spacer(Modifier.width(CommonUiDimens.spacingXXs))
                                Icon(
                                    imageVector        = if (state.urut?.arah == DataGridArah.ASC) Icons.Default.ArrowUpward
                                                         else Icons.Default.ArrowDownward,
                                    contentDescription = if (state.urut?.arah == DataGridArah.ASC) "Terurut naik"
                                                         else "Terurut turun",
                                    modifier           = Modifier.size(DesktopMetrics.iconSm),
                                    tint               = MaterialTheme.colorScheme.primary,
                                )
                            }
                        }

                        // Drag the column edge to resize it.
                        Box(
                            Modifier
                                .align(Alignment.CenterEnd)
                                .fillMaxHeight()
                                .width(DesktopMetrics.scrollbarW)
                                .platformHoverIconGeser()
                                // Keying on the column and the width restarts this detector when
                                // the header resizes, so the drag never uses a stale width.
                                .pointerInput(k.key, lebarTotalPx, ColumnResizeHandler(state, k, lebarTotalPx))
                        )
                    }
                }

                // The filter toggle is present only when the filter row is enabled; the column
                // picker is always there at the end of the header.
                if (barisFilter) {
                    TombolBarisFilter(state)
                }
                PemilihKolom(state)
            }

            // The filter row needs both the grid option and the state's show flag, so collapsing
            // it keeps the filter values in the state.
            if (barisFilter && state.filterTampil) {
                HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
                // hasFocus is true while any filter input inside the row is focused, which is what
                // blocks grid key handling.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onFocusChanged { onFokusFilter(it.hasFocus) }
                        .background(isianTegas(KeikoTheme.extraColors.surfaceHeader))
                        .padding(horizontal = DesktopMetrics.cellPadX, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (bisaPilih) {
                        // Same width as the header checkbox and gap, so each filter box lines up
                        // under its column.
                        Spacer(Modifier.width(DesktopMetrics.chkSize + DesktopMetrics.chkGap))
                    }
                    kolom.forEach { k ->
                        Box(Modifier.weight(k.lebar).padding(end = 4.dp)) {
                            // Columns that cannot be filtered still get an empty weighted box, so
                            // later filter boxes keep their positions.
                            if (k.bisaFilter) {
                                SelFilterKolom(state, k)
                            }
                        }
                    }
                    // This branch runs only when barisFilter is true, so the spacer is always
                    // kepalaAksiW wide, leaving room under the header's action buttons.
                    Spacer(Modifier.width(lebarAksiKepala(barisFilter)))
                }
            }

            HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outline)
        }
    }
}

/** Komponen filter per-kolom (di strip filter). */
@Composable
private fun <T> SelFilterKolom(state: DataGridState<T>, kolom: DataGridColumn) {
    val key = kolom.key
    // State mentah yang user sedang ketik — segera update display.
    // Di-sinkron ke DataGridState setelah debounce.
    var filterLokal by remember(key, state.versiFilter) { mutableStateOf(state.kueriFilter(kolom.key)) }

    // Sinkron-balik kalau filterLokal berubah (mis. user ketik di field), commit setelah debounce.
    LaunchedEffect(filterLokal) {
        // Each keystroke restarts this effect and cancels a pending delay, so only text left
        // unchanged for 200 ms is committed. Typing "a" then "ab" quickly commits only "ab", and
        // text equal to the state's query is never re-sent.
        if (filterLokal != state.kueriFilter(kolom.key)) {
            delay(200)
            state.setFilter(kolom.key, filterLokal)
        }
    }
    // The field shows the local text at once, so typing is not held up by the debounce.
    CustomInputBasis(
        value = filterLokal,
        onValueChange = { filterLokal = it },
        placeholder = filterHint(kolom),
    )
}

/**
 * Placeholder chosen by column type: number and date columns get a format example, and every other
 * type gets a generic search hint.
 */
private fun filterHint(k: DataGridColumn): String = when (k.tipe) {
    DataGridTipe.ANGKA -> "angka, mis. >=1000"
    DataGridTipe.TANGGAL -> "mis. 2026-10"
    else -> "cari…"
}

// ===== Kaki tabel =====

@Composable
private fun <T> KakiTabel(state: DataGridState<T>, data: List<T>, barisTampil: List<T>, kolomTotal: List<String>,) {
    // Footer row with the state's summary of all rows against filtered rows, followed by one total
    // per requested column key.
    HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outline)
    Row(Modifier.fillMaxWidth().height(DesktopMetrics.gridHdH)
        .background(KeikoTheme.extraColors.surfaceHeader)
        .padding(horizontal = DesktopMetrics.cellPadX), horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingLg), verticalAlignment = Alignment.CenterVertically,) {
        Text(state.ringkasan(data.size, barisTampil.size), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.weight(1f))
        kolomTotal.forEach { kunKol ->
            val label = state.columns.firstOrNull { it.key == kunKol }?.judul ?: kunKol
            val angka by remember(kunKol, barisTampil, data, state.terpilih) { derivedStateOf {
                    // With nothing selected, the total covers every filtered row across all pages,
                    // since the caller passes the unsliced filtered list. Once anything is
                    // selected, totalTerpilih works on the full unfiltered data instead.
                    if (state.terpilih.isEmpty()) state.total(barisTampil, kunKol) else state.totalTerpilih(data, kunKol) } }
            Text("$label: ${formatNumber(angka)}", fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelLarge.copy(fontFeatureSettings = DesktopTypeScale.TNUM),
            )
        }
    }
}

// ===== Salin & halaman =====

/** Ctrl+C: sel-sel kolom tampil dari baris ke-[indeks], dipisah tab, ke clipboard. */
internal fun <T> salin(
    baris: List<T>,
    kolom: List<DataGridColumn>,
    scope: CoroutineScope,
    state: DataGridState<T>,
    clipboard: Clipboard,
    indeks: Int,
) {
    // Cells follow the visible column order and use each value's text; two columns reading A and
    // 10 give "A\t10". indeks must be a valid index into baris.
    val teks = kolom.joinToString("\t") { state.nilai(baris[indeks], it.key).teks }
    // The clipboard write runs in the given scope, so salin returns before the copy finishes.
    scope.launch { copyMessageToClipboard(clipboard, teks) }
}

/**
 * Pindah halaman lewat [dataGridTujuanHalaman] atas [total] baris; baris aktif ikut hasilnya.
 * Mengembalikan halaman tujuan.
 */
internal fun <T> pindahHalaman(
    state: DataGridState<T>,
    barisPenuh: List<T>,
    barisAktif: MutableState<Int>,
    aksi: DataGridHalamanAksi,
    total: Int = barisPenuh.size,
): Int {
    // The target page and the new active row both come from one call, so they stay consistent for
    // the given total.
    val tujuan = dataGridTujuanHalaman(aksi, state.halaman, state.perHalaman, total)
    // The total is passed along, so the state checks the page against the same count used to
    // compute it.
    state.pindahKeHalaman(tujuan.halaman, total)
    barisAktif.value = tujuan.barisAktif
    return tujuan.halaman
}

/**
 * Pemilih halaman di bawah grid: jumlah baris per halaman dari [PILIHAN_PER_HALAMAN], lalu
 * tombol pertama/sebelumnya/berikutnya/terakhir.
 */
@Composable
private fun PemilihHalaman(
    halaman: Int,
    perHalaman: Int,
    totalBaris: Int,
    onAksi: (DataGridHalamanAksi) -> Unit,
    onPerHalaman: (Int) -> Unit,
) {
    // Page count from the total rows and page size. First and previous are enabled only above page
    // 1, and next and last only below the last page, so on page 1 of 3 only next and last respond.
    val jumlah = totalHalaman(totalBaris, perHalaman)
    var bukaPilihan by remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().height(DesktopMetrics.toolbarH).padding(horizontal = DesktopMetrics.cellPadX),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box {
            CustomOutlinedButton(
                text = "$perHalaman per halaman",
                onClick = { bukaPilihan = true },
                smallButton = true,
            )
            // The menu closes before onPerHalaman runs, so a recomposition triggered by the new
            // size does not reopen it.
            DropdownMenu(bukaPilihan, { bukaPilihan = false }) {
                PILIHAN_PER_HALAMAN.forEach { n ->
                    DropdownMenuItem(text = { Text("$n") }, onClick = { bukaPilihan = false; onPerHalaman(n) })
                }
            }
        }
        Spacer(Modifier.weight(1f))
        TombolHalaman(Icons.Default.FirstPage, "Halaman pertama", halaman > 1) { onAksi(DataGridHalamanAksi.PERTAMA) }
        TombolHalaman(Icons.Default.ChevronLeft, "Halaman sebelumnya", halaman > 1) { onAksi(DataGridHalamanAksi.SEBELUMNYA) }
        Text(
            "Hal. $halaman dari $jumlah",
            modifier = Modifier.padding(horizontal = CommonUiDimens.spacingSm),
            style = MaterialTheme.typography.labelSmall,
        )
        TombolHalaman(Icons.Default.ChevronRight, "Halaman berikutnya", halaman < jumlah) { onAksi(DataGridHalamanAksi.BERIKUTNYA) }
        TombolHalaman(Icons.AutoMirrored.Filled.LastPage, "Halaman terakhir", halaman < jumlah) { onAksi(DataGridHalamanAksi.TERAKHIR) }
    }
}

/**
 * Every pager button shares one fixed size, pgBtn, and the caller decides when each is enabled.
 */
@Composable
private fun TombolHalaman(icon: ImageVector, label: String, enabled: Boolean, onClick: () -> Unit) {
    CustomIconButton(
        icon = icon,
        onClick = onClick,
        contentDescription = label,
        containerSize = DesktopMetrics.pgBtn,
        enabled = enabled,
    )
}
