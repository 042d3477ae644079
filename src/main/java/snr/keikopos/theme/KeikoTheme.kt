/*
 * Builds the app theme in three steps. It picks one of eight prebuilt Material color schemes from
 * the style variant and the dark flag, then derives the extra colors from that same scheme, and
 * replaces five of them with glass values when the variant is Glass. The style variant and the
 * extras reach callers through composition locals, which KeikoTheme.extraColors and the style
 * helpers read. Outside any KeikoTheme, the extras fall back to the light default scheme.
 */
package snr.keikopos.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.style.LocalStyleVariant
import snr.keikopos.global.style.StyleVariant
import snr.keikopos.global.style.glassBorderColor
import snr.keikopos.global.style.glassContainerColor
import snr.keikopos.global.style.glassContainerColorFocused
import snr.keikopos.global.style.glassFloatingColor
import snr.keikopos.global.style.glassInputUnfocusedBorderColor

/** Warna tambahan di luar [ColorScheme] Material. */
data class KeikoExtraColors(
    val aksiSuccess: Color,
    val aksiInfo: Color,
    val aksiWarning: Color,
    val surfaceFloating: Color,
    val surfaceBorder: Color,
    val inputBorderUnfocused: Color,
    val inputContainer: Color,
    val inputContainerFocused: Color,
    val barisHover: Color,
    val barisTerpilih: Color,
    val surfaceHeader: Color,
)

/**
 * Three action colors are fixed constants that ignore the scheme, and the rest follow scheme
 * roles. Row hover and selection come from primary through the alpha tokens, at alpha 0.06 and
 * 0.12, so a selected row is twice as opaque as a hovered one.
 */
private fun warnaTambahan(skema: ColorScheme) = KeikoExtraColors(
    aksiSuccess = AksiSuccess,
    aksiInfo = AksiInfo,
    aksiWarning = AksiWarning,
    surfaceFloating = skema.surface,
    surfaceBorder = skema.outlineVariant,
    inputBorderUnfocused = skema.outline,
    inputContainer = skema.surfaceVariant,
    inputContainerFocused = skema.surface,
    barisHover = isianSangatLembut(skema.primary),
    barisTerpilih = isianLembut(skema.primary),
    surfaceHeader = skema.surfaceVariant,
)

// Warna onPrimary/onSecondary/onError diambil dari palet skema itu sendiri: yang paling terbaca
// di atas isi tombolnya (isi glass gelap tembus pandang di atas latar gelap, jadi labelnya terang).
private val SkemaBawaanTerang = lightColorScheme(
    primary = Primary, secondary = Violet, tertiary = NeonAqua,
    background = LightBackground, surface = LightSurface, surfaceVariant = LightSurfaceAlt,
    onBackground = LightOnSurface, onSurface = LightOnSurface, onSurfaceVariant = LightOnSurfaceVariant,
    outline = LightOnSurfaceVariant, outlineVariant = LightSurfaceAlt, error = CleanLightError,
    onPrimary = LightOnSurface, onSecondary = LightOnSurface, onError = LightSurface,
)
/**
 * onPrimary, onSecondary and onError all use DarkBackground, the same color as the screen
 * background.
 */
private val SkemaBawaanGelap = darkColorScheme(
    primary = Primary, secondary = Violet, tertiary = NeonAqua,
    background = DarkBackground, surface = SurfaceDark, surfaceVariant = SurfaceDarkHigh,
    onBackground = TextHighDark, onSurface = TextHighDark, onSurfaceVariant = TextMediumDark,
    outline = TextMutedDark, outlineVariant = SurfaceDarkAlt, error = ErrorSoft,
    onPrimary = DarkBackground, onSecondary = DarkBackground, onError = DarkBackground,
)
/**
 * outline and outlineVariant share one color, and every on-color reuses the surface color.
 */
private val SkemaGlassTerang = lightColorScheme(
    primary = GlassLightPrimary, secondary = GlassLightSecondary, tertiary = GlassLightTertiary,
    background = GlassLightBackground, surface = GlassLightSurface, surfaceVariant = GlassLightSurfaceAlt,
    onBackground = GlassLightText, onSurface = GlassLightText, onSurfaceVariant = GlassLightTextDim,
    outline = GlassLightOutline, outlineVariant = GlassLightOutline, error = GlassLightError,
    onPrimary = GlassLightSurface, onSecondary = GlassLightSurface, onError = GlassLightSurface,
)
/**
 * Unlike the other dark schemes, the on-colors here reuse the text color GlassText and not the
 * background.
 */
private val SkemaGlassGelap = darkColorScheme(
    primary = GlassPrimary, secondary = GlassSecondary, tertiary = GlassTertiary,
    background = GlassBackground, surface = GlassSurface, surfaceVariant = GlassSurfaceAlt,
    onBackground = GlassText, onSurface = GlassText, onSurfaceVariant = GlassTextDim,
    outline = GlassOutline, outlineVariant = GlassOutline, error = GlassError,
    onPrimary = GlassText, onSecondary = GlassText, onError = GlassText,
)
/**
 * The on-colors use the surface color, while the dark Ios scheme below uses the background color.
 */
private val SkemaIosTerang = lightColorScheme(
    primary = IosLightPrimary, secondary = IosLightIndigo, tertiary = IosLightTeal,
    background = IosLightBackground, surface = IosLightSurface, surfaceVariant = IosLightSurfaceSecondary,
    onBackground = IosLightLabel, onSurface = IosLightLabel, onSurfaceVariant = IosLightSecondaryLabel,
    outline = IosLightTertiaryLabel, outlineVariant = IosLightSeparator, error = IosLightRed,
    onPrimary = IosLightSurface, onSecondary = IosLightSurface, onError = IosLightSurface,
)
private val SkemaIosGelap = darkColorScheme(
    primary = IosDarkPrimary, secondary = IosDarkIndigo, tertiary = IosDarkTeal,
    background = IosDarkBackground, surface = IosDarkSurface, surfaceVariant = IosDarkSurfaceSecondary,
    onBackground = IosDarkLabel, onSurface = IosDarkLabel, onSurfaceVariant = IosDarkSecondaryLabel,
    outline = IosDarkTertiaryLabel, outlineVariant = IosDarkSeparator, error = IosDarkRed,
    onPrimary = IosDarkBackground, onSecondary = IosDarkBackground, onError = IosDarkBackground,
)
/**
 * No secondary, tertiary or onSecondary is given, so those roles keep the defaults of
 * lightColorScheme.
 */
private val SkemaCleanTerang = lightColorScheme(
    primary = CleanLightPrimary,
    background = CleanLightBackground, surface = CleanLightSurface, surfaceVariant = CleanLightSurfaceAlt,
    onBackground = CleanLightText, onSurface = CleanLightText, onSurfaceVariant = CleanLightTextDim,
    outline = CleanLightOutlineKuat, outlineVariant = CleanLightOutline, error = CleanLightError,
    onPrimary = CleanLightSurface, onError = CleanLightSurface,
)
/**
 * outline reuses the dim text color, so outlines and secondary text have the same color in dark
 * Clean.
 */
private val SkemaCleanGelap = darkColorScheme(
    primary = CleanDarkPrimary,
    background = CleanDarkBackground, surface = CleanDarkSurface, surfaceVariant = CleanDarkSurfaceAlt,
    onBackground = CleanDarkText, onSurface = CleanDarkText, onSurfaceVariant = CleanDarkTextDim,
    outline = CleanDarkTextDim, outlineVariant = CleanDarkOutline, error = CleanDarkError,
    onPrimary = CleanDarkBackground, onError = CleanDarkBackground,
)

/**
 * Each (variant, dark) pair returns one top-level scheme, so repeated calls give the same
 * instance. The when has no else branch, so a new StyleVariant entry will not compile until it is
 * mapped here.
 */
private fun skemaWarna(varian: StyleVariant, gelap: Boolean): ColorScheme = when (varian) {
    StyleVariant.Default -> if (gelap) SkemaBawaanGelap else SkemaBawaanTerang
    StyleVariant.Glass -> if (gelap) SkemaGlassGelap else SkemaGlassTerang
    StyleVariant.Ios -> if (gelap) SkemaIosGelap else SkemaIosTerang
    StyleVariant.Clean -> if (gelap) SkemaCleanGelap else SkemaCleanTerang
}

/** Bawaan terang, agar preview tanpa [KeikoTheme] tetap tergambar. */
private val LocalKeikoExtraColors = staticCompositionLocalOf { warnaTambahan(SkemaBawaanTerang) }

/**
 * Shares its name with the composable below. extraColors reads whatever the innermost KeikoTheme
 * provided.
 */
object KeikoTheme {
    val extraColors: KeikoExtraColors
        @Composable @ReadOnlyComposable get() = LocalKeikoExtraColors.current
}

/**
 * Tema KeikoPOS: skema warna dari palet `Color.kt` sesuai [styleVariant] dan mode gelap/terang,
 * tipografi desktop saat layout desktop aktif, varian gaya, dan [KeikoTheme.extraColors].
 */
@Composable
fun KeikoTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    styleVariant: StyleVariant = StyleVariant.Default,
    content: @Composable () -> Unit,
) {
    // With no argument, darkTheme follows the system setting, and the same skema object feeds both
    // MaterialTheme and the extras below.
    val skema = skemaWarna(styleVariant, darkTheme)
    // Typography is picked once at this point, from what CommonUiDimens reports about the desktop
    // layout.
    MaterialTheme(
        colorScheme = skema,
        typography = if (CommonUiDimens.isDesktopLayoutActive()) getDesktopTypography() else getTypography(),
    ) {
        // Provided inside MaterialTheme, so content sees the variant passed in rather than the
        // Default fallback, including the isIosStyle and isCleanStyle helpers.
        CompositionLocalProvider(LocalStyleVariant provides styleVariant) {
            // Built from the same scheme that MaterialTheme received, so apart from the glass
            // overrides the extras always match the active colors.
            val dasar = warnaTambahan(skema)
            // Nilai glass dibaca setelah MaterialTheme terpasang: getter-nya memilih gelap/terang
            // dari latar skema.
            val tambahan = if (styleVariant.isGlass) dasar.copy(
                surfaceFloating = glassFloatingColor,
                surfaceBorder = glassBorderColor,
                inputBorderUnfocused = glassInputUnfocusedBorderColor,
                inputContainer = glassContainerColor,
                inputContainerFocused = glassContainerColorFocused,
            ) else dasar
            // This is the innermost provider, so content sees the style variant and the extras
            // together.
            CompositionLocalProvider(LocalKeikoExtraColors provides tambahan, content = content)
        }
    }
}
