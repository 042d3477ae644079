@file:JvmName("DataGridStateKt")

package snr.keikopos.global.desktop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * State inti datagrid keikopos: kolom (lebar + visibilitas), urut, filter
 * per-kolom, pilih banyak, dan baris terbuka (master-detail). Kelas murni
 * (bukan Composable); id baris diambil lewat [idBaris], nilai sel lewat `nilaiSel`.
 */
class DataGridState<T>(
    private val kolomAwal: List<DataGridColumn>,
    val idBaris: (T) -> String,
    private val nilaiSel: (T, String) -> DataGridNilai,
) {
    var columns by mutableStateOf(kolomAwal)
        private set

    var urut by mutableStateOf<DataGridUrut?>(null)
        private set

    /** filter per-kolom: key -> teks kueri (dicocokkan lewat `dataGridCocokFilter`). */
    private var filterMap by mutableStateOf<Map<String, String>>(emptyMap())

    var terpilih by mutableStateOf<Set<String>>(emptySet())
        private set

    var terbuka by mutableStateOf<Set<String>>(emptySet())
        private set

    /** baris per halaman (default 50). */
    var perHalaman by mutableStateOf(PER_HALAMAN_BAWAAN)
        private set

    /** nomor halaman aktif, 1-based. ambil yang sudah di-clamp lewat [halamanEfektif]. */
    var halaman by mutableStateOf(1)
        private set

    /** baris filter per-kolom tampil (true) atau di-collapse (false). */
    var filterTampil by mutableStateOf(true)
        private set

    /** bertambah tiap reset tata letak atau hapus semua filter. */
    var versiFilter by mutableStateOf(0)
        private set

    val adaFilter: Boolean get() = filterMap.isNotEmpty()

    fun setBarisPerHalaman(n: Int) {
        // Zero or negative sizes are ignored, which keeps the page count math valid.
        if (n <= 0) return
        perHalaman = n
        halaman = 1
    }

    fun pindahKeHalaman(nomor: Int, totalBaris: Int) {
        halaman = nomor.coerceIn(1, totalHalaman(totalBaris, perHalaman))
    }

    fun halamanEfektif(totalBaris: Int): Int =
        halaman.coerceIn(1, totalHalaman(totalBaris, perHalaman))

    /**
     * Bagian [baris] untuk halaman aktif. Kalau daftar ndak lebih panjang dari
     * [perHalaman], dibalikin utuh (ndak disalin).
     */
    fun potongHalaman(baris: List<T>): List<T> {
        // This returns a subList view, not a copy, when paging is needed.
        if (perHalaman <= 0 || baris.size <= perHalaman) return baris
        // The page is clamped to the real page count. With perHalaman 50 and 120 rows, page 3
        // covers rows 100 to 119, and page 9 is treated as page 3.
        val h = halaman.coerceIn(1, totalHalaman(baris.size, perHalaman))
        val dari = (h - 1) * perHalaman
        return baris.subList(dari, min(baris.size, dari + perHalaman))
    }

    fun kolomTampil(): List<DataGridColumn> = columns.filter { it.tampil }

    // ── urut ──────────────────────────────────────────────────────────────

    fun klikJudul(key: String) {
        val kolom = columns.firstOrNull { it.key == key } ?: return
        if (!kolom.bisaUrut) return
        // Repeated clicks cycle through ASC, then DESC, then no sort. Clicking another column
        // always starts at ASC.
        urut = when {
            urut?.key != key -> DataGridUrut(key, DataGridArah.ASC)
            urut?.arah == DataGridArah.ASC -> DataGridUrut(key, DataGridArah.DESC)
            else -> null
        }
        // Page numbers no longer point at the same rows after sorting, so paging goes back to the
        // start.
        halaman = 1
    }

    // ── lebar + visibilitas kolom ─────────────────────────────────────────

    fun setLebar(key: String, bobot: Float) {
        columns = columns.map { c ->
            if (c.key == key) c.copy(lebar = bobot.coerceIn(c.lebarMin, c.lebarMaks)) else c
        }
    }

    /** callback drag resizer: +delta -> kolom membesar; selisihnya diambil dari
     *  kolom tetangga kanannya (kalau ada). */
    fun geserLebar(key: String, delta: Float) {
        // A key not in columns leaves the widths untouched.
        val i = columns.indexOfFirst { it.key == key }.takeIf { it >= 0 } ?: return
        val k = i + 1  // kolom kanan (tetangga), diperkecil/dibesarkan
        val kiri = columns[i]
        val baruKiri = (kiri.lebar + delta).coerceIn(kiri.lebarMin, kiri.lebarMaks)
        // The neighbour gives up what the left column actually gained after clamping, not the raw
        // delta. With lebar 1.0, lebarMaks 2.0 and delta 1.5, baruKiri is 2.0 and terpakai is 1.0.
        // Because the neighbour is clamped too, the sum of the two widths can still change.
        val terpakai = baruKiri - kiri.lebar
        // A drag that ends at a bound changes nothing, so no new list is published and nothing
        // recomposes.
        if (abs(terpakai) < 0.0001f) return
        val baru = columns.toMutableList()
        baru[i] = kiri.copy(lebar = baruKiri)
        // The last column has no right neighbour, so only its own width changes.
        if (k <= baru.lastIndex) {
            val kn = baru[k]
            baru[k] = kn.copy(lebar = (kn.lebar - terpakai).coerceIn(kn.lebarMin, kn.lebarMaks))
        }
        columns = baru
    }

    fun toggleKolom(key: String) {
        val kolom = columns.firstOrNull { it.key == key } ?: return
        // At least one column always stays visible.
        if (kolom.tampil && kolomTampil().size <= 1) return  // jangan biarin semua disembunyikan
        columns = columns.map { if (it.key == key) it.copy(tampil = !it.tampil) else it }
    }

    fun resetTataLetak() {
        columns = kolomAwal
        urut = null
        filterMap = emptyMap()
        filterTampil = true
        halaman = 1
        // This increments so observers can tell that filter text was cleared, even when the map
        // was already empty.
        versiFilter++
    }

    fun toggleBarisFilter() {
        filterTampil = !filterTampil
    }

    // ── filter per-kolom ──────────────────────────────────────────────────

    fun kueriFilter(key: String): String = filterMap[key] ?: ""

    fun setFilter(key: String, kueri: String) {
        // Blank text removes the key, so adaFilter only reflects filters that are really in use.
        filterMap = if (kueri.isBlank()) filterMap - key else filterMap + (key to kueri)
        // Filtering changes the row count, so the current page could go out of range.
        halaman = 1
    }

    fun hapusFilter() {
        filterMap = emptyMap()
        halaman = 1
        versiFilter++
    }

    // ── pilih banyak ──────────────────────────────────────────────────────

    fun togglePilih(id: String) {
        terpilih = if (id in terpilih) terpilih - id else terpilih + id
    }

    /** pilih/batal-pilih SEMUA baris yg lagi terlihat (setelah filter+urut). */
    fun togglePilihSemua(data: List<T>) {
        val terlihat = terapkan(data).map(idBaris).toSet()
        // If every visible row is already selected, they are all removed. Otherwise they are
        // added. Selections outside the current view are left alone. An empty view adds nothing.
        terpilih = if (terlihat.isNotEmpty() && terpilih.containsAll(terlihat)) terpilih - terlihat
        else terpilih + terlihat
    }

    fun bersihkanPilih() {
        terpilih = emptySet()
    }

    // ── baris terbuka (master-detail) ─────────────────────────────────────

    fun toggleBuka(id: String) {
        terbuka = if (id in terbuka) terbuka - id else terbuka + id
    }

    // ── data grid yg udah difilter + diurut ──

    fun terapkan(data: List<T>): List<T> {
        var hasil = data
        if (filterMap.isNotEmpty()) {
            // A row must match every active filter.
            hasil = hasil.filter { baris ->
                filterMap.all { (key, kueri) -> dataGridCocokFilter(nilaiSel(baris, key), kueri) }
            }
        }
        val u = urut
        if (u != null) {
            // urut hanya diterapkan kalau key-nya masih ada di `columns`;
            // `tipe` pembanding ikut kolom itu.
            if (columns.any { it.key == u.key }) {
                val tipe = columns.firstOrNull { it.key == u.key }?.tipe ?: DataGridTipe.TEKS
                val perbandingan = Comparator<T> { a, b ->
                    dataGridBandingkan(nilaiSel(a, u.key), nilaiSel(b, u.key), tipe)
                }
                // DESC uses the reversed comparator.
                hasil = if (u.arah == DataGridArah.ASC) hasil.sortedWith(perbandingan)
                else hasil.sortedWith(perbandingan.reversed())
            }
        }
        return hasil
    }

    fun nilai(baris: T, key: String): DataGridNilai = nilaiSel(baris, key)

    /** total kolom (jumlah angka, hanya bagian angkanya). */
    fun total(data: List<T>, key: String): Double =
        dataGridJumlahAngka(data.map { nilaiSel(it, key) })

    /** total kolom, tapi hanya baris yang lagi dipilih. */
    fun totalTerpilih(data: List<T>, key: String): Double =
        dataGridJumlahAngka(data.filter { idBaris(it) in terpilih }.map { nilaiSel(it, key) })

    fun ringkasan(jumlahAsal: Int, jumlahTampil: Int): String {
        // This gives "120 baris" when nothing is hidden and "40 dari 120 baris" when rows are
        // filtered out.
        val dasar = if (jumlahTampil == jumlahAsal) "$jumlahAsal baris"
        else "$jumlahTampil dari $jumlahAsal baris"
        val pilih = if (terpilih.isEmpty()) "" else " · ${terpilih.size} dipilih"
        val saring = if (adaFilter) " · ada filter" else ""
        return dasar + pilih + saring
    }

    // ── persistensi layout ────────────────────────────────────────────────

    /** Serialisasi lebar+visibilitas kolom + arah urut, ditambah `;filter:0`
     *  kalau baris filter disembunyikan. Filter per-field ndak ikut disimpan. */
    fun encodeTataLetak(): String {
        val s = StringBuilder().append(encodeDasar())
        if (!filterTampil) s.append(";filter:0")
        return s.toString()
    }

    /** [encodeTataLetak] TANPA `;filter:` — bagian yg juga dipakai di [kunciMesin]. */
    private fun encodeDasar(): String {
        val s = StringBuilder()
        s.append("v1")
        for (c in columns) {
            s.append(";k:").append(c.key).append('=')
                .append((c.lebar * 100).roundToInt()).append(',')
                .append(if (c.tampil) '1' else '0')
        }
        urut?.let { u -> s.append(";urut:").append(u.key).append(':').append(u.arah.name) }
        return s.toString()
    }

    /** Kunci dari [encodeDasar] ditambah filter per-field (diurut per key).
     *  Karakter `=`/`|` di dalam kueri bisa bikin dua kumpulan filter beda
     *  jatuh ke kunci yang sama. */
    fun kunciMesin(): String {
        val s = StringBuilder().append(encodeDasar())
        // Filters are sorted by key, so the same set of filters gives the same key whatever order
        // they were added in.
        for ((k, v) in filterMap.entries.sortedBy { it.key }) {
            s.append('|').append(k).append('=').append(v)
        }
        return s.toString()
    }

    /**
     * Terapin lebar/visibilitas kolom + arah urut di atas [columns] yang sudah
     * ada. Key yang ndak ada di [columns] diabaikan; kolom yang ndak disebut
     * di [teks] tetap seperti sekarang.
     */
    fun applyTataLetak(teks: String?) {
        if (teks.isNullOrBlank()) return
        val bagian = teks.split(';')
        if (bagian.firstOrNull() != "v1") return  // versi beda/rusak -> abaikan
        // Changes are gathered first and applied in one assignment at the end, so columns changes
        // only once. If the same key appears twice, the later entry wins.
        val ubahKolom = LinkedHashMap<String, Pair<Float, Boolean>>()  // key -> (lebar, tampil)
        var urutBaru: DataGridUrut? = null
        for (b in bagian.drop(1)) {
            when {
                b.startsWith("k:") -> {
                    val isi = b.removePrefix("k:")
                    val key = isi.substringBefore('=')
                    val nilai = isi.substringAfter('=', "")
                    val kolom = columns.firstOrNull { it.key == key } ?: continue
                    val persen = nilai.substringBefore(',').toFloatOrNull()
                    // A missing or unreadable percentage keeps the current width. Stored values
                    // are hundredths, so "123" becomes 1.23 before clamping.
                    val lebar = persen?.let { it / 100f } ?: kolom.lebar
                    // The flag is hidden only for exactly "0". A missing flag counts as visible.
                    val tampil = nilai.substringAfter(',', "1").trim() != "0"
                    ubahKolom[key] = lebar.coerceIn(kolom.lebarMin, kolom.lebarMaks) to tampil
                }
                b.startsWith("urut:") -> {
                    val isi = b.removePrefix("urut:")
                    val key = isi.substringBefore(':')
                    // An unknown direction name falls back to ASC instead of throwing.
                    val arah = runCatching {
                        DataGridArah.valueOf(isi.substringAfter(':', "ASC"))
                    }.getOrDefault(DataGridArah.ASC)
                    // A stored sort is kept only if the column still exists and can be sorted.
                    if (columns.any { it.key == key && it.bisaUrut }) {
                        urutBaru = DataGridUrut(key, arah)
                    }
                }
                b.startsWith("filter:") -> {
                    filterTampil = b.substringAfter(':') != "0"
                }
            }
        }
        val petaKolom = columns.map { k ->
            val ubah = ubahKolom[k.key] ?: return@map k
            k.copy(lebar = ubah.first, tampil = ubah.second)
        }
        // pengaman: jangan sampai semua kolom ke-hide -> kalau begitu,
        // nyalain kolom pertama lagi.
        val aman = if (petaKolom.any { it.tampil }) petaKolom
        else petaKolom.firstOrNull()?.let { pertama ->
            petaKolom.map { k -> if (k.key == pertama.key) k.copy(tampil = true) else k }
        } ?: return
        columns = aman
        // Text without an urut part clears the current sort.
        urut = urutBaru
        halaman = 1
    }
}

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
