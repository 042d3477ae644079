package snr.keikopos.global

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import snr.keikopos.global.style.AppLayoutState
import snr.keikopos.global.style.LayoutMode

/** Profil layar hasil [classifyResponsiveProfile]. */
data class ResponsiveProfile(
    val isDesktop: Boolean,
    val isTablet: Boolean,
    val isPhoneLandscape: Boolean,
    val isTabletLandscape: Boolean,
    val widthDp: Int,
    val heightDp: Int,
)

/**
 * Menggolongkan jendela menurut ambang [ResponsiveContract]: selain Android selalu desktop;
 * di Android, sisi terpendek dari 520dp ke atas berarti tablet, dan landscape dengan tinggi di
 * bawah 500dp berarti HP landscape.
 */
fun classifyResponsiveProfile(isAndroid: Boolean, windowWidthDp: Int, windowHeightDp: Int): ResponsiveProfile {
    /**
     * A square window counts as portrait.
     */
    val landscape = windowWidthDp > windowHeightDp
    /**
     * Using the shortest side keeps the result the same after rotation: 600×1000 is a tablet in
     * both orientations.
     */
    val tablet = isAndroid &&
        minOf(windowWidthDp, windowHeightDp) >= ResponsiveContract.ANDROID_TABLET_MIN_SMALLEST_DP
    /**
     * Phone landscape excludes tablets, and a desktop never gets the tablet or phone flags.
     */
    return ResponsiveProfile(
        isDesktop = !isAndroid,
        isTablet = tablet,
        isPhoneLandscape = isAndroid && !tablet && landscape &&
            windowHeightDp < ResponsiveContract.ANDROID_PHONE_LANDSCAPE_MAX_HEIGHT_DP,
        isTabletLandscape = tablet && landscape,
        widthDp = windowWidthDp,
        heightDp = windowHeightDp,
    )
}

/**
 * Truncates toward zero: 12.9dp becomes 12.
 */
fun dpToInt(dp: Dp): Int = dp.value.toInt()

/** Benar hanya bila JVM ini berjalan di Android. */
fun isAndroidPlatform(): Boolean =
    System.getProperty("java.vm.vendor").orEmpty().contains("Android", ignoreCase = true)

/** Profil jendela terakhir yang dihitung [ResponsiveScaleBox]. */
object AppViewportState {
    // Null until `ResponsiveScaleBox` has measured the window for the first time.
    val profile = mutableStateOf<ResponsiveProfile?>(null)

    // Recomputed when `profile` changes. The platform check is a plain value, not state.
    private val lebar = derivedStateOf {
        val p = profile.value
        val batas = if (CommonUiDimens.isAndroid()) {
            ResponsiveContract.WIDE_MIN_WIDTH_ANDROID_DP
        } else {
            ResponsiveContract.WIDE_MIN_WIDTH_DESKTOP_DP
        }
        // Sebelum ada profil, desktop dianggap lebar.
        if (p == null) !CommonUiDimens.isAndroid() else p.widthDp >= batas
    }

    // Returns the same derived State every call, so all readers observe one value.
    fun isWideScreenState(): State<Boolean> = lebar
}

/** Ukuran dan penanda layout bersama komponen UI. */
object CommonUiDimens {
    val cornerSm = 6.dp
    val cornerMd = 10.dp
    val iconGlyphSize = 20.dp
    val minLebarInput = 160.dp
    val spacingXXs = 2.dp
    val spacingXs = 4.dp
    val spacingSm = 8.dp
    val spacingMd = 12.dp
    val spacingLg = 16.dp

    fun isDesktopLayoutActive(): Boolean = AppLayoutState.currentState.value == LayoutMode.Desktop

    fun isAndroid(): Boolean = ResponsiveContract.platformIsAndroid

    fun isTabletLandscape(): Boolean = AppViewportState.profile.value?.isTabletLandscape == true

    fun isAndroidPhoneLandscapeState(): Boolean =
        isAndroid() && AppViewportState.profile.value?.isPhoneLandscape == true
}
