package snr.keikopos.global

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/**
 * Mode kepadatan tabel global. 3 nilai:
 *  - "rapat" (default): tinggi baris 30
 *  - "nyaman": tinggi baris 38
 *  - "longgar": tinggi baris 44
 */
object DesktopDensity {
    private val _nilai = mutableStateOf(ResponsiveContract.DESKTOP_DENSITY_DEFAULT)

    /** State reaktif mode aktif. */
    val nilaiState: State<String> get() = _nilai

    /**
     * The setter normalizes the input first, so state holds only normalized values; the getter
     * returns whatever was stored.
     */
    var nilai: String
        get() = _nilai.value
        set(v) { _nilai.value = ResponsiveContract.normalisasiDensitas(v) }

    /**
     * Exact string comparisons; any other stored value counts as neither.
     */
    val nyaman get() = _nilai.value == ResponsiveContract.DESKTOP_DENSITY_NYAMAN
    val longgar get() = _nilai.value == ResponsiveContract.DESKTOP_DENSITY_LONGGA
}
