@file:JvmName("DataGridStateKt")

package snr.keikopos.global.desktop

import kotlin.math.abs

// ---- Pilihan "tampil per halaman" -----------
val PILIHAN_PER_HALAMAN: List<Int> = listOf(10, 25, 50, 100, 200)

/** Jumlah baris per halaman bawaan. */
const val PER_HALAMAN_BAWAAN = 50

/** Jumlah baris per halaman untuk riwayat transaksi. */
const val PER_HALAMAN_RIWAYAT = 100

/** Opsi sort riwayat transaksi: kunci → label. */
val PILIHAN_SORT_RIWAYAT: List<Pair<String, String>> = listOf(
    "tanggal" to "Tanggal",
    "noTrx" to "No. Transaksi",
)

// Urutan operator: dua karakter dulu (">=", "<=", "!=") baru tunggal ("=", ">", "<"),
// supaya awalan terpanjang yang cocok lebih dulu.
private val PEMBANDING: List<String> = listOf(">=", "<=", "!=", "=", ">", "<")

/**
 * Tujuan `Escape` data grid: kalau ada baris aktif → lepas fokus baris (prioritas);
 * kalau tidak, bila bisa-pilih dan ada pilihan → bersihkan pilihan; selain itu → tak ada aksi. Murni.
 */
fun dataGridAksiEscape(bisaPilih: Boolean, adaBarisAktif: Boolean, adaPilihan: Boolean): DataGridAksiEscape? =
    when {
        // An active row wins even when selection is disabled.
        adaBarisAktif -> DataGridAksiEscape.LEPAS_BARIS_AKTIF
        bisaPilih && adaPilihan -> DataGridAksiEscape.BERSIHKAN_PILIHAN
        else -> null
    }

/**
 * Navigasi halaman: menghasilkan halaman tujuan untuk aksi pertama/terakhir/sebelumnya/berikutnya.
 * Halaman sekarang dijepit ke rentang `1..jumlah halaman`. Murni.
 */
fun dataGridTujuanHalaman(aksi: DataGridHalamanAksi, halaman: Int, perHalaman: Int, totalBaris: Int): DataGridHalaman {
    val jumlah = totalHalaman(totalBaris, perHalaman)
    // This relies on totalHalaman returning at least 1. coerceIn throws if jumlah is below 1.
    val h = halaman.coerceIn(1, jumlah)
    return when (aksi) {
        // Every result resets the second field to 0.
        DataGridHalamanAksi.PERTAMA -> DataGridHalaman(1, 0)
        DataGridHalamanAksi.TERAKHIR -> DataGridHalaman(jumlah, 0)
        DataGridHalamanAksi.SEBELUMNYA -> DataGridHalaman((h - 1).coerceAtLeast(1), 0)
        DataGridHalamanAksi.BERIKUTNYA -> DataGridHalaman((h + 1).coerceAtMost(jumlah), 0)
    }
}

/**
 * Potong satu halaman daftar lokal: `perHalaman <= 0` = tanpa batas (semua baris);
 * selain itu hanya baris halaman aktif. Halaman dijepit ke rentang `1..totalHalaman`
 * lewat [totalHalaman]. Generik di tipe baris.
 */
fun <T> potongHalamanDaftar(baris: List<T>, halaman: Int, perHalaman: Int): List<T> {
    if (perHalaman <= 0) return baris
    // Clamping to 1 keeps coerceIn valid for an empty list, and an out-of-range page snaps to the
    // last page. For example, 120 rows at 50 per page with page 9 gives page 3, rows 100 to 119.
    val total = totalHalaman(baris.size, perHalaman).coerceAtLeast(1)
    val aktif = halaman.coerceIn(1, total)
    val dari = (aktif - 1) * perHalaman
    return baris.drop(dari).take(perHalaman)
}

// ---- Parser angka + operator filter ("1.000" / "1.000,50" / "1000.5" / "1000,5") --
fun dataGridKeAngka(teks: String): Double? {
    val t = teks.trim().replace(" ", "")
    if (t.isEmpty()) return null
    // A single dot group such as "1.500" is read as thousands (1500), not as the decimal 1.5. Only
    // "1.5" or "1,5" give 1.5.
    if (Regex("^-?\\d{1,3}(\\.\\d{3})+$").matches(t)) return t.replace(".", "").toDoubleOrNull() // ribuan bertitik
    if (Regex("^-?\\d{1,3}(\\.\\d{3})+,\\d+$").matches(t)) return t.replace(".", "").replace(',', '.').toDoubleOrNull() // ribuan bertitik + desimal koma
    // Comma is treated as a decimal point, so "1000,5" becomes 1000.5. Mixed forms like "1,000.5"
    // return null.
    return t.replace(',', '.').toDoubleOrNull() // desimal titik atau koma
}

/**
 * Cocokkan satu nilai terhadap kueri filter: operator `>`,`<`,`>=`,`<=`,`=`,`!=` di depan
 * kueri dibandingkan secara numerik; bila operator atau nilainya bukan angka, kueri
 * dicocokkan sebagai angka polos lalu sebagai substring case-insensitif.
 * `[nilai.angka]` dipakai kalau ada, selain itu diurai dari `[nilai.teks]`. Murni.
 */
fun dataGridCocokFilter(nilai: DataGridNilai, kueri: String): Boolean {
    val q = kueri.trim()
    if (q.isEmpty()) return true
    // The two-character operators come first in PEMBANDING, so ">=5" is read as ">=" and not as
    // ">" followed by "=5".
    val pembanding = PEMBANDING.firstOrNull { q.startsWith(it) }
    if (pembanding != null) {
        val target = dataGridKeAngka(q.removePrefix(pembanding))
        val angkaNilai = nilai.angka ?: dataGridKeAngka(nilai.teks)
        // If either side is not a number, the comparison is skipped and the whole query, operator
        // included, falls through to the plain-number and substring checks.
        if (target != null && angkaNilai != null) {
            return when (pembanding) {
                ">=" -> angkaNilai >= target
                "<=" -> angkaNilai <= target
                "!=" -> abs(angkaNilai - target) >= 0.005
                ">" -> angkaNilai > target
                "<" -> angkaNilai < target
                "=" -> abs(angkaNilai - target) < 0.005
                else -> false
            }
        }
    }
    val polos = dataGridKeAngka(q)
    val angkaNilai = nilai.angka
    // Plain-number matching uses only nilai.angka, not parsed text, and allows a tolerance under
    // 0.005, so "1.000" matches 1000.0.
    if (polos != null && angkaNilai != null && abs(angkaNilai - polos) < 0.005) return true
    return nilai.teks.contains(q, ignoreCase = true)
}

/**
 * Bandingkan dua nilai sel untuk sort: kalau `tipe` ANGKA dan keduanya angka → komparasi
 * numerik (presisi double), selain itu → komparasi string case-insensitif. Murni.
 */
fun dataGridBandingkan(a: DataGridNilai, b: DataGridNilai, tipe: DataGridTipe = DataGridTipe.TEKS): Int {
    if (tipe == DataGridTipe.ANGKA) {
        val x = a.angka ?: dataGridKeAngka(a.teks)
        val y = b.angka ?: dataGridKeAngka(b.teks)
        // If either value cannot be parsed, the compare falls back to text even for ANGKA columns.
        if (x != null && y != null) return x.compareTo(y)
    }
    return a.teks.compareTo(b.teks, ignoreCase = true)
}

/**
 * Jumlah angka sebuah daftar nilai. Untuk tiap nilai: `angka` kalau ada, selain itu
 * `dataGridKeAngka(teks)`, selain itu 0 (teks non-angka = 0). Murni.
 */
fun dataGridJumlahAngka(daftar: List<DataGridNilai>): Double =
    daftar.fold(0.0) { acc, v -> acc + (v.angka ?: dataGridKeAngka(v.teks) ?: 0.0) }

/**
 * Gaya satu baris tabel berdasar status, dengan prioritas DICENTANG > AKTIF > HOVER > BIASA. Murni.
 */
fun gayaBarisTabel(dicentang: Boolean, aktif: Boolean, disorot: Boolean): GayaBarisTabel =
    when {
        dicentang -> GayaBarisTabel.DICENTANG
        aktif -> GayaBarisTabel.AKTIF
        disorot -> GayaBarisTabel.HOVER
        else -> GayaBarisTabel.BIASA
    }
