package snr.keikopos.global.desktop

import androidx.compose.runtime.DisposableEffectResult

/** Saat dispose, hapus indikator "Baris X–Y dari N" dari status bar. */
internal class ClearRowStatus : DisposableEffectResult {
    override fun dispose() {
        // Only a status that starts with "Baris " is cleared, so text set by another screen is
        // left in place.
        if (DesktopStatus.baris?.startsWith("Baris ") == true) {
            DesktopStatus.baris = null
        }
    }
}
