/*
 * Scrolls the list, with animation, to the shared active row, skipping -1 or any index past the
 * current rows.
 */
package snr.keikopos.global.desktop

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/** Gulir daftar ke baris aktif bila indeksnya valid. */
internal class ScrollToActiveRow<Baris>(
    private val baris: List<Baris>,
    private val stateDaftar: LazyListState,
    private val barisAktif: MutableState<Int>,
) {
    suspend operator fun invoke() {
        if (barisAktif.value in baris.indices) {
            stateDaftar.animateScrollToItem(barisAktif.value)
        }
    }
}
