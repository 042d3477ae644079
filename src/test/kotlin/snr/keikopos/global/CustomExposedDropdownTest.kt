/*
 * Drives the CustomExposedDropdown composable with clicks and key presses, and checks what it
 * reports through onValueSelected. It also calls handleKeyEvent directly to pin its key rules
 * without any UI. Each UI test renders the same three options, Tunai, Kartu and QRIS, matched by
 * position to the submit values cash, card and qris. Every reported value goes into one list, so
 * an assertion can check both which value was sent and how often. Whether an option row exists in
 * the tree tells the test whether the list is open.
 */
package snr.keikopos.global

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import snr.keikopos.theme.KeikoTheme

@OptIn(ExperimentalTestApi::class)
class CustomExposedDropdownTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Collects every value passed to onValueSelected, in order. JUnit 4 builds a fresh instance of
     * the test class for each test, so the list starts empty every time.
     */
    private val dilaporkan = mutableListOf<String>()

    /**
     * Renders the dropdown with Tunai already chosen. The option at index i is expected to report
     * labelToSubmit[i], so QRIS at index 2 must report qris.
     */
    private fun tampilkan() {
        rule.setContent {
            KeikoTheme {
                CustomExposedDropdown(
                    selectedValue = "Tunai",
                    label = "Bayar",
                    options = listOf("Tunai", "Kartu", "QRIS"),
                    onValueSelected = { dilaporkan += it },
                    labelToSubmit = listOf("cash", "card", "qris"),
                    contentDescription = "Metode bayar"
                )
            }
        }
    }

    @Test
    fun klikMembukaDaftarDanPilihanMelaporkanNilaiKirim() {
        tampilkan()
        // The list starts closed, so no row other than the shown value is in the tree.
        rule.onNodeWithText("Kartu").assertDoesNotExist()

        // The content description belongs to the field itself, so this click opens the list.
        rule.onNodeWithContentDescription("Metode bayar").performClick()
        rule.onNodeWithText("Kartu").assertExists()
        rule.onNodeWithText("QRIS").performClick()

        // A single entry shows that one click reports once, and that it reports the submit value
        // rather than the label.
        assertEquals(listOf("qris"), dilaporkan)
        // Picking a row also closes the list.
        rule.onNodeWithText("Kartu").assertDoesNotExist()
    }

    @Test
    fun keyboardMemilihDanEscapeMenutupTanpaMelapor() {
        tampilkan()
        val kotak = rule.onNodeWithContentDescription("Metode bayar")
        // Key events go to the focused node, so focus must be requested before any key input.
        kotak.requestFocus()

        // Dari pilihan "Tunai": Bawah, Bawah, Atas menyorot "Kartu"; Enter memilihnya.
        kotak.performKeyInput {
            pressKey(Key.DirectionDown)
            pressKey(Key.DirectionDown)
            pressKey(Key.DirectionUp)
        }
        // The first arrow press opened the list. Finding QRIS confirms the rows are shown, but not
        // which row is highlighted.
        rule.onNodeWithText("QRIS").assertExists()
        kotak.performKeyInput { pressKey(Key.Enter) }
        // Starting from Tunai at index 0, Down, Down, Up ends on index 1, whose submit value is
        // card.
        assertEquals(listOf("card"), dilaporkan)
        rule.onNodeWithText("QRIS").assertDoesNotExist()

        // Down on a closed list opens it again.
        kotak.performKeyInput { pressKey(Key.DirectionDown) }
        rule.onNodeWithText("QRIS").assertExists()
        kotak.performKeyInput { pressKey(Key.Escape) }
        rule.onNodeWithText("QRIS").assertDoesNotExist()
        // Escape closes the list without reporting, so the list still holds only the earlier card.
        assertEquals(listOf("card"), dilaporkan)
    }

    // KeyEvent(key, type) is the desktop factory that Compose's own tests use.
    @OptIn(InternalComposeUiApi::class)
    @Test
    fun aturanTombolHandleKeyEvent() {
        val opsi = listOf("Tunai", "Kartu")
        val expanded = mutableStateOf(false)
        val sorotan = mutableIntStateOf(-1)
        var enter = 0
        // The expanded and highlight states are shared across calls, so each press sees what the
        // previous one left behind. The selected index passed is -1. The returned Boolean says
        // whether the key was consumed.
        fun tekan(key: Key, tipe: KeyEventType = KeyEventType.KeyDown, options: List<String> = opsi) =
            handleKeyEvent(
                options, -1, { dilaporkan += it }, listOf("cash"), null, { enter++ },
                expanded, sorotan, KeyEvent(key, tipe)
            )

        // Tanpa sorotan dan tanpa pilihan, Atas mulai dari baris terakhir; key-up tidak dipakai.
        assertTrue(tekan(Key.DirectionUp))
        // With two options, the last row is index 1.
        assertEquals(1, sorotan.intValue)
        assertTrue(expanded.value)
        assertFalse(tekan(Key.DirectionDown, KeyEventType.KeyUp))
        // Nilai kirim lebih pendek dari opsi: label opsi yang dilaporkan.
        assertTrue(tekan(Key.Enter))
        assertEquals(listOf("Kartu"), dilaporkan)
        // Choosing a row resets the highlight to -1.
        assertEquals(-1, sorotan.intValue)
        // Daftar tertutup: Enter menjalankan onEnterPressed, Escape dibiarkan lewat.
        assertTrue(tekan(Key.Enter))
        // Enter on a closed list reaches the onEnterPressed lambda exactly once.
        assertEquals(1, enter)
        assertFalse(tekan(Key.Escape))
        // Daftar kosong tidak dibuka; tombol lain tidak dipakai.
        assertFalse(tekan(Key.DirectionDown, options = emptyList()))
        // An empty option list leaves expanded false.
        assertFalse(expanded.value)
        // A key with no rule is not consumed.
        assertFalse(tekan(Key.A))
    }
}
