package snr.keikopos.global.desktop

/** Klik kolom centang = balik status pilih baris [id]. */
internal class ToggleRowSelection(
    private val state: DataGridState<*>,
    private val id: String,
) : (Boolean) -> Unit {
    /**
     * The checkbox value is ignored; the state is flipped by id, so the result depends on the
     * current state rather than on v.
     */
    override fun invoke(v: Boolean) = state.togglePilih(id)
}
