package snr.keikopos.global.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import snr.keikopos.global.DesktopMetrics
import snr.keikopos.theme.KeikoTheme

@OptIn(ExperimentalTestApi::class)
class DesktopSidebarTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * This logs every item click in order. JUnit makes a new instance per test, so each test
     * starts empty.
     */
    private val diklik = mutableListOf<String>()

    private fun item(label: String) = DesktopSidebarItem(label, onClick = { diklik += label })

    // Penjualan (active): 3 items and a subgroup of 1; Stok: 2 items; Dasbor: single target;
    // Pengaturan: not in the rail.
    private val grup = listOf(
        DesktopSidebarGroup(
            "Penjualan", listOf(item("Kasir"), item("Retur"), item("Promo")),
            subgroups = listOf(DesktopSidebarSubGroup("Laporan", listOf(item("Harian")))),
        ),
        DesktopSidebarGroup("Stok", listOf(item("Barang"), item("Opname"))),
        DesktopSidebarGroup("Dasbor", listOf(item("Ringkasan")), singleTarget = true),
        DesktopSidebarGroup("Pengaturan", listOf(item("Printer")), showInRail = false),
    )

    /**
     * onToggle defaults to null, so the collapse button is absent unless a test passes one.
     */
    private fun tampil(expanded: Boolean, onToggle: (() -> Unit)? = null) = rule.setContent {
        // In a full window, so a press can land beside the sidebar.
        KeikoTheme {
            Box(Modifier.fillMaxSize()) {
                DesktopSidebar(grup, activeGroupLabel = "Penjualan", expanded = expanded, onToggleExpanded = onToggle)
            }
        }
    }

    /**
     * The toggle button is found by its click action's label, not by a visible text.
     */
    private fun klikBerlabel(label: String) =
        SemanticsMatcher("klik '$label'") { it.config.getOrNull(SemanticsActions.OnClick)?.label == label }

    @Test
    fun expandedMelipatGrupDanSubgrupDanMenjalankanItem() {
        tampil(expanded = true)
        // Headers with their item counts; the active group is open, the others folded.
        rule.onNodeWithText("PENJUALAN").assertExists()
        // "3" counts only Penjualan's direct items; the subgroup's "Harian" is not included. "2"
        // is Stok's count.
        rule.onNodeWithText("3").assertExists()
        rule.onNodeWithText("Kasir").assertExists()
        rule.onNodeWithText("STOK").assertExists()
        rule.onNodeWithText("2").assertExists()
        rule.onNodeWithText("Barang").assertDoesNotExist()
        // The single-target group is one row under its item's label, without a header.
        rule.onNodeWithText("DASBOR").assertDoesNotExist()
        // This click is the first entry expected in diklik.
        rule.onNodeWithText("Ringkasan").performClick()

        rule.onNodeWithText("STOK").performClick()
        rule.onNodeWithText("Barang").assertExists()
        // The subgroup starts folded and folds on its own, leaving its group open.
        rule.onNodeWithText("Harian").assertDoesNotExist()
        rule.onNodeWithText("Laporan").performClick()
        rule.onNodeWithText("Harian").assertExists()
        rule.onNodeWithText("Laporan").performClick()
        rule.onNodeWithText("Harian").assertDoesNotExist()
        rule.onNodeWithText("Kasir").performClick()

        rule.onNodeWithText("PENJUALAN").performClick()
        rule.onNodeWithText("Kasir").assertDoesNotExist()
        rule.onNodeWithText("PENJUALAN").performClick()
        rule.onNodeWithText("Kasir").assertExists()
        // Only item rows append to diklik. Headers and subgroup toggles log nothing.
        assertEquals(listOf("Ringkasan", "Kasir"), diklik)
    }

    @Test
    fun pencarianMenyaringItemDanMembukaSemuaGrup() {
        tampil(expanded = true)
        // "Laporan" contains "n", yet its header goes below. Under a query, sub-items are listed
        // among the group's items without the subgroup header.
        rule.onNode(hasSetTextAction()).performTextInput("n")
        // Sub-items match too, folded groups open, and items without a match go.
        rule.onNodeWithText("Harian").assertExists()
        rule.onNodeWithText("Opname").assertExists()
        rule.onNodeWithText("Barang").assertExists()
        rule.onNodeWithText("Kasir").assertDoesNotExist()
        rule.onNodeWithText("Laporan").assertDoesNotExist()

        rule.onNode(hasSetTextAction()).performTextReplacement("zzz")
        // The empty-result message quotes the query, and no group headers remain.
        rule.onNodeWithText("Tidak ada menu yang cocok dengan \"zzz\".").assertExists()
        rule.onNodeWithText("PENJUALAN").assertDoesNotExist()
    }

    @Test
    fun railMembukaFlyoutDanMenjalankanTujuan() {
        tampil(expanded = false)
        // The active group's description carries the "(bagian aktif)" suffix.
        rule.onNodeWithContentDescription("Penjualan (bagian aktif)").assertExists()
        rule.onNodeWithContentDescription("Stok").assertExists()
        // Pengaturan has showInRail = false.
        rule.onNodeWithContentDescription("Pengaturan").assertDoesNotExist()

        // A group opens its flyout; an item there runs and closes it.
        rule.onNodeWithContentDescription("Stok").performClick()
        // Beside the rail, not over it.
        assertTrue(rule.onNodeWithText("STOK").getUnclippedBoundsInRoot().left > DesktopMetrics.sidebarRailW)
        // A short list keeps the flyout at its content's height, not at the maximum.
        val flyout = rule.onAllNodes(hasAnyDescendant(hasText("STOK"))).fetchSemanticsNodes()
            .map { it.boundsInRoot }.filter { it.left > 0f }
        assertTrue(flyout.isNotEmpty() && flyout.all { it.height < with(rule.density) { 200.dp.toPx() } })
        rule.onNodeWithText("Barang").performClick()
        // Running the item also closed the flyout.
        rule.onNodeWithText("Barang").assertDoesNotExist()

        // A single-target group runs its item at once, without a flyout.
        rule.onNodeWithContentDescription("Dasbor").performClick()
        assertEquals(listOf("Barang", "Ringkasan"), diklik)
        // The item ran directly, so no flyout ever listed it.
        rule.onNodeWithText("Ringkasan").assertDoesNotExist()
    }

    @Test
    fun railHoverHanyaSaatFlyoutTerbukaDanEscapeMenutup() {
        tampil(expanded = false)
        // With no flyout open, a hover opens nothing.
        rule.onNodeWithContentDescription("Stok").performMouseInput { enter(center) }
        rule.onNodeWithText("Barang").assertDoesNotExist()

        // Pinned by a click: hovering its own icon keeps it open.
        rule.onNodeWithContentDescription("Stok").performClick()
        rule.onNodeWithContentDescription("Stok").performMouseInput { moveTo(center) }
        rule.onNodeWithText("Barang").assertExists()

        // While one is open, hovering another group switches the flyout to it.
        rule.onNodeWithContentDescription("Penjualan (bagian aktif)").performMouseInput { moveTo(center) }
        rule.onNodeWithText("Kasir").assertExists()
        rule.onNodeWithText("Barang").assertDoesNotExist()
        // Enter on a hover-opened group pins its flyout instead of closing it; Escape closes it.
        val penjualan = rule.onNodeWithContentDescription("Penjualan (bagian aktif)")
        // Focus is requested through semantics so that the key events reach this icon.
        penjualan.performSemanticsAction(SemanticsActions.RequestFocus)
        penjualan.performKeyInput { pressKey(Key.Enter) }
        rule.onNodeWithText("Kasir").assertExists()
        penjualan.performKeyInput { pressKey(Key.Escape) }
        rule.onNodeWithText("Kasir").assertDoesNotExist()
    }

    @Test
    fun railKlikMouseMenjagaFokusEscapeMenutupDanKlikIkonMenyematkanLaluMenutup() {
        tampil(expanded = false)
        val stok = rule.onNodeWithContentDescription("Stok")
        // Opened by a mouse click, the icon keeps the click's focus, so Escape reaches the rail.
        stok.performMouseInput { click(center) }
        rule.onNodeWithText("Barang").assertExists()
        // A second click on the pinned icon closes the flyout.
        stok.performMouseInput { click(center) }
        rule.onNodeWithText("Barang").assertDoesNotExist()
        stok.performMouseInput { click(center) }
        rule.onNodeWithText("Barang").assertExists()
        stok.performKeyInput { pressKey(Key.Escape) }
        rule.onNodeWithText("Barang").assertDoesNotExist()

        // A click on a hover-opened flyout's icon pins it; the next click on it closes it.
        stok.performMouseInput { click(center) }
        val penjualan = rule.onNodeWithContentDescription("Penjualan (bagian aktif)")
        penjualan.performMouseInput { moveTo(center) }
        rule.onNodeWithText("Kasir").assertExists()
        penjualan.performMouseInput { click(center) }
        rule.onNodeWithText("Kasir").assertExists()
        penjualan.performMouseInput { click(center) }
        rule.onNodeWithText("Kasir").assertDoesNotExist()
    }

    @Test
    fun railTekanCepatDiLuarAtauDiIkonSematanMenutupFlyout() {
        tampil(expanded = false)
        val stok = rule.onNodeWithContentDescription("Stok")
        // The pointer arrives together with the press, as with a tap: judged where it lands.
        stok.performMouseInput { click(center) }
        // The move and the press come in one gesture, landing far outside, so the flyout closes.
        stok.performMouseInput { moveTo(Offset(700f, 600f)); press(); release() }
        rule.onNodeWithText("Barang").assertDoesNotExist()
        stok.performMouseInput { click(center) }
        // A plain move away does not close a pinned flyout.
        stok.performMouseInput { moveTo(Offset(700f, 600f)) }
        rule.onNodeWithText("Barang").assertExists()
        // Pressing the pinned flyout's own icon closes it.
        stok.performMouseInput { moveTo(center); press(); release() }
        rule.onNodeWithText("Barang").assertDoesNotExist()
    }

    @Test
    fun tombolRapatMemanggilToggleDiKeduaModeDanAbsenTanpaCallback() {
        var expanded by mutableStateOf(true)
        var toggle = 0
        rule.setContent {
            KeikoTheme {
                // No activeGroupLabel is passed here, so only the toggle button's label is
                // checked.
                DesktopSidebar(grup, expanded = expanded, onToggleExpanded = { toggle++; expanded = !expanded })
            }
        }
        rule.onNode(klikBerlabel("Rapatkan menu")).performClick()
        rule.onNode(klikBerlabel("Perluas menu")).performClick()
        // There is one toggle from each mode, and each flips expanded, so the label returns to
        // "Rapatkan menu".
        assertEquals(2, toggle)
        rule.onNode(klikBerlabel("Rapatkan menu")).assertExists()
    }

    @Test
    fun tanpaCallbackTombolRapatTidakAda() {
        var expanded by mutableStateOf(true)
        rule.setContent { KeikoTheme { DesktopSidebar(grup, expanded = expanded) } }
        rule.onNode(klikBerlabel("Rapatkan menu")).assertDoesNotExist()
        // Finders wait for idle, so the rail is already composed when the next checks run.
        expanded = false
        rule.onNodeWithContentDescription("Stok").assertExists()
        rule.onNode(klikBerlabel("Perluas menu")).assertDoesNotExist()
    }
}
