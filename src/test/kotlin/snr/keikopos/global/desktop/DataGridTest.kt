/*
 * Renders DesktopDataGrid against one shared DataGridState with two columns, a text name and a
 * right-aligned numeric price. The tests use clicks, drags, key presses and text input to check
 * sorting, per-column filters, the column menu, resizing, checkboxes with footer totals, detail
 * rows, keyboard commands, local and caller-driven paging, and the status line. Many assertions
 * read state fields after UI actions, checking both what is drawn and what the state holds. pasang
 * wires the optional features, records opened rows in dibuka, and sends copies to PapanKlipUji.
 */
package snr.keikopos.global.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.withKeyDown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import snr.keikopos.PapanKlipUji
import snr.keikopos.piksel
import snr.keikopos.theme.KeikoTheme

@OptIn(ExperimentalTestApi::class)
class DataGridTest {
    @get:Rule
    val rule = createComposeRule()

    private data class Barang(val id: String, val nama: String, val harga: Double)

    /**
     * Prices 1500, 900 and 10000 add up to 12400.
     */
    private val buah = listOf(Barang("1", "Apel", 1500.0), Barang("2", "Jeruk", 900.0), Barang("3", "Mangga", 10000.0))
    /**
     * 120 rows priced in steps of 1000. At 50 per page that is 3 pages, with 20 rows on the last.
     * %03d pads the names, giving Barang 001 through Barang 120.
     */
    private val banyak = (1..120).map { Barang("$it", "Barang %03d".format(it), it * 1000.0) }

    /**
     * Only price cells carry a numeric value, the whole-number text plus the Double. Name cells
     * are text only.
     */
    private val state = DataGridState<Barang>(
        listOf(
            DataGridColumn("nama", "Nama"),
            DataGridColumn("harga", "Harga", tipe = DataGridTipe.ANGKA, align = DataGridAlign.AKHIR),
        ),
        idBaris = { it.id },
        nilaiSel = { b, key -> if (key == "nama") DataGridNilai(b.nama) else DataGridNilai("${b.harga.toLong()}", b.harga) },
    )
    private val dibuka = mutableListOf<String>()
    private val papan = PapanKlipUji()

    /**
     * kolomTotal defaults to an empty list, not null. The cell slot draws the cell's display text,
     * so the visible text equals nilaiSel's text.
     */
    private fun pasang(
        data: List<Barang>,
        bisaPilih: Boolean = false,
        kolomTotal: List<String>? = emptyList(),
        isiAnak: (@androidx.compose.runtime.Composable (Barang) -> Unit)? = null,
        totalLuar: Int? = null,
        onHalamanLuar: ((Int) -> Unit)? = null,
        onPerHalamanLuar: ((Int) -> Unit)? = null,
    ) = rule.setContent {
        KeikoTheme {
            CompositionLocalProvider(LocalClipboard provides papan) {
                DesktopDataGrid(
                    state, data, bisaPilih = bisaPilih, kolomTotal = kolomTotal,
                    kosongKeterangan = "Tambah barang dulu", onBarisDibuka = { dibuka += it.nama }, isiAnak = isiAnak,
                    totalLuar = totalLuar, onHalamanLuar = onHalamanLuar, onPerHalamanLuar = onPerHalamanLuar,
                ) { b, k -> Text(state.nilai(b, k.key).teks) }
            }
        }
    }

    /**
     * True when at least one node has exactly this text. Unlike an assertion, it does not fail
     * when none does.
     */
    private fun ada(teks: String) = rule.onAllNodes(hasText(teks)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Sorts the given texts by the top edge of their nodes, which is the order the rows are drawn
     * from top to bottom.
     */
    private fun urutan(vararg teks: String) = teks.sortedBy { rule.onNodeWithText(it).getUnclippedBoundsInRoot().top.value }
    /**
     * Filter fields are the only editable nodes, index 0 for Nama and 1 for Harga. The clock is
     * advanced 500 ms so a delayed filter has taken effect before the check.
     */
    private fun ketikFilter(indeks: Int, teks: String) {
        rule.onAllNodes(hasSetTextAction())[indeks].performTextInput(teks)
        rule.mainClock.advanceTimeBy(500)
        rule.waitForIdle()
    }

    @Test
    fun barisTampilLewatSelDanPesanKosong() {
        var data by mutableStateOf(buah)
        rule.setContent {
            KeikoTheme {
                // Cell content comes only from the slot, so "sel nama 1" proves each cell is drawn
                // with its own row and column.
                DesktopDataGrid(state, data, kosongKeterangan = "Tambah barang dulu") { b, k -> Text("sel ${k.key} ${b.id}") }
            }
        }
        rule.onNodeWithText("sel nama 1").assertExists()
        rule.onNodeWithText("sel harga 3").assertExists()
        assertTrue(!ada("Belum ada data"))
        // Emptying the data shows the fixed empty message together with the caller's
        // kosongKeterangan.
        data = emptyList()
        rule.onNodeWithText("Belum ada data").assertExists()
        rule.onNodeWithText("Tambah barang dulu").assertExists()
    }

    @Test
    fun klikJudulMengurutNaikTurunLaluLepas() {
        pasang(buah)
        // Sorting is numeric: ascending puts 900 before 1500 and 10000, which text order would
        // not.
        rule.onNodeWithText("Harga").performClick()
        assertEquals(listOf("900", "1500", "10000"), urutan("1500", "900", "10000"))
        rule.onNodeWithContentDescription("Terurut naik").assertExists()
        rule.onNodeWithText("Harga").performClick()
        assertEquals(listOf("10000", "1500", "900"), urutan("1500", "900", "10000"))
        // A third click removes the sort, and rows return to the order of data.
        rule.onNodeWithText("Harga").performClick()
        assertEquals(listOf("1500", "900", "10000"), urutan("1500", "900", "10000"))
        assertNull(state.urut)
    }

    @Test
    fun filterPerKolomHapusDanLipat() {
        pasang(buah)
        // >=1000 on the price column keeps Apel at 1500 and Mangga at 10000.
        ketikFilter(1, ">=1000")
        assertTrue(ada("Apel") && ada("Mangga") && !ada("Jeruk"))
        // Filters combine. APEL matches case-insensitively on top of the price filter, leaving
        // only Apel.
        ketikFilter(0, "APEL")
        assertTrue(ada("Apel") && !ada("Mangga"))
        // Hapus filter clears every filter, and then the button itself disappears.
        rule.onNodeWithText("Hapus filter").performClick()
        assertTrue(ada("Apel") && ada("Jeruk") && ada("Mangga") && !ada("Hapus filter"))
        // Hiding the filter row removes both text fields; showing it brings back two.
        rule.onNodeWithContentDescription("Sembunyikan baris filter").performClick()
        rule.onAllNodes(hasSetTextAction()).assertCountEquals(0)
        rule.onNodeWithContentDescription("Tampilkan baris filter").performClick()
        rule.onAllNodes(hasSetTextAction()).assertCountEquals(2)
    }

    @Test
    fun pemilihKolomSembunyiTampilSemuaDanReset() {
        pasang(buah)
        // Menu items are searched only inside a popup, so header texts with the same words are not
        // matched.
        val diMenu = { teks: String -> rule.onNode(hasText(teks) and hasAnyAncestor(isPopup())) }
        rule.onNodeWithContentDescription("Kolom").performClick()
        diMenu("Nama").performClick()
        // Hiding Nama removes its cells from the grid.
        assertTrue(!ada("Apel"))
        // Kolom tampil terakhir tak bisa disembunyikan.
        diMenu("Harga").assertIsNotEnabled()
        diMenu("Tampilkan semua").performClick()
        assertTrue(ada("Apel"))
        diMenu("Nama").performClick()
        // Nama is hidden again, and Reset shows it once more and closes the menu.
        diMenu("Reset tata letak").performClick()
        assertTrue(ada("Apel"))
        rule.onAllNodes(isPopup()).assertCountEquals(0)
    }

    @Test
    fun geserTepiJudulMengubahBobotKolomDanTetangganya() {
        pasang(buah)
        // The press starts 3 px inside the right edge of the Nama header and moves 80 px to the
        // right in four steps.
        rule.onNodeWithText("Nama").performTouchInput {
            down(centerRight - Offset(3f, 0f))
            repeat(4) { moveBy(Offset(20f, 0f)) }
            up()
        }
        val (nama, harga) = state.columns
        assertTrue("nama ${nama.lebar}", nama.lebar > 1.05f)
        assertTrue("harga ${harga.lebar}", harga.lebar < 0.95f)
        // Widths are weights that add up to 2, so whatever Nama gains, Harga loses.
        assertEquals(2f, nama.lebar + harga.lebar, 0.001f)
    }

    @Test
    fun centangDanPilihSemuaMenentukanTotalKaki() {
        pasang(buah, bisaPilih = true, kolomTotal = listOf("harga"))
        // Totals use dots for thousands. With nothing checked, every row counts: 1500 + 900 +
        // 10000 = 12400.
        rule.onNodeWithText("Harga: 12.400").assertExists()
        // Toggle 0 is select-all and the rest follow the rows, so index 1 is Apel, and checking it
        // leaves a total of 1500.
        val kotak = rule.onAllNodes(isToggleable())
        kotak[1].performClick()
        kotak[1].assertIsOn()
        rule.onNodeWithText("Harga: 1.500").assertExists()
        // Apel is unchecked before the filter is applied, so the selection starts empty.
        kotak[1].performClick()
        rule.runOnIdle { state.setFilter("harga", ">=1000") }
        // Select-all takes only the rows the filter shows, Apel and Mangga with ids 1 and 3, whose
        // total is 11500.
        rule.onAllNodes(isToggleable())[0].performClick()
        assertEquals(setOf("1", "3"), state.terpilih)
        rule.onNodeWithText("Harga: 11.500").assertExists()
    }

    @Test
    fun tombolRincianMembukaIsiAnak() {
        pasang(buah, isiAnak = { Text("Rincian ${it.nama}") })
        // The first row's button opens its child content and reports the row once. Closing it does
        // not report again.
        rule.onAllNodesWithContentDescription("Buka rincian")[0].performClick()
        rule.onNodeWithText("Rincian Apel").assertExists()
        assertEquals(listOf("Apel"), dibuka)
        rule.onNodeWithContentDescription("Tutup rincian").performClick()
        assertTrue(!ada("Rincian Apel"))
        assertEquals(listOf("Apel"), dibuka)
    }

    @Test
    fun keyboardPadaGridBerfokus() {
        pasang(banyak, bisaPilih = true)
        // The grid holds focus as soon as it is shown, so it is found with isFocused.
        val grid = rule.onNode(isFocused())
        // Down, Down, Up leaves the first row active.
        grid.performKeyInput { pressKey(Key.DirectionDown); pressKey(Key.DirectionDown); pressKey(Key.DirectionUp) }
        // Space checks the active row and Enter opens it.
        grid.performKeyInput { pressKey(Key.Spacebar); pressKey(Key.Enter) }
        assertEquals(setOf("1"), state.terpilih)
        assertEquals(listOf("Barang 001"), dibuka)
        // Ctrl+C copies the active row's cell texts joined by a tab.
        grid.performKeyInput { withKeyDown(Key.CtrlLeft) { pressKey(Key.C) } }
        rule.waitForIdle()
        assertEquals("Barang 001\t1000", papan.teks)
        // PageDown moves to page 2, End to the last page 3, PageUp back to 2, and Home to 1.
        grid.performKeyInput { pressKey(Key.PageDown) }
        assertEquals(2, state.halaman)
        grid.performKeyInput { pressKey(Key.MoveEnd) }
        assertEquals(3, state.halaman)
        grid.performKeyInput { pressKey(Key.PageUp) }
        assertEquals(2, state.halaman)
        grid.performKeyInput { pressKey(Key.MoveHome) }
        assertEquals(1, state.halaman)
        // Paging makes row 0 active: the first Escape lets it go, the second clears the selection.
        grid.performKeyInput { pressKey(Key.Escape) }
        assertEquals(setOf("1"), state.terpilih)
        grid.performKeyInput { pressKey(Key.Escape) }
        assertEquals(emptySet<String>(), state.terpilih)
    }

    @Test
    fun tombolDiKotakFilterHanyaMengubahFilter() {
        pasang(buah, bisaPilih = true)
        // Clicking a row makes Apel active, so Space or Enter reaching the grid would check or
        // open it.
        rule.onNodeWithText("Apel").performClick()
        val filter = rule.onAllNodes(hasSetTextAction())[0]
        filter.performClick()
        // Space and Enter typed into the filter field stay there: nothing is checked or opened.
        filter.performKeyInput { pressKey(Key.Spacebar); pressKey(Key.Enter) }
        rule.waitForIdle()
        assertEquals(emptySet<String>(), state.terpilih)
        assertEquals(emptyList<String>(), dibuka)
    }

    @Test
    fun focusGridMenggambarBingkaiDiAtasGarisKartu() {
        // Captured during composition as the theme's primary colour.
        var primer = androidx.compose.ui.graphics.Color.Unspecified
        rule.setContent {
            KeikoTheme(darkTheme = false) {
                primer = androidx.compose.material3.MaterialTheme.colorScheme.primary
                DesktopDataGrid(state, buah) { b, _ -> Text(b.nama) }
            }
        }
        val grid = rule.onNode(isFocused())
        // Samples the top edge of the focused grid at its horizontal centre. That pixel must be
        // close to primary, so the focus border is drawn over the card's edge line.
        snr.keikopos.assertWarnaDekat(primer, grid.piksel(grid.fetchSemanticsNode().size.width / 2, 0))
    }

    @Test
    fun pemilihHalamanLokal() {
        pasang(banyak)
        // The grid pages data itself, 50 rows to a page by default, so page 2 starts at Barang
        // 051.
        rule.onNodeWithContentDescription("Halaman berikutnya").performClick()
        assertTrue(ada("Barang 051") && !ada("Barang 050"))
        rule.onNodeWithText("Hal. 2 dari 3").assertExists()
        // The status text shows a range counted from 1, joined by an en dash, and then the total.
        assertEquals("Baris 51–100 dari 120", DesktopStatus.baris)
    }

    @Test
    fun pemilihHalamanLuarMemanggilPemanggil() {
        val halaman = mutableListOf<Int>()
        val perHalaman = mutableListOf<Int>()
        // Only 50 rows are passed, with a totalLuar of 120. The grid reports page and size
        // requests through the callbacks instead of slicing the data itself.
        pasang(banyak.take(50), totalLuar = 120, onHalamanLuar = { halaman += it }, onPerHalamanLuar = { perHalaman += it })
        rule.onNodeWithContentDescription("Halaman terakhir").performClick()
        // Status menghitung totalLuar, bukan baris halaman yang diambil.
        assertEquals("Baris 101–120 dari 120", rule.runOnIdle { DesktopStatus.baris })
        // The page-size menu reports the chosen 100 through onPerHalamanLuar.
        rule.onNodeWithText("50 per halaman").performClick()
        rule.onNode(hasText("100") and hasAnyAncestor(isPopup())).performClick()
        // The last page of 120 rows at 50 per page is page 3.
        assertEquals(listOf(3), halaman)
        assertEquals(listOf(100), perHalaman)
    }

    @Test
    fun paginasiLuarTombolHalamanMemakaiTotalLuarLewatPemanggil() {
        val halaman = mutableListOf<Int>()
        var data by mutableStateOf(banyak.take(50))
        rule.setContent {
            KeikoTheme {
                // Each page request is answered by replacing data with that page's slice of
                // banyak.
                DesktopDataGrid(state, data, totalLuar = 120, onHalamanLuar = { h ->
                    halaman += h
                    data = banyak.drop((h - 1) * 50).take(50)
                }) { b, _ -> Text(b.nama) }
            }
        }
        rule.onNodeWithContentDescription("Halaman berikutnya").performClick()
        // Klik baris memberi fokus ke grid.
        rule.onNodeWithText("Barang 051").performClick()
        val grid = rule.onNode(isFocused())
        // After the row click, keys reach the focused grid. PageDown from page 2 asks for page 3,
        // and Home asks for page 1.
        grid.performKeyInput { pressKey(Key.PageDown) }
        rule.onNodeWithText("Hal. 3 dari 3").assertExists()
        grid.performKeyInput { pressKey(Key.MoveHome) }
        rule.onNodeWithText("Hal. 1 dari 3").assertExists()
        // Every page change, whether from a button or a key, went through the callback in this
        // order.
        assertEquals(listOf(2, 3, 1), halaman)
        assertTrue(ada("Barang 001"))
    }

    @Test
    fun statusBarisSelamaGridTampil() {
        var tampil by mutableStateOf(true)
        // Local paging of 120 rows writes the 1–50 range. Removing the grid clears the status back
        // to null.
        rule.setContent { KeikoTheme { if (tampil) DesktopDataGrid(state, banyak) { b, _ -> Text(b.nama) } } }
        assertEquals("Baris 1–50 dari 120", DesktopStatus.baris)
        tampil = false
        rule.waitForIdle()
        assertNull(DesktopStatus.baris)
    }
}
