/*
 * Opens a desktop window that puts the library's desktop components together: a collapsible
 * sidebar, a tab bar of documents, a data grid over a fixed item list, a status line and a save
 * button. LayarContoh keeps all screen state in remembered Compose state: the sidebar width flag,
 * the open tabs and the active tab id. The sidebar entries and the tab bar both write that same
 * id. The save button posts a message through a shared snackbar state, and a host laid over the
 * whole surface shows it.
 */
package snr.keikopos.contoh

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import kotlinx.coroutines.launch
import snr.keikopos.global.CustomButton
import snr.keikopos.global.CustomToastSnackbar
import snr.keikopos.global.ToastLevel
import snr.keikopos.global.desktop.DataGridAlign
import snr.keikopos.global.desktop.DataGridColumn
import snr.keikopos.global.desktop.DataGridNilai
import snr.keikopos.global.desktop.DataGridState
import snr.keikopos.global.desktop.DataGridTipe
import snr.keikopos.global.desktop.DesktopDataGrid
import snr.keikopos.global.desktop.DesktopDocTabBar
import snr.keikopos.global.desktop.DesktopDocTabItem
import snr.keikopos.global.desktop.DesktopSidebar
import snr.keikopos.global.desktop.DesktopSidebarGroup
import snr.keikopos.global.desktop.DesktopSidebarItem
import snr.keikopos.global.desktop.DesktopStatus
import snr.keikopos.global.formatCurrency
import snr.keikopos.theme.KeikoTheme

/** Contoh singkat: komponen desktop pustaka dirangkai seperti di aplikasi. */
private data class Barang(val kode: String, val nama: String, val harga: Double)

/**
 * Fixed rows for the grid. The grid identifies rows by kode, so each code has to be unique. Prices
 * are whole rupiah held as Double; for example, 18000.0 is shown as "Rp 18.000".
 */
private val daftarBarang = listOf(
    Barang("BRG-001", "Kopi Susu Gula Aren", 18000.0),
    Barang("BRG-002", "Teh Tarik", 15000.0),
    Barang("BRG-003", "Roti Bakar Cokelat", 22000.0),
    Barang("BRG-004", "Air Mineral 600 ml", 5000.0),
)

/**
 * Closing the window ends the whole application.
 */
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "KeikoPOS — contoh") {
        KeikoTheme(darkTheme = false) { LayarContoh() }
    }
}

@Composable
private fun LayarContoh() {
    // A single snackbar state is shared: the save button pushes messages into it and the
    // SnackbarHost at the bottom renders them.
    val pesan = remember { SnackbarHostState() }
    // showSnackbar suspends until its message is dismissed, so it needs a coroutine scope tied to
    // this composition.
    val scope = rememberCoroutineScope()
    var sidebarLebar by remember { mutableStateOf(true) }
    // Closing a tab assigns a new filtered list instead of changing this one, which is what lets
    // Compose notice the change and recompose.
    var tabs by remember {
        mutableStateOf(
            listOf(
                DesktopDocTabItem(id = "penjualan", title = "Penjualan", dirty = false, pinned = true),
                DesktopDocTabItem(id = "stok", title = "Stok Barang", dirty = true, pinned = false),
            )
        )
    }
    // Holds a tab id, and both the sidebar entries and the tab bar assign it.
    var tabAktif by remember { mutableStateOf("penjualan") }
    // Remembered so the column setup survives recomposition. nilaiSel maps each column key to a
    // cell value. The "kode" and "nama" keys give plain text with null as the second value. Any
    // other key falls to the price branch, so row BRG-002 gives the text "Rp 15.000" with 15000.0
    // alongside.
    val state = remember {
        DataGridState<Barang>(
            listOf(
                DataGridColumn("kode", "Kode"),
                DataGridColumn("nama", "Nama", lebar = 2f),
                DataGridColumn("harga", "Harga", align = DataGridAlign.AKHIR, tipe = DataGridTipe.ANGKA),
            ),
            idBaris = { it.kode },
            nilaiSel = { b, key ->
                when (key) {
                    "kode" -> DataGridNilai(b.kode, null)
                    "nama" -> DataGridNilai(b.nama, null)
                    else -> DataGridNilai(formatCurrency(b.harga), b.harga)
                }
            },
        )
    }
    // Surface stacks its children, so the Box below is drawn on top of the Row rather than after
    // it.
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Row {
            // The active group label is fixed at "Transaksi" and does not follow tabAktif. The
            // toggle callback flips the same flag that is passed in as expanded.
            DesktopSidebar(
                groups = listOf(
                    DesktopSidebarGroup(
                        label = "Transaksi",
                        icon = Icons.Default.PointOfSale,
                        items = listOf(
                            DesktopSidebarItem(label = "Penjualan", onClick = { tabAktif = "penjualan" }),
                            DesktopSidebarItem(label = "Retur", onClick = {}),
                        ),
                    ),
                    DesktopSidebarGroup(
                        label = "Persediaan",
                        icon = Icons.Default.Inventory,
                        items = listOf(DesktopSidebarItem(label = "Stok Barang", onClick = { tabAktif = "stok" })),
                    ),
                ),
                activeGroupLabel = "Transaksi",
                expanded = sidebarLebar,
                onToggleExpanded = { sidebarLebar = !sidebarLebar },
            )
            Column(Modifier.weight(1f).padding(12.dp)) {
                DesktopDocTabBar(
                    tabs = tabs,
                    activeId = tabAktif,
                    onSelect = { tabAktif = it },
                    onClose = { id -> tabs = tabs.filterNot { it.id == id } },
                )
                // weight(1f) gives the grid the height left between the tab bar and the status
                // row. Each cell asks the state for its value by column key and shows only the
                // text. "harga" is the one column listed for a total.
                DesktopDataGrid(state, daftarBarang, Modifier.weight(1f), bisaPilih = true, kolomTotal = listOf("harga")) { b, kolom ->
                    Text(state.nilai(b, kolom.key).teks)
                }
                Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // An empty line is shown while DesktopStatus.baris is null. The weight pushes
                    // the button to the end of the row.
                    Text(DesktopStatus.baris ?: "", Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
                    Spacer(Modifier.width(8.dp))
                    // Each click launches its own coroutine, so repeated clicks queue snackbars
                    // instead of blocking the UI.
                    CustomButton(
                        text = "Simpan",
                        icon = Icons.Default.Save,
                        onClick = { scope.launch { pesan.showSnackbar("Transaksi tersimpan") } },
                    )
                }
            }
        }
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomEnd) {
            // Every message shown here gets the success style, whatever its text.
            SnackbarHost(pesan) { CustomToastSnackbar(it, ToastLevel.Success) }
        }
    }
}
