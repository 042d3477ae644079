/*
 * Exercises DesktopField and DesktopFieldRow. It covers reported typing, select-all on focus, the
 * label that moves between the box and the top row, the focus ring drawn outside the border,
 * error-coloured helper text, read-only input and the icon slots. The UI tests find the editable
 * node by its set-text action and read its selection and text colour from semantics. The last test
 * calls the pure helpers gerakLabelMengambang, labelMengambang and penjelasDalamKotak directly
 * with fixed numbers.
 */
package snr.keikopos.global.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import snr.keikopos.assertWarnaDekat
import snr.keikopos.piksel
import snr.keikopos.theme.KeikoTheme

class DesktopFieldTest {
    @get:Rule
    val rule = createComposeRule()

    /** Field yang memegang teksnya sendiri dan mencatat setiap teks yang dilaporkan. */
    private fun pasangField(awal: String, dilaporkan: MutableList<String>, readOnly: Boolean = false) {
        // The text lives in remember inside the composition, so each onValueChange both feeds the
        // field back and appends to dilaporkan, letting a test compare what was reported with what
        // is shown.
        rule.setContent {
            KeikoTheme {
                var teks by remember { mutableStateOf(awal) }
                DesktopField(
                    value = teks,
                    onValueChange = { teks = it; dilaporkan += it },
                    label = "Nama",
                    readOnly = readOnly,
                    modifier = Modifier.width(300.dp),
                )
            }
        }
    }

    /**
     * Targets the node with a set-text action, the editable part, rather than the label or helper
     * Text nodes; onNode fails if more than one node matches.
     */
    private fun isian() = rule.onNode(hasSetTextAction())

    private fun SemanticsNodeInteraction.seleksi() =
        fetchSemanticsNode().config[SemanticsProperties.TextSelectionRange]

    private fun SemanticsNodeInteraction.warnaTeks(): Color {
        val hasil = mutableListOf<TextLayoutResult>()
        // Asks the node for its text layout through the GetTextLayoutResult action and takes the
        // colour of the style it was laid out with; the !! fails the test if the node has no such
        // action.
        fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!.invoke(hasil)
        return hasil.first().layoutInput.style.color
    }

    @Test
    fun mengetikMelaporkanTeks() {
        val dilaporkan = mutableListOf<String>()
        pasangField("", dilaporkan)
        isian().performTextInput("Budi")
        assertEquals("Budi", dilaporkan.last())
        isian().assert(hasText("Budi"))
    }

    @Test
    fun fokusMenyeleksiSemuaSampaiPenggunaMengetik() {
        val dilaporkan = mutableListOf<String>()
        pasangField("Budi", dilaporkan)
        isian().requestFocus()
        rule.waitForIdle()
        // Focusing selects the whole value: for "Budi", TextRange(0, 4) covers all four
        // characters.
        assertEquals(TextRange(0, 4), isian().seleksi())
        // Ketikan pertama mengganti seluruh seleksi; sesudahnya kursor tidak diseleksi ulang.
        isian().performTextInput("A")
        isian().performTextInput("n")
        rule.waitForIdle()
        assertEquals("An", dilaporkan.last())
        // The result "An" has length 2, so TextRange(2) is a bare cursor at the end rather than a
        // fresh selection.
        assertEquals(TextRange(2), isian().seleksi())
    }

    @Test
    fun labelMengambangSaatFokusAtauTerisiPenjelasSaatKosong() {
        var teks by mutableStateOf("")
        rule.setContent {
            KeikoTheme {
                DesktopField(
                    value = teks,
                    onValueChange = { teks = it },
                    label = "Nama",
                    placeholder = "Ketik nama",
                    modifier = Modifier.width(300.dp),
                )
            }
        }
        // Kosong dan tak fokus: label tampil sebagai penjelas di dalam kotak.
        rule.onNodeWithText("Nama").assertExists()
        rule.onNodeWithText("Ketik nama").assertDoesNotExist()
        // The label renders in capitals as its own node, hence the unmerged tree; its top while
        // resting in the box is the baseline that the focused position must come above.
        val atasTurun = rule.onNodeWithText("NAMA", useUnmergedTree = true).getBoundsInRoot().top

        isian().performClick()
        rule.waitForIdle()
        // Fokus: label naik ke baris atas, penjelas berganti placeholder.
        assertTrue(rule.onNodeWithText("NAMA", useUnmergedTree = true).getBoundsInRoot().top < atasTurun)
        rule.onNodeWithText("Ketik nama").assertExists()

        teks = "Budi"
        rule.waitForIdle()
        // Terisi: tidak ada penjelas lagi.
        rule.onNodeWithText("Ketik nama").assertDoesNotExist()
        // The lookup is case-sensitive, so this only proves the in-box "Nama" text is gone; the
        // raised label shows as "NAMA".
        rule.onNodeWithText("Nama").assertDoesNotExist()
    }

    @Test
    fun ringFokusDiLuarGarisTepiIsiTetapWarnaKontainer() {
        rule.setContent {
            KeikoTheme {
                Box(Modifier.testTag("bingkai").background(Color.White).padding(6.dp)) {
                    DesktopField(value = "", onValueChange = {}, containerColor = Color.White, modifier = Modifier.width(200.dp))
                }
            }
        }
        isian().requestFocus()
        rule.waitForIdle()
        // The field's left border sits 6.dp inside the white frame, converted to pixels with the
        // test density so the sampled columns line up at any density.
        val tepi = with(rule.density) { 6.dp.roundToPx() }
        val tengah = rule.onNodeWithTag("bingkai").captureToImage().height / 2
        // 2px di luar tepi kiri: ring aksen tampak; 4px di dalam: isi tetap warna kontainer.
        assertTrue(rule.onNodeWithTag("bingkai").piksel(tepi - 2, tengah) != Color.White)
        assertWarnaDekat(Color.White, rule.onNodeWithTag("bingkai").piksel(tepi + 4, tengah))
    }

    @Test
    fun helperTextBerwarnaErrorSaatIsError() {
        var error by mutableStateOf(false)
        var warnaError = Color.Unspecified
        rule.setContent {
            KeikoTheme {
                // The error colour is read inside the composition, where MaterialTheme.colorScheme
                // is available, and kept for the assertions below.
                warnaError = MaterialTheme.colorScheme.error
                DesktopField(value = "", onValueChange = {}, helperText = "Wajib diisi", isError = error)
            }
        }
        val biasa = rule.onNodeWithText("Wajib diisi").warnaTeks()
        // Proving first that the normal helper colour differs means the later equality can only
        // come from isError.
        assertTrue(biasa != warnaError)
        error = true
        rule.waitForIdle()
        assertEquals(warnaError, rule.onNodeWithText("Wajib diisi").warnaTeks())
    }

    @Test
    fun readOnlyMengabaikanKetikan() {
        val dilaporkan = mutableListOf<String>()
        pasangField("Tetap", dilaporkan, readOnly = true)
        // runCatching absorbs a failure from performTextInput on a read-only node, so the test
        // judges only the outcome: nothing reported and the original text still shown.
        runCatching { isian().performTextInput("x") }
        rule.waitForIdle()
        assertTrue(dilaporkan.isEmpty())
        rule.onNodeWithText("Tetap").assertExists()
    }

    @Test
    fun slotLeadingDanTrailingTampil() {
        rule.setContent {
            KeikoTheme {
                DesktopField(
                    value = "",
                    onValueChange = {},
                    leadingIcon = { Text("Rp") },
                    trailingIcon = { Text("kg") },
                )
            }
        }
        rule.onNodeWithText("Rp").assertIsDisplayed()
        rule.onNodeWithText("kg").assertIsDisplayed()
    }

    @Test
    fun judulBarisFieldHurufBesarDiSampingKonten() {
        rule.setContent {
            KeikoTheme {
                DesktopFieldRow(title = "Pelanggan") { Text("isi") }
            }
        }
        val judul = rule.onNodeWithText("PELANGGAN").getBoundsInRoot()
        val isi = rule.onNodeWithText("isi").getBoundsInRoot()
        // The content's left edge at or past the title's right edge means the two sit side by
        // side, not stacked.
        assertTrue(isi.left >= judul.right)
    }

    @Test
    fun aturanLabelMengambang() {
        // Tanpa label: tidak bergerak, label tak terlihat, penjelas penuh.
        assertEquals(GerakLabel(0.dp, 0.dp, 1f, 0f, 1f), gerakLabelMengambang(0.5f, false, 10.dp, 14.sp, 10.sp))
        // Masih turun: label seukuran teks (14/10), kolom digeser setengah tinggi label.
        assertEquals(GerakLabel((-5).dp, 10.dp, 1.4f, 0f, 1f), gerakLabelMengambang(0f, true, 10.dp, 14.sp, 10.sp))
        // Lewat batas (overshoot) dijepit ke posisi naik penuh.
        gerakLabelMengambang(1.2f, true, 10.dp, 14.sp, 10.sp).run {
            // Compared with zero tolerance: progress 1.2 must clamp to exactly no column shift and
            // no remaining label drop.
            assertEquals(0f, geserKolom.value, 0f)
            assertEquals(0f, labelMasihTurun.value, 0f)
            assertEquals(listOf(1f, 1f, 0f), listOf(skalaLabel, alfaLabel, alfaPenjelas))
        }
        // Teks tidak lebih besar dari label: skala awal tetap 1.
        assertEquals(1f, gerakLabelMengambang(0f, true, 10.dp, 9.sp, 10.sp).skalaLabel)

        // Per these cases, the label floats when it is non-blank, not compact, and the field is
        // focused or has text; a blank label or compact mode never floats.
        assertTrue(labelMengambang("Nama", "", fokus = true, compact = false))
        assertTrue(labelMengambang("Nama", "x", fokus = false, compact = false))
        assertFalse(labelMengambang("Nama", "", fokus = false, compact = false))
        assertFalse(labelMengambang(" ", "x", fokus = true, compact = false))
        assertFalse(labelMengambang("Nama", "x", fokus = true, compact = true))

        // The in-box hint is the placeholder when the label floats, the label is blank, or compact
        // mode is on; otherwise it is the resting label, which is also the fallback when compact
        // has an empty placeholder.
        assertEquals("ph", penjelasDalamKotak("Nama", "ph", compact = false, mengambang = true))
        assertEquals("Nama", penjelasDalamKotak("Nama", "ph", compact = false, mengambang = false))
        assertEquals("ph", penjelasDalamKotak(" ", "ph", compact = false, mengambang = false))
        assertEquals("ph", penjelasDalamKotak("Nama", "ph", compact = true, mengambang = false))
        assertEquals("Nama", penjelasDalamKotak("Nama", "", compact = true, mengambang = false))
    }
}
