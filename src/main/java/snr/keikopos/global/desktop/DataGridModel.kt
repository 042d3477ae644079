package snr.keikopos.global.desktop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.math.max
import kotlin.math.min

/** Nilai satu sel: [teks] untuk tampil/cari/urut teks, [angka] untuk urut/filter/total numerik. */
data class DataGridNilai(val teks: String, val angka: Double? = null)

/** Urutan aktif: kolom [key] dengan [arah]. */
data class DataGridUrut(val key: String, val arah: DataGridArah)

enum class DataGridArah { ASC, DESC }

enum class DataGridAlign { AWAL, TENGAH, AKHIR }

enum class DataGridTipe { TEKS, ANGKA, TANGGAL }

/** Hasil `Escape` pada grid (lihat [dataGridAksiEscape]). */
enum class DataGridAksiEscape { LEPAS_BARIS_AKTIF, BERSIHKAN_PILIHAN }

enum class DataGridHalamanAksi { PERTAMA, TERAKHIR, SEBELUMNYA, BERIKUTNYA }

/** Gaya latar satu baris tabel (lihat [gayaBarisTabel]). */
enum class GayaBarisTabel { BIASA, HOVER, AKTIF, DICENTANG }

/** Halaman tujuan (1-based) dan indeks baris aktif di halaman itu. */
data class DataGridHalaman(val halaman: Int, val barisAktif: Int)

/** Jumlah halaman untuk [totalBaris] baris, paling sedikit 1. */
fun totalHalaman(totalBaris: Int, perHalaman: Int): Int =
    if (perHalaman <= 0) 1 else max(1, (totalBaris + perHalaman - 1) / perHalaman)

/** Nomor baris pertama dan terakhir (1-based) yang tampil di [halaman]; `0 to 0` bila kosong. */
fun rentangHalaman(halaman: Int, perHalaman: Int, total: Int): Pair<Int, Int> {
    /**
     * With no rows, both ends are 0, even when halaman or perHalaman is out of range.
     */
    if (total <= 0) return 0 to 0
    /**
     * A page size of zero or less means no paging, so the range covers every row.
     */
    if (perHalaman <= 0) return 1 to total
    /**
     * Out-of-range page numbers are clamped, e.g. halaman 9 with 120 rows at 50 per page becomes
     * page 3.
     */
    val h = halaman.coerceIn(1, totalHalaman(total, perHalaman))
    /**
     * Example: page 3 at 50 per page with 120 rows gives 101 to 120, because the end is capped at
     * total.
     */
    return ((h - 1) * perHalaman + 1) to min(total, h * perHalaman)
}

/** Indikator status bar desktop. */
object DesktopStatus {
    /** Teks rentang baris grid ("Baris 1–50 dari 120"); null = tidak ada. */
    var baris by mutableStateOf<String?>(null)
}
