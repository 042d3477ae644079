/*
 * Exercises RiwayatSortControl, which lets the user pick a sort column and flip the sort
 * direction. Each choice is reported through callbacks into two lists, kunci and arah. tampilkan
 * either relies on the composable's default options or passes its own list of pairs, which lets
 * one test cover an empty list. The direction is always rendered as ascending, so the direction
 * button is expected to report false.
 */
package snr.keikopos.global

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import snr.keikopos.theme.KeikoTheme

class RiwayatSortControlTest {
    @get:Rule
    val rule = createComposeRule()

    private val kunci = mutableListOf<String>()
    private val arah = mutableListOf<Boolean>()

    /**
     * When opsi is null, the call leaves out opsiUrut so the defaults apply. The tests expect
     * those defaults to list Tanggal first and to map the label No. Transaksi to the key noTrx.
     */
    private fun tampilkan(keyTerpilih: String, opsi: List<Pair<String, String>>? = null) {
        rule.setContent {
            KeikoTheme {
                if (opsi == null) {
                    RiwayatSortControl(
                        keyTerpilih = keyTerpilih,
                        onKeyChange = { kunci += it },
                        naik = true,
                        onNaikChange = { arah += it }
                    )
                } else {
                    RiwayatSortControl(
                        opsiUrut = opsi,
                        keyTerpilih = keyTerpilih,
                        onKeyChange = { kunci += it },
                        naik = true,
                        onNaikChange = { arah += it }
                    )
                }
            }
        }
    }

    @Test
    fun memilihLabelMelaporkanKunci() {
        tampilkan("tanggal")
        // The dropdown is found by its content description and opened by clicking it.
        rule.onNodeWithContentDescription("Pilih kolom untuk mengurutkan riwayat").performClick()
        rule.onNodeWithText("No. Transaksi").performClick()
        // The callback receives the key, not the label that was clicked.
        assertEquals(listOf("noTrx"), kunci)
    }

    @Test
    fun kunciTakDikenalMenampilkanLabelPertama() {
        // An unknown key falls back to the first label, and the list stays closed.
        tampilkan("entahApa")
        rule.onNodeWithText("Tanggal").assertExists()
        rule.onNodeWithText("No. Transaksi").assertDoesNotExist()
    }

    @Test
    fun tombolArahMelaporkanKebalikan() {
        tampilkan("noTrx")
        // The button is described by the current direction, Urut naik. Clicking it reports the
        // opposite, false.
        rule.onNodeWithContentDescription("Urut naik").performClick()
        assertEquals(listOf(false), arah)
        // Changing the direction does not report a key.
        assertEquals(emptyList<String>(), kunci)
    }

    @Test
    fun opsiKosongTidakMenggambarApaPun() {
        tampilkan("tanggal", opsi = emptyList())
        // With no options, neither the sort label nor the direction button is drawn.
        rule.onNodeWithText("Urutkan").assertDoesNotExist()
        rule.onNodeWithContentDescription("Urut naik").assertDoesNotExist()
    }
}
