package snr.keikopos.global.style

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import snr.keikopos.global.ResponsiveContract

/** Mode tata letak aplikasi. */
enum class LayoutMode {
    Desktop,
    Narrow
}

/** Mode tata letak aktif; diatur aplikasi, dibaca pustaka secara reaktif. */
object AppLayoutState {
    /**
     * Desktop holds until the app sets mode.
     */
    private val _mode = mutableStateOf(LayoutMode.Desktop)

    /**
     * Read-only view of the same state. Composables that read it recompose when mode is set.
     */
    val currentState: State<LayoutMode> get() = _mode

    var mode: LayoutMode
        get() = _mode.value
        set(v) { _mode.value = v }
}

/** Zoom UI desktop pilihan pengguna. */
object AppZoomState {
    /**
     * The initial value is not passed through normalisasiZoom; only assignments through the setter
     * are normalised.
     */
    private val _zoom = mutableStateOf(ResponsiveContract.DESKTOP_ZOOM_DEFAULT)

    /** Setter menormalkan nilai lewat [ResponsiveContract.normalisasiZoom]. */
    var desktopZoom: Float
        get() = _zoom.value
        set(v) { _zoom.value = ResponsiveContract.normalisasiZoom(v) }
}

/** Ukuran dasar layar sempit. */
object NarrowDimens {
    val touchTarget = 48.dp
    val narrowCorner = 12.dp
    val screenGutter = 12.dp
    val itemGap = 8.dp
}
