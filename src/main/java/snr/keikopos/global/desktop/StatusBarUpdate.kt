package snr.keikopos.global.desktop

/** Update indikator status bar saat rentang/pilihan berubah.
 * Tidak menyentuh state grid — cuma merangkum ke DesktopStatus.baris. */
internal class StatusBarUpdate<Baris>(
    private val rentang: Pair<Int, Int>,
    private val barisPenuh: List<Baris>,
    private val seluruhData: List<Baris>,
    private val state: DataGridState<Baris>,
    /** Jumlah baris yang dihitung: [barisPenuh], atau totalLuar pada paginasi-luar. */
    private val jumlahBaris: Int,
) {
    suspend operator fun invoke() {
        // Example: range 1 to 50, 120 filtered rows, 300 rows in total, 3 checked gives "Baris
        // 1–50 dari 120 (total 300) · 3 dicentang".
        DesktopStatus.baris = buildString {
            append("Baris ${rentang.first}–${rentang.second} dari $jumlahBaris")
            // The total is shown only when a filter makes the full row count differ from all data.
            if (barisPenuh.size != seluruhData.size) {
                append(" (total ${seluruhData.size})")
            }
            if (state.terpilih.isNotEmpty()) {
                append(" · ${state.terpilih.size} dicentang")
            }
        }
    }
}
