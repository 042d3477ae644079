/*
 * Holds the sizing rules for the layout: fixed breakpoints, scale factors, desktop zoom and
 * desktop density settings, all shared through one object. computeVisualScale and computeFontScale
 * turn a ResponsiveProfile into scale factors, and the phone-landscape case is delegated to
 * phoneLandscapeHeightScale. Saved zoom and density values are passed through normalisasiZoom and
 * normalisasiDensitas, so that any stored or typed value falls back to a valid step or a known
 * option.
 */
package snr.keikopos.global

import kotlin.math.roundToInt

object ResponsiveContract {
    /**
     * Computed once, when the object is first accessed, and kept for the life of the process.
     */
    val platformIsAndroid: Boolean = isAndroidPlatform()

    const val ANDROID_TABLET_MIN_SMALLEST_DP: Int = 520
    /**
     * Also the upper end of the phone-landscape height interpolation, where the scale reaches 1.0.
     */
    const val ANDROID_PHONE_LANDSCAPE_MAX_HEIGHT_DP: Int = 500
    const val ANDROID_TABLET_EXPANDED_MIN_WIDTH_DP: Int = 1000
    // --- Desktop ---
    // Lebar minimum 1280, lebar acuan 1366.
    const val DESKTOP_MIN_WIDTH_DP: Int = 1280
    const val DESKTOP_REFERENCE_WIDTH_DP: Int = 1366
    const val DESKTOP_LARGE_MIN_WIDTH_DP: Int = 1600
    const val DESKTOP_SECOND_PANEL_MIN_WIDTH_DP: Int = 1500
    const val DESKTOP_EXTRA_COLUMN_MIN_WIDTH_DP: Int = 1900
    const val WIDE_MIN_WIDTH_ANDROID_DP: Int = 850
    const val WIDE_MIN_WIDTH_DESKTOP_DP: Int = 800
    const val VISUAL_SCALE_ANDROID_TABLET: Float = 0.95f
    const val VISUAL_FONT_SCALE_ANDROID_TABLET: Float = 0.94f
    const val VISUAL_SCALE_DESKTOP_MEDIUM: Float = 0.93f
    const val VISUAL_SCALE_DEFAULT: Float = 1f

    // --- Pengaturan desktop: zoom UI + densitas ---
    // Zoom span 0,90–1,30 dengan langkah 0,05. Default 1,00 = acuan.
    const val DESKTOP_ZOOM_MIN: Float = 0.90f
    const val DESKTOP_ZOOM_MAX: Float = 1.30f
    const val DESKTOP_ZOOM_STEP: Float = 0.05f
    const val DESKTOP_ZOOM_DEFAULT: Float = 1.0f

    const val DESKTOP_DENSITY_RAPAT: String = "rapat"
    const val DESKTOP_DENSITY_NYAMAN: String = "nyaman"
    const val DESKTOP_DENSITY_LONGGA: String = "longgar"
    const val DESKTOP_DENSITY_DEFAULT: String = DESKTOP_DENSITY_RAPAT
    /**
     * Lists the only accepted density values, and normalisasiDensitas checks input against it.
     */
    val DESKTOP_DENSITY_PILIHAN: List<String> = listOf(
        DESKTOP_DENSITY_RAPAT,
        DESKTOP_DENSITY_NYAMAN,
        DESKTOP_DENSITY_LONGGA
    )

    /**
     * Trims and lowercases the input before matching it. For example, " Nyaman " gives "nyaman",
     * while null, blank or unknown text gives "rapat".
     */
    fun normalisasiDensitas(nilai: String?): String {
        val bersih = nilai?.trim()?.lowercase()
        return bersih?.takeIf { it in DESKTOP_DENSITY_PILIHAN } ?: DESKTOP_DENSITY_DEFAULT
    }

    fun densitasNyaman(nilai: String?): Boolean = normalisasiDensitas(nilai) == DESKTOP_DENSITY_NYAMAN

    fun densitasLonggar(nilai: String?): Boolean = normalisasiDensitas(nilai) == DESKTOP_DENSITY_LONGGA

    /**
     * Branch order matters: the desktop cases are checked before tablet and phone. A desktop
     * 1366dp wide gets 0.93, and one 1600dp or wider gets 1.0.
     */
    fun computeVisualScale(p: ResponsiveProfile, fixedDesktopScale: Boolean = false): Float = when {
        p.isDesktop && fixedDesktopScale -> VISUAL_SCALE_DEFAULT
        p.isDesktop -> if (p.widthDp >= DESKTOP_LARGE_MIN_WIDTH_DP) {
            VISUAL_SCALE_DEFAULT
        } else {
            VISUAL_SCALE_DESKTOP_MEDIUM
        }
        p.isTablet -> VISUAL_SCALE_ANDROID_TABLET
        p.isPhoneLandscape -> phoneLandscapeHeightScale(p.heightDp)
        else -> VISUAL_SCALE_DEFAULT
    }

    /**
     * For example, 1.12 / 0.05 = 22.4, which rounds to 22 and gives about 1.10. A value of 2.0
     * becomes 40 steps and is then clamped to 1.30.
     */
    fun normalisasiZoom(nilai: Float): Float {
        if (nilai.isNaN() || nilai.isInfinite()) return DESKTOP_ZOOM_DEFAULT
        // Bulatkan ke kelipatan langkah.
        val langkah = (nilai / DESKTOP_ZOOM_STEP).roundToInt()
        val bersih = langkah * DESKTOP_ZOOM_STEP
        return bersih.coerceIn(DESKTOP_ZOOM_MIN, DESKTOP_ZOOM_MAX)
    }

    /**
     * The current value is normalised first, so one step from an off-grid value lands on the grid.
     * arah is multiplied by the step size, so its sign sets the direction. For example, 1.30 with
     * arah = 1 gives 1.35, which is clamped back to 1.30.
     */
    fun zoomBerikutnya(sekarang: Float, arah: Int): Float =
        normalisasiZoom(normalisasiZoom(sekarang) + (arah * DESKTOP_ZOOM_STEP))

    /**
     * Only tablet landscape gets a smaller font scale; every other profile keeps 1.
     */
    fun computeFontScale(p: ResponsiveProfile): Float = when {
        p.isTabletLandscape -> VISUAL_FONT_SCALE_ANDROID_TABLET
        else -> 1f
    }

    /** Skala berbasis tinggi untuk HP/Android landscape (tinggi < 500dp). Kunci ke [1.0] di 500dp. */
    private const val PHONE_LANDSCAPE_HEIGHT_SCALE_BOTTOM_DP = 400
    /**
     * The formula reaches this floor at 380dp, because progress -0.2 gives 0.85 - 0.03 = 0.82. Any
     * lower height stays at 0.82.
     */
    private const val PHONE_LANDSCAPE_HEIGHT_SCALE_MIN = 0.82f

    /**
     * For example, 450dp gives progress 0.5 and a scale of 0.925. A height above 500dp gives
     * progress above 1 and is clamped to 1.0.
     */
    fun phoneLandscapeHeightScale(heightDp: Int): Float {
        // Interpolasi linear: 400dp → 0.85, 500dp → 1.0, dibatasi ke [min, 1.0].
        val progress = (heightDp - PHONE_LANDSCAPE_HEIGHT_SCALE_BOTTOM_DP).toFloat() /
            (ANDROID_PHONE_LANDSCAPE_MAX_HEIGHT_DP - PHONE_LANDSCAPE_HEIGHT_SCALE_BOTTOM_DP)
        return (0.85f + progress * 0.15f)
            .coerceIn(PHONE_LANDSCAPE_HEIGHT_SCALE_MIN, 1f)
    }
}
