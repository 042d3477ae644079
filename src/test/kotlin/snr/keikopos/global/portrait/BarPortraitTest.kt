/*
 * Compose UI tests for the portrait bars (the bottom action strip, Omnibar, StrukBar and
 * StrukHeader), plus checks of the currency and number formatters. Each UI test composes one
 * component in the light KeikoTheme and wires its callbacks to local counters or lists. It then
 * clicks, types or sends IME actions and asserts what was reported. Values the component reads
 * back, such as the enabled flag or the scan text, are held in mutableStateOf so that changing
 * them recomposes the component.
 */
package snr.keikopos.global.portrait

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import snr.keikopos.KotakPenuh
import snr.keikopos.global.PosAction
import snr.keikopos.global.PosBottomActionStrip
import snr.keikopos.global.formatCurrency
import snr.keikopos.global.formatNumber
import snr.keikopos.theme.KeikoTheme

class BarPortraitTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * All actions share one icon and tint. Tests vary only key, label, enabled and badge.
     */
    private fun aksi(key: String, label: String, enabled: Boolean = true, badge: Int = 0) =
        PosAction(key = key, label = label, icon = KotakPenuh, tint = Color.Blue, enabled = enabled, badge = badge)

    @Test
    fun bilahAksiKosongTidakMenggambarApaPun() {
        // With no actions the strip takes no space: the root reports a height of 0.
        rule.setContent { KeikoTheme(darkTheme = false) { PosBottomActionStrip(actions = emptyList(), onAction = {}) } }
        assertEquals(0, rule.onRoot().fetchSemanticsNode().size.height)
    }

    @Test
    fun bilahAksiMelaporkanKunciMenampilkanBadgePositifDanMengabaikanAksiNonaktif() {
        val dilapor = mutableListOf<String>()
        rule.setContent {
            KeikoTheme(darkTheme = false) {
                PosBottomActionStrip(
                    actions = listOf(aksi("simpan", "Simpan", badge = 3), aksi("tahan", "Tahan", badge = 0), aksi("retur", "Retur", enabled = false)),
                    onAction = { dilapor += it },
                )
            }
        }
        // Clicks both the enabled and the disabled action. Only the enabled key reaches onAction,
        // and it arrives as the key, not the label.
        rule.onNodeWithContentDescription("Simpan").performClick()
        rule.onNodeWithContentDescription("Retur").performClick()
        assertEquals(listOf("simpan"), dilapor)
        // A badge of 3 gets its own content description. A badge of 0 gets none (161).
        rule.onNodeWithContentDescription("3 item menunggu di Simpan").assertExists()
        rule.onNodeWithContentDescription("0 item menunggu di Tahan").assertDoesNotExist()
    }

    @Test
    fun omnibarMemindaiMencariDanMenampilkanAksi() {
        var pindai = 0
        var cari = 0
        rule.setContent {
            KeikoTheme(darkTheme = false) {
                // A fixed 360 by 640 dp column gives the layout known bounds to measure against.
                Column(Modifier.size(360.dp, 640.dp)) {
                    Omnibar(onScan = { pindai++ }, onSearch = { cari++ }, placeholder = "Cari barang", actions = { Text("Keranjang") })
                    Text("isi")
                }
            }
        }
        // Satu bilah setinggi omnibarH: isi di bawahnya tetap di layar, placeholder di tengah kolom.
        assertEquals(with(rule.density) { PortraitTokens.omnibarH.toPx() }, rule.onNodeWithText("isi").fetchSemanticsNode().boundsInRoot.top, 1f)
        // The merged node gives the whole search field's bounds. The unmerged one (179) gives the
        // placeholder text's own bounds, so comparing their vertical centres within 1 px checks
        // that the placeholder is centred.
        val kolom = rule.onNodeWithText("Cari barang").fetchSemanticsNode().boundsInRoot
        val teks = rule.onNodeWithText("Cari barang", useUnmergedTree = true).fetchSemanticsNode().boundsInRoot
        assertEquals(kolom.center.y, teks.center.y, 1f)
        // The scan icon and a click on the field each fire their own callback exactly once. The
        // actions slot is composed as well (183).
        rule.onNodeWithContentDescription("Pindai barcode").performClick()
        rule.onNodeWithText("Cari barang").performClick()
        rule.onNodeWithText("Keranjang").assertExists()
        assertEquals(1, pindai)
        assertEquals(1, cari)
    }

    @Test
    fun strukBarMenampilkanTotalDanTombolUtamaHanyaSaatAktif() {
        // State, so flipping it at 205 re-enables the primary button after recomposition.
        var aktif by mutableStateOf(false)
        var utama = 0
        val sekunder = mutableListOf<String>()
        rule.setContent {
            KeikoTheme(darkTheme = false) {
                StrukBar(
                    total = 12500.0, itemCount = 3, primaryLabel = "Bayar", primaryEnabled = aktif,
                    onPrimary = { utama++ }, secondary = listOf(aksi("diskon", "Diskon")), onSecondary = { sekunder += it },
                )
            }
        }
        // The header line joins "TOTAL" and the item count. The total is formatted with
        // formatCurrency, so 12500.0 shows as "Rp 12.500".
        rule.onNodeWithText("TOTAL · 3 item").assertExists()
        rule.onNodeWithText("Rp 12.500").assertExists()
        // Clicking while primaryEnabled is false must not call onPrimary.
        rule.onNodeWithText("Bayar").performClick()
        assertEquals(0, utama)
        aktif = true
        rule.waitForIdle()
        rule.onNodeWithText("Bayar").performClick()
        assertEquals(1, utama)
        rule.onNodeWithContentDescription("Diskon").performClick()
        assertEquals(listOf("diskon"), sekunder)
    }

    @Test
    fun strukHeaderKembaliMengetikDanMengirimPindaian() {
        var kembali = 0
        var kirim = 0
        // The field is controlled: StrukHeader shows scanValue, and typing reaches kode only
        // through onScanChange.
        var kode by mutableStateOf("")
        rule.setContent {
            KeikoTheme(darkTheme = false) {
                StrukHeader(
                    title = "Struk #12", subtitle = "Kasir 1", scanValue = kode, onScanChange = { kode = it },
                    onScanSubmit = { kirim++ }, scanFocus = FocusRequester(), onBack = { kembali++ },
                )
            }
        }
        rule.onNodeWithContentDescription("Kembali").performClick()
        assertEquals(1, kembali)
        // The header is matched by its single editable field, the only node with a set-text
        // action.
        rule.onNode(hasSetTextAction()).performTextInput("899123")
        assertEquals("899123", kode)
        // The IME action on the field is what triggers onScanSubmit.
        rule.onNode(hasSetTextAction()).performImeAction()
        assertEquals(1, kirim)
    }

    @Test
    fun formatRupiahDanAngka() {
        // Rupiah values use "." for thousands and are rounded to whole units (1234567.5 gives
        // 1.234.568). The minus sign goes before "Rp", and -0.2 rounds to an unsigned "Rp 0".
        assertEquals("Rp 12.500", formatCurrency(12500.0))
        assertEquals("Rp 1.234.568", formatCurrency(1234567.5))
        assertEquals("-Rp 12.500", formatCurrency(-12500.0))
        assertEquals("Rp 0", formatCurrency(-0.2))
        // formatNumber uses "," for decimals, keeps up to two places and drops a trailing zero:
        // 12500.5 gives "12.500,5" and -1234.567 gives "-1.234,57".
        assertEquals("12.500", formatNumber(12500.0))
        assertEquals("12.500,5", formatNumber(12500.5))
        assertEquals("-1.234,57", formatNumber(-1234.567))
    }
}
