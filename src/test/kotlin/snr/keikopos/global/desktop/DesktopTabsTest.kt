/*
 * Compose UI tests for DesktopDocTabBar, shown in a fixed-width Box inside KeikoTheme, covering
 * tab selection, when close buttons appear, the unsaved-changes marker, and scrolling when tabs
 * overflow. The bar's callbacks write into the test's own fields: onSelect sets aktif and onClose
 * appends the tab id to ditutup. Because aktif is snapshot state, changing it from either side
 * recomposes the bar. Each test must call pasang before it queries any node.
 */
package snr.keikopos.global.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasStateDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import snr.keikopos.theme.KeikoTheme

@OptIn(ExperimentalTestApi::class)
class DesktopTabsTest {
    @get:Rule
    val rule = createComposeRule()

    private val alfa = DesktopDocTabItem("a", "Alfa")
    private val beta = DesktopDocTabItem("b", "Beta", dirty = true)
    private val gamma = DesktopDocTabItem("c", "Gamma", pinned = true)

    /**
     * Snapshot state, so a change from onSelect or from the test itself recomposes the bar, and
     * the bar sees it as the active id. It starts at "a", so alfa is the active tab unless a test
     * sets it before pasang.
     */
    private var aktif by mutableStateOf<String?>("a")
    /**
     * Records closed ids in click order. The tabs list passed in never changes, so a closed tab
     * stays on screen.
     */
    private val ditutup = mutableListOf<String>()

    /**
     * The 800.dp default fits the three sample tabs. A narrower width makes the row overflow.
     */
    private fun pasang(tabs: List<DesktopDocTabItem>, lebar: Dp = 800.dp) {
        rule.setContent {
            KeikoTheme {
                Box(Modifier.width(lebar)) {
                    DesktopDocTabBar(tabs, aktif, onSelect = { aktif = it }, onClose = { ditutup += it })
                }
            }
        }
    }

    /**
     * Matches a node by the label of its OnClick action instead of its text, because the scroll
     * buttons' visible text is a count that changes as the row scrolls.
     */
    private fun labelKlik(label: String) =
        SemanticsMatcher("onClickLabel $label") { it.config.getOrNull(SemanticsActions.OnClick)?.label == label }

    @Test
    fun klikTabMemilihnya() {
        pasang(listOf(alfa, beta))
        rule.onNodeWithText("Beta").performClick()
        assertEquals("b", aktif)
    }

    @Test
    fun tombolTutupUntukTabAktifAtauDisorotTidakPernahUntukTersemat() {
        // Alfa is active and Gamma is pinned, while Beta is neither active nor hovered, so at
        // first Beta has no close button.
        pasang(listOf(alfa, beta, gamma))
        rule.onNodeWithContentDescription("Tutup tab Beta").assertDoesNotExist()
        rule.onNodeWithContentDescription("Tutup tab Alfa").performClick()

        // Hovering Beta alone makes its close button appear.
        rule.onNodeWithText("Beta").performMouseInput { enter(center) }
        rule.onNodeWithContentDescription("Tutup tab Beta").performClick()

        // The pointer moves from Beta onto pinned Gamma. Gamma gets no close button when hovered
        // (73) or when made active (74 to 76).
        rule.onNodeWithText("Gamma").performMouseInput { moveTo(center) }
        rule.onNodeWithContentDescription("Tutup tab Gamma").assertDoesNotExist()
        aktif = "c"
        // Lets the recomposition caused by aktif = "c" finish before the assertion runs.
        rule.waitForIdle()
        rule.onNodeWithContentDescription("Tutup tab Gamma").assertDoesNotExist()
        // Only the two clicked close buttons reported their ids, in order. Gamma never reported
        // one.
        assertEquals(listOf("a", "b"), ditutup)
    }

    @Test
    fun tabKotorMenampilkanTitik() {
        pasang(listOf(alfa, beta))
        // The unmerged tree is searched so the marker's own state description is found even if the
        // tab merges its children's semantics. Only beta is dirty, so the count is 1.
        rule.onAllNodes(hasStateDescription("Belum disimpan"), useUnmergedTree = true).assertCountEquals(1)
    }

    @Test
    fun tabBerlebihMenampilkanJumlahTersembunyiDanMenggulir() {
        // Sejak tampil pertama, deret tetap di tab aktif (paling kiri), tidak melompat ke ujung.
        aktif = "t1"
        // Ten tabs in 300.dp overflow the row. aktif is set to "t1" before composing, so the row
        // starts with that tab at the left edge.
        pasang((1..10).map { DesktopDocTabItem("t$it", "Dokumen $it") }, lebar = 300.dp)
        rule.waitForIdle()
        rule.onNodeWithText("Dokumen 1").assertIsDisplayed()
        // Nothing is hidden to the left at the start, so there is no left scroll button.
        rule.onNode(labelKlik("Gulir tab ke kiri")).assertDoesNotExist()
        // The right button's text contains "+", the marker for the hidden-tab count.
        rule.onNode(labelKlik("Gulir tab ke kanan"))
            .assert(hasText("+", substring = true))
            .performClick()
        rule.waitForIdle()
        // After a single click the row has reached the far end: a left button with a count appears
        // and the last tab is shown.
        rule.onNode(labelKlik("Gulir tab ke kiri")).assert(hasText("+", substring = true))
        rule.onNodeWithText("Dokumen 10").assertIsDisplayed()
    }
}
