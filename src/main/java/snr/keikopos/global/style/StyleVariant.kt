package snr.keikopos.global.style

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf

/** Varian gaya tampilan yang dipasang [snr.keikopos.theme.KeikoTheme]. */
enum class StyleVariant {
    Default,
    Glass,
    Ios,
    Clean;

    /**
     * Only Glass counts as glass; Ios and Clean do not.
     */
    val isGlass: Boolean get() = this == Glass
}

/** Varian gaya aktif; bawaannya [StyleVariant.Default] agar preview tanpa tema tetap jalan. */
val LocalStyleVariant = staticCompositionLocalOf { StyleVariant.Default }

/**
 * Reads the local without writing to composition; true only under the Ios variant.
 */
@Composable
@ReadOnlyComposable
fun isIosStyle(): Boolean = LocalStyleVariant.current == StyleVariant.Ios

/**
 * True only under the Clean variant.
 */
@Composable
@ReadOnlyComposable
fun isCleanStyle(): Boolean = LocalStyleVariant.current == StyleVariant.Clean
