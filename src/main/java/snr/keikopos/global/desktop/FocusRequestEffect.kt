package snr.keikopos.global.desktop

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

/** Minta fokus DataGrid setelah menunggu satu frame.
 * Kegagalan meminta fokus diabaikan. */
internal class FocusRequestEffect(
    private val fokus: FocusRequester,
) {
    suspend operator fun invoke() {
        // Waiting one frame lets the grid be laid out and attached before focus is requested.
        withFrameNanos { }
        runCatching { fokus.requestFocus() }
    }
}
