package snr.keikopos.global.desktop

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/** Klik baris = jadikan baris aktif, lalu minta fokus grid.
 * Kegagalan meminta fokus diabaikan. */
internal class FocusRowAction(
    private val nomorBaris: Int,
    private val barisAktif: MutableState<Int>,
    private val fokus: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        // The row becomes active even when the focus request below fails.
        barisAktif.value = nomorBaris
        runCatching { fokus.requestFocus() }
    }
}
