package snr.keikopos.global.desktop

/** Buka/tutup panel turunan baris. */
internal class ToggleRowOpen<Baris>(
    private val state: DataGridState<Baris>,
    private val id: String,
    private val terbukaBaris: Boolean,
    private val onBarisDibuka: (Baris) -> Unit,
    private val row: Baris,
) : () -> Unit {
    override fun invoke() {
        state.toggleBuka(id)
        // Muat detailnya saat panel baru dibuka.
        if (!terbukaBaris) onBarisDibuka(row)
    }
}
