/*
 * Pins the rules of the data grid's state code: number parsing, filter matching, comparison,
 * totals, paging, Escape handling, row styles, and saving and restoring a layout as text. The
 * first test calls the top-level functions with fixed inputs. The second builds a DataGridState
 * with three columns, the third not sortable, changes it, encodes its layout, and applies that
 * text to fresh states. n builds a cell value from display text and an optional numeric value.
 */
package snr.keikopos.global.desktop

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DataGridStateTest {
    private fun n(teks: String, angka: Double? = null) = DataGridNilai(teks, angka)

    @Test
    fun aturanMurniDataGridStateKt() {
        // dataGridKeAngka: titik ribuan, koma desimal, titik desimal; bentuk campur dan teks = null.
        assertEquals(1500.0, dataGridKeAngka(" 1.500 ")!!, 0.0)
        assertEquals(1000.5, dataGridKeAngka("1.000,50")!!, 0.0)
        assertEquals(1000.5, dataGridKeAngka("1000,5")!!, 0.0)
        // Only one digit follows the dot, so here the dot is a decimal point.
        assertEquals(1.5, dataGridKeAngka("1.5")!!, 0.0)
        assertEquals(-2000.0, dataGridKeAngka("-2.000")!!, 0.0)
        // A comma before a dot is rejected rather than guessed.
        assertNull(dataGridKeAngka("1,000.5"))
        assertNull(dataGridKeAngka("apel"))
        assertNull(dataGridKeAngka(""))

        // dataGridCocokFilter: operator numerik (angka atau teks yang bisa diurai), angka polos, substring.
        assertTrue(dataGridCocokFilter(n("1500", 1500.0), ">=1000"))
        assertFalse(dataGridCocokFilter(n("900", 900.0), ">=1000"))
        // The cell has no numeric value, so its text 2000 is parsed. The filter operand 1.000 is
        // read as 1000.
        assertTrue(dataGridCocokFilter(n("2000"), ">1.000"))
        assertTrue(dataGridCocokFilter(n("900", 900.0), "<=900"))
        assertFalse(dataGridCocokFilter(n("1500", 1500.0), "!=1500"))
        assertTrue(dataGridCocokFilter(n("1500", 1500.0), "=1.500"))
        // A bare number matches the cell's numeric value even though the text Rp1500 does not
        // contain 1.500.
        assertTrue(dataGridCocokFilter(n("Rp1500", 1500.0), "1.500"))
        assertTrue(dataGridCocokFilter(n("Apel Merah"), "MERAH"))
        // An operator followed by a non-number matches nothing.
        assertFalse(dataGridCocokFilter(n("Apel"), ">=x"))
        // The operand b is not a number, so <b falls back to a substring search and is found in
        // a<b.
        assertTrue(dataGridCocokFilter(n("a<b"), "<b"))
        // A blank filter matches any row.
        assertTrue(dataGridCocokFilter(n("apa saja"), "   "))

        // dataGridBandingkan: ANGKA numerik, jatuh ke teks kalau tak bisa diurai; TEKS tanpa peduli huruf.
        assertTrue(dataGridBandingkan(n("900"), n("10000"), DataGridTipe.ANGKA) < 0)
        assertTrue(dataGridBandingkan(n("900"), n("10000"), DataGridTipe.TEKS) > 0)
        // b cannot be parsed, so both values compare as text and b sorts after 10.
        assertTrue(dataGridBandingkan(n("b"), n("10"), DataGridTipe.ANGKA) > 0)
        // Without a type argument, the comparison ignores case.
        assertEquals(0, dataGridBandingkan(n("apel"), n("APEL")))

        // dataGridJumlahAngka: angka, lalu teks terurai, lalu 0.
        assertEquals(1001.5, dataGridJumlahAngka(listOf(n("x", 1.5), n("1.000"), n("apel"))), 0.0)

        // dataGridTujuanHalaman: 120 baris / 50 = 3 halaman; halaman di luar rentang dijepit.
        val tujuan = { aksi: DataGridHalamanAksi, h: Int -> dataGridTujuanHalaman(aksi, h, 50, 120) }
        assertEquals(DataGridHalaman(1, 0), tujuan(DataGridHalamanAksi.PERTAMA, 2))
        assertEquals(DataGridHalaman(3, 0), tujuan(DataGridHalamanAksi.TERAKHIR, 1))
        // Previous from page 1 stays on page 1, and next from page 3 stays on page 3.
        assertEquals(DataGridHalaman(1, 0), tujuan(DataGridHalamanAksi.SEBELUMNYA, 1))
        assertEquals(DataGridHalaman(3, 0), tujuan(DataGridHalamanAksi.BERIKUTNYA, 3))
        // Page 9 is out of range and is clamped to the last page, 3.
        assertEquals(DataGridHalaman(3, 0), tujuan(DataGridHalamanAksi.BERIKUTNYA, 9))
        // With zero rows, the last page is still 1.
        assertEquals(DataGridHalaman(1, 0), dataGridTujuanHalaman(DataGridHalamanAksi.TERAKHIR, 1, 50, 0))
        // 101 rows need 3 pages of 50.
        assertEquals(3, totalHalaman(101, 50))
        // Page 2 covers rows 51 to 100, counted from 1 and inclusive. Page 7 is clamped to the
        // last page, 101 to 120.
        assertEquals(51 to 100, rentangHalaman(2, 50, 120))
        assertEquals(101 to 120, rentangHalaman(7, 50, 120))
        // An empty list gives the range 0 to 0.
        assertEquals(0 to 0, rentangHalaman(1, 50, 0))

        // potongHalamanDaftar: satu halaman, halaman kelewat = halaman terakhir, perHalaman <= 0 = semua.
        val daftar = (1..120).toList()
        assertEquals((51..100).toList(), potongHalamanDaftar(daftar, 2, 50))
        // Page 9 is clamped to the last page, 101 to 120.
        assertEquals((101..120).toList(), potongHalamanDaftar(daftar, 9, 50))
        // A page size of 0 returns the whole list.
        assertEquals(daftar, potongHalamanDaftar(daftar, 2, 0))
        assertEquals(emptyList<Int>(), potongHalamanDaftar(emptyList<Int>(), 3, 50))

        // dataGridAksiEscape: baris aktif didahulukan, pilihan hanya dibersihkan bila bisa pilih.
        assertEquals(DataGridAksiEscape.LEPAS_BARIS_AKTIF, dataGridAksiEscape(false, true, true))
        assertEquals(DataGridAksiEscape.BERSIHKAN_PILIHAN, dataGridAksiEscape(true, false, true))
        assertNull(dataGridAksiEscape(false, false, true))
        assertNull(dataGridAksiEscape(true, false, false))

        // gayaBarisTabel: DICENTANG > AKTIF > HOVER > BIASA.
        assertEquals(GayaBarisTabel.DICENTANG, gayaBarisTabel(dicentang = true, aktif = true, disorot = true))
        assertEquals(GayaBarisTabel.AKTIF, gayaBarisTabel(dicentang = false, aktif = true, disorot = true))
        assertEquals(GayaBarisTabel.HOVER, gayaBarisTabel(dicentang = false, aktif = false, disorot = true))
        assertEquals(GayaBarisTabel.BIASA, gayaBarisTabel(dicentang = false, aktif = false, disorot = false))
    }

    /**
     * Each row is a string that serves as its own id and as the text of every cell. Column c
     * cannot be sorted.
     */
    private fun stateBaru() = DataGridState<String>(
        listOf(
            DataGridColumn("a", "A"),
            DataGridColumn("b", "B"),
            DataGridColumn("c", "C", bisaUrut = false),
        ),
        idBaris = { it },
        nilaiSel = { baris, _ -> DataGridNilai(baris) },
    )

    @Test
    fun tataLetakPulangPergi() {
        val asal = stateBaru()
        asal.geserLebar("a", 0.5f)
        asal.toggleKolom("c")
        // Two header clicks on b sort it ascending and then descending.
        asal.klikJudul("b")
        asal.klikJudul("b")
        // The filter row starts shown, so this toggle hides it.
        asal.toggleBarisFilter()
        val teks = asal.encodeTataLetak()

        val baru = stateBaru()
        baru.applyTataLetak(teks)
        // Widths and visibility survive the round trip together with the sort and the filter row.
        assertEquals(asal.columns, baru.columns)
        assertEquals(DataGridUrut("b", DataGridArah.DESC), baru.urut)
        assertFalse(baru.filterTampil)

        // Versi lain diabaikan utuh.
        val lain = stateBaru()
        // Changing the leading version tag makes the whole text be ignored. Defaults remain: no
        // sort, and the filter row shown.
        lain.applyTataLetak(teks.replaceFirst("v1", "v2"))
        assertEquals(stateBaru().columns, lain.columns)
        assertNull(lain.urut)
        assertTrue(lain.filterTampil)

        // Semua kolom tersembunyi: kolom pertama dinyalakan lagi; urut di kolom tak-bisa-urut dibuang.
        val kosong = stateBaru()
        // Semicolon-separated entries after the version tag. Here every column is marked hidden,
        // and the sort names c.
        kosong.applyTataLetak("v1;k:a=100,0;k:b=100,0;k:c=100,0;urut:c:ASC")
        // The first column is shown again, so at least one column stays visible.
        assertEquals(listOf(true, false, false), kosong.columns.map { it.tampil })
        // The sort on c is dropped because c cannot be sorted.
        assertNull(kosong.urut)
    }
}
