package snr.keikopos.global.desktop

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import snr.keikopos.theme.KeikoTheme

/**
 * Warna latar baris murni dari enum: `hover`/`aktif` pakai `barisHover`,
 * `dicentang` pakai `barisTerpilih`; bila warna tema transparan, dipakai warna aksen tipis.
 */
@Composable
private fun warnaBarisTabel(gaya: GayaBarisTabel): Color {
    val aksen = MaterialTheme.colorScheme.primary
    // A zero-alpha theme colour would make hover invisible, so the accent at 6% opacity stands in.
    val hover = KeikoTheme.extraColors.barisHover.takeIf { it.alpha > 0f } ?: aksen.copy(alpha = 0.06f)
    // 10% stays stronger than hover's 6%, keeping checked rows distinct.
    val terpilih = KeikoTheme.extraColors.barisTerpilih.takeIf { it.alpha > 0f } ?: aksen.copy(alpha = 0.10f)
    return when (gaya) {
        GayaBarisTabel.BIASA -> Color.Transparent
        GayaBarisTabel.HOVER, GayaBarisTabel.AKTIF -> hover
        GayaBarisTabel.DICENTANG -> terpilih
    }
}
