/*
 * Renders CustomInput and CustomInputBasis under KeikoTheme and checks typing, select-all on
 * focus, grouped suggestions, and closing suggestions when focus moves. The field's value lives in
 * the test's own teks state, which onValueChange writes back. This makes the field a controlled
 * input, and lets a test change teks from outside the way a caller would. The editable node is
 * found by its set-text action instead of by its label. Each Enter, and each suggestion pick,
 * increments enter.
 */
package snr.keikopos.global

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.text.TextRange
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import snr.keikopos.theme.KeikoTheme

@OptIn(ExperimentalTestApi::class)
class CustomInputTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Backed by Compose state, so a write from the test recomposes the field just as a parent's
     * state change would.
     */
    private var teks by mutableStateOf("")
    private var enter = 0

    /**
     * teks is set before setContent so the first composition already shows awal. Returns the node
     * that accepts text input.
     */
    private fun tampilkan(
        awal: String,
        saran: List<String> = emptyList(),
        kelompok: ((String) -> String?)? = null
    ): SemanticsNodeInteraction {
        teks = awal
        rule.setContent {
            KeikoTheme {
                CustomInput(
                    value = teks,
                    onValueChange = { teks = it },
                    label = "Cari barang",
                    placeholder = "Ketik nama",
                    suggestions = saran,
                    groupOf = kelompok,
                    onEnterPressed = { enter++ }
                )
            }
        }
        // With a single field on screen, exactly one node has the set-text action, which is what
        // onNode requires.
        return rule.onNode(hasSetTextAction())
    }

    /**
     * Reads the selection the field exposes through semantics, as character offsets.
     */
    private fun SemanticsNodeInteraction.seleksi(): TextRange =
        fetchSemanticsNode().config[SemanticsProperties.TextSelectionRange]

    @Test
    fun ketikanDilaporkan() {
        val field = tampilkan("")
        rule.onNodeWithText("Ketik nama").assertExists()
        field.performTextInput("kopi")
        // Waits for recomposition so teks reflects the typed text before it is read.
        rule.waitForIdle()
        assertEquals("kopi", teks)
        // The placeholder disappears as soon as the value is not empty.
        rule.onNodeWithText("Ketik nama").assertDoesNotExist()
    }

    @Test
    fun fokusMenyeleksiSemuaSampaiUserMengetik() {
        val field = tampilkan("kopi")
        field.requestFocus()
        rule.waitForIdle()
        // Focusing selects the whole of kopi, offsets 0 to 4.
        assertEquals(TextRange(0, 4), field.seleksi())

        field.performTextInput("teh")
        rule.waitForIdle()
        assertEquals("teh", teks)
        // Typing replaced the selected text, leaving a collapsed caret at 3, the end of teh.
        assertEquals(TextRange(3), field.seleksi())

        // Teks dari luar selagi mengetik tidak diseleksi ulang.
        teks = "teh manis"
        rule.waitForIdle()
        // The caret sits at 9, the end of teh manis. A fresh select-all would read (0, 9) instead.
        assertEquals(TextRange(9), field.seleksi())
    }

    @Test
    fun saranYangCocokDenganJudulKelompokDanPilihanMengisiTeks() {
        val field = tampilkan(
            awal = "",
            saran = listOf("Kopi Susu", "Kopi Hitam", "Teh Manis", "Es Kopi"),
            kelompok = { if (it.startsWith("Kopi")) "Kopi" else "Lain" }
        )
        // Suggestions stay hidden while the field is empty.
        rule.onNodeWithText("Kopi Susu").assertDoesNotExist()

        // Matching ignores case and is not tied to the start of the text, so kopi matches Es Kopi
        // as well as both entries that begin with Kopi.
        field.performTextInput("kopi")
        rule.onNodeWithText("Kopi Susu").assertExists()
        rule.onNodeWithText("Es Kopi").assertExists()
        rule.onNodeWithText("Teh Manis").assertDoesNotExist()
        // Satu judul per kelompok, bukan per baris.
        rule.onAllNodesWithText("Kopi").assertCountEquals(1)
        // Es Kopi falls into the group Lain under the kelompok lambda, so that heading appears
        // once as well.
        rule.onAllNodesWithText("Lain").assertCountEquals(1)

        // Picking a suggestion writes its full text, counts as an Enter, and closes the list.
        rule.onNodeWithText("Kopi Hitam").performClick()
        assertEquals("Kopi Hitam", teks)
        assertEquals(1, enter)
        rule.onNodeWithText("Kopi Susu").assertDoesNotExist()

        // Dengan keyboard: Bawah membuka dan menyorot, Enter memilih.
        teks = "es"
        field.performKeyInput { pressKey(Key.DirectionDown) }
        rule.onNodeWithText("Es Kopi").assertExists()
        // Es Kopi is the only suggestion containing es. Enter writes it into the field and also
        // counts as a second Enter.
        field.performKeyInput { pressKey(Key.Enter) }
        rule.waitForIdle()
        assertEquals("Es Kopi", teks)
        assertEquals(2, enter)
    }

    @Test
    fun saranTertutupSaatFokusPindahKeFieldLain() {
        // The second field keeps its own state, so typing into it must leave teks alone.
        var kedua by mutableStateOf("")
        rule.setContent {
            KeikoTheme {
                Column {
                    CustomInput(value = teks, onValueChange = { teks = it }, label = "Menu", suggestions = listOf("Kopi Susu", "Teh Manis"))
                    CustomInput(value = kedua, onValueChange = { kedua = it }, label = "Catatan")
                }
            }
        }
        // Node 0 is the field with suggestions. The letter i appears in both Kopi Susu and Teh
        // Manis, so the list opens.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("i")
        rule.onNodeWithText("Kopi Susu").assertExists()
        // Typing into the second field moves focus there, and the first field's list must close.
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("tanpa gula")
        rule.waitForIdle()
        rule.onNodeWithText("Kopi Susu").assertDoesNotExist()
        assertEquals("i", teks)
        assertEquals("tanpa gula", kedua)
    }

    @Test
    fun inputBasisMelaporkanKetikanDanPenjelasSelamaKosong() {
        var nilai by mutableStateOf("")
        rule.setContent {
            KeikoTheme {
                // Only a placeholder is passed; the test expects it to behave like the full input
                // for typing and the empty hint.
                CustomInputBasis(value = nilai, onValueChange = { nilai = it }, placeholder = "cari…")
            }
        }
        rule.onNodeWithText("cari…").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("abc")
        rule.waitForIdle()
        assertEquals("abc", nilai)
        rule.onNodeWithText("cari…").assertDoesNotExist()
    }
}
