/*
 * Tests the sidebar's pure rule functions without rendering. It covers which groups start open,
 * menu search filtering, which groups show in the rail and when a rail click runs its target
 * directly, the recently-used list, and where the rail flyout is placed. Each case feeds fixed
 * inputs and compares exact results, so the expected values spell out each rule.
 */
package snr.keikopos.global.desktop

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class DesktopSidebarRulesTest {
    /**
     * Items carry a no-op onClick, since only labels and identity are checked here.
     */
    private fun item(label: String) = DesktopSidebarItem(label, onClick = {})

    @Test
    fun grupTerbukaUntukMengikutiPencarianPilihanDanGrupAktif() {
        // An active search opens a group even when a stored choice marks it folded.
        assertTrue(grupTerbukaUntuk("Stok", "Penjualan", mapOf("Stok" to true), pencarianAktif = true))
        assertTrue(grupTerbukaUntuk("Penjualan", "Penjualan", emptyMap(), false))
        assertFalse(grupTerbukaUntuk("Stok", "Penjualan", emptyMap(), false))
        // A stored choice wins over the active group: true records a fold.
        assertFalse(grupTerbukaUntuk("Penjualan", "Penjualan", mapOf("Penjualan" to true), false))
        assertTrue(grupTerbukaUntuk("Stok", "Penjualan", mapOf("Stok" to false), false))
        // A null stored value counts as no choice, so a group that is not active stays folded.
        assertFalse(grupTerbukaUntuk("Stok", "Penjualan", mapOf("Stok" to null), false))
    }

    @Test
    fun saringGrupMenuDanCocokMenu() {
        // Matching trims the query and ignores case, so "  HARI " hits "Laporan Harian", while
        // "har" is not in "Kasir".
        assertTrue(cocokMenu("Laporan Harian", "  HARI "))
        assertFalse(cocokMenu("Kasir", "har"))
        val penjualan = DesktopSidebarGroup(
            "Penjualan", listOf(item("Kasir"), item("Tagihan")),
            subgroups = listOf(DesktopSidebarSubGroup("Laporan", listOf(item("Harian"), item("Retur")))),
        )
        val stok = DesktopSidebarGroup("Stok", listOf(item("Opname")))
        // A blank query keeps every group with its direct items only.
        assertEquals(
            listOf(listOf("Kasir", "Tagihan"), listOf("Opname")),
            saringGrupMenu(listOf(penjualan, stok), " ").map { (_, items) -> items.map { it.label } },
        )
        // A query searches sub-items after direct items and drops groups with no hit;
        // the group's own label is not matched.
        val hasil = saringGrupMenu(listOf(penjualan, stok), "an")
        // With "an", Tagihan and the sub-item Harian hit and Kasir, Retur and Opname miss, so Stok
        // has no hit and is dropped.
        assertEquals(listOf(penjualan), hasil.map { it.first })
        assertEquals(listOf("Tagihan", "Harian"), hasil.single().second.map { it.label })
        // A group's label alone never keeps it: "stok" matches no item, so the result is empty.
        assertTrue(saringGrupMenu(listOf(stok), "stok").isEmpty())
    }

    @Test
    fun grupRailTujuanTunggalDanKlikRail() {
        val satu = DesktopSidebarGroup("Dasbor", listOf(item("Ringkasan")), singleTarget = true)
        val tersembunyi = DesktopSidebarGroup("Pengaturan", listOf(item("Printer")), showInRail = false)
        assertEquals(listOf(satu), grupRail(listOf(satu, tersembunyi)))

        // Only a singleTarget group with exactly one item and no subgroups yields its very item,
        // checked by identity; each null case breaks one of these conditions.
        assertSame(satu.items.single(), tujuanTunggal(satu))
        assertNull(tujuanTunggal(DesktopSidebarGroup("A", listOf(item("x")))))
        assertNull(tujuanTunggal(DesktopSidebarGroup("A", listOf(item("x"), item("y")), singleTarget = true)))
        assertNull(
            tujuanTunggal(
                DesktopSidebarGroup(
                    "A", listOf(item("x")), singleTarget = true,
                    subgroups = listOf(DesktopSidebarSubGroup("S", listOf(item("y")))),
                )
            )
        )

        val jalan = mutableListOf<String>()
        jalankanKlikRail(true, { jalan += "layar" }, { jalan += "menu" })
        jalankanKlikRail(false, { jalan += "layar" }, { jalan += "menu" })
        // The first lambda runs when the flag is true and the second when it is false, once each,
        // in call order.
        assertEquals(listOf("layar", "menu"), jalan)
    }

    @Test
    fun perbaruiTerakhirDipakaiMemindahDanMembatasiEmpat() {
        val daftar = mutableListOf("A", "B", "C", "D")
        // An existing entry moves to the front while the others keep their order.
        perbaruiTerakhirDipakai(daftar, "C")
        assertEquals(listOf("C", "A", "B", "D"), daftar)
        // A new entry goes first and the list stays at four, dropping "D" from the end.
        perbaruiTerakhirDipakai(daftar, "E")
        assertEquals(listOf("E", "C", "A", "B"), daftar)
    }

    @Test
    fun posisiFlyoutRailDiKananIkonDanDijepitKeJendela() {
        val anchor = IntRect(0, 100, 64, 700)
        val jendela = IntSize(1000, 800)
        fun posisi(yIkon: Int, tinggi: Int) =
            PosisiFlyoutRail(12, yIkon, 16).calculatePosition(anchor, jendela, LayoutDirection.Ltr, IntSize(300, tinggi))
        // x is the anchor's right edge 64 plus 12 = 76, and y follows the icon's 300 because a
        // 200-tall flyout fits.
        assertEquals(IntOffset(76, 300), posisi(300, 200))
        // No icon position yet: the anchor's top plus the pad.
        assertEquals(IntOffset(76, 116), posisi(0, 200))
        // Kept inside the window, and at the pad when the flyout is taller than the window.
        assertEquals(IntOffset(76, 84), posisi(500, 700))
        // The 84 above is 800 − 700 − 16. A 790-tall flyout cannot leave 16 at both ends, so it
        // pins at the top pad 16, as does an icon y of 5 that lies above the pad.
        assertEquals(IntOffset(76, 16), posisi(500, 790))
        assertEquals(IntOffset(76, 16), posisi(5, 200))
    }
}
