/*
 * Supplies the colors, brushes and backdrop for the glass look in Compose UI. Each composable
 * getter below reads the current theme through isGlassDark and returns the dark or light member of
 * a palette pair, so callers pass no mode. isGlassStyle reads a separate style flag and here only
 * gates glassCardBorder. GlassBackground draws a vertical base gradient under three radial blobs,
 * then its content on top. The getters are ReadOnlyComposable, so they only read composition state
 * and never write it.
 */
package snr.keikopos.global.style

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp
import snr.keikopos.theme.GlassLightPrimary
import snr.keikopos.theme.GlassLightSecondary
import snr.keikopos.theme.GlassPrimary
import snr.keikopos.theme.GlassSecondary

// ─── Glass context flag ───────────────────────────────────────
val isGlassStyle: Boolean
    /**
     * True only when the StyleVariant provided through LocalStyleVariant reports isGlass.
     */
    @Composable @ReadOnlyComposable get() = LocalStyleVariant.current.isGlass

val isGlassDark: Boolean
    /**
     * Depends only on the MaterialTheme background, not on isGlassStyle, so it also classifies
     * non-glass themes. Relative luminance below 0.5 counts as dark; the backdrop's 0xFF0B0F1E
     * comes out near 0.005, which is dark.
     */
    @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.background.luminance() < 0.5f

// ─── Palette ──────────────────────────────────────────────────
// Light: frosted white.
val GlassSurfaceColorDark  = Color(0xE6141A33)         // #141A33 @ 90%
/**
 * The E6 alpha byte is 230 of 255.
 */
val GlassSurfaceColorLight = Color(0xE6FFFFFF)         // #FFFFFF @ 90%
val GlassFloatingColorDark  = Color(0xFF2A3048)
val GlassFloatingColorLight = Color(0xFFFFFFFF)
/**
 * Dark borders are a faint white line, while light borders use an opaque tint.
 */
val GlassBorderColorDark   = Color.White.copy(alpha = 0.18f)
val GlassBorderColorLight  = Color(0xFFD8DEEF)

// Inputs: slightly more opaque in light.
val GlassInputContainerDark   = Color.White.copy(alpha = 0.06f)
val GlassInputContainerLight  = Color.White.copy(alpha = 0.35f)
val GlassInputContainerFocusedDark  = Color.White.copy(alpha = 0.10f)
val GlassInputContainerFocusedLight = Color.White.copy(alpha = 0.55f)

// Input border: theme accent when focused.
val GlassInputBorderDark  = GlassPrimary.copy(alpha = 0.90f)
val GlassInputBorderLight = GlassLightPrimary
val GlassInputUnfocusedBorderDark  = Color.White.copy(alpha = 0.22f)
val GlassInputUnfocusedBorderLight = Color(0xFFB9C2DA)

// ─── Gradients ────────────────────────────────────────────────

/** 135° surface gradient: top-left bright shimmer → bottom-right darker */
val glassSurfaceGradient: Brush
    @Composable @ReadOnlyComposable get() = if (isGlassDark)
        /**
         * linearGradient with no offsets runs from the top-left to the bottom-right of the drawn
         * bounds. Dark mode uses 10% to 4% white, and light mode uses 65% to 45% white, so light
         * surfaces read as more frosted.
         */
        Brush.linearGradient(listOf(Color.White.copy(alpha = 0.10f), Color.White.copy(alpha = 0.04f)))
    else
        Brush.linearGradient(listOf(Color.White.copy(alpha = 0.65f), Color.White.copy(alpha = 0.45f)))

/** Surface border — subtle glass edge */
val glassBorderColor: Color
    /**
     * Shared by glassCardBorder, so changing a border color here also changes every card edge.
     */
    @Composable @ReadOnlyComposable get() = if (isGlassDark) GlassBorderColorDark else GlassBorderColorLight

val glassSurfaceColor: Color
    @Composable @ReadOnlyComposable get() = if (isGlassDark) GlassSurfaceColorDark else GlassSurfaceColorLight

val glassFloatingColor: Color
    @Composable @ReadOnlyComposable get() = if (isGlassDark) GlassFloatingColorDark else GlassFloatingColorLight

val glassContainerColor: Color
    /**
     * The container alpha rises on focus, from 6% to 10% in dark and from 35% to 55% in light,
     * which gives a focused field a visible lift.
     */
    @Composable @ReadOnlyComposable get() = if (isGlassDark) GlassInputContainerDark else GlassInputContainerLight

val glassContainerColorFocused: Color
    @Composable @ReadOnlyComposable get() = if (isGlassDark) GlassInputContainerFocusedDark else GlassInputContainerFocusedLight

val glassInputBorderColor: Color
    @Composable @ReadOnlyComposable get() = if (isGlassDark) GlassInputBorderDark else GlassInputBorderLight

val glassInputUnfocusedBorderColor: Color
    @Composable @ReadOnlyComposable get() = if (isGlassDark) GlassInputUnfocusedBorderDark else GlassInputUnfocusedBorderLight

/**
 * Button gradient — blue → violet.
 * Dark: translucent at 40% alpha.
 */
val glassButtonGradient: Brush
    @Composable @ReadOnlyComposable get() = if (isGlassDark)
        Brush.horizontalGradient(listOf(Color(0x667FD8FF), Color(0x66B79CFF)))
    else
        Brush.horizontalGradient(listOf(Color(0xFF0A8FD6), Color(0xFF8468DC)))

/** Derive a translucent horizontal brush from any color. */
@Composable @ReadOnlyComposable
fun glassBrushFromColor(color: Color): Brush =
    if (isGlassDark) Brush.horizontalGradient(
        listOf(color.copy(alpha = 0.55f), color.copy(alpha = 0.32f))
    )
    else Brush.horizontalGradient(listOf(color, color.copy(alpha = 0.82f)))

/**
 * Danger gradient — theme-aware red with full opacity on light.
 */
val glassDangerGradient: Brush
    @Composable @ReadOnlyComposable get() = if (isGlassDark)
        Brush.horizontalGradient(listOf(Color(0x66FF6B7A), Color(0x66D6455D)))
    else
        Brush.horizontalGradient(listOf(Color(0xFFE5484D), Color(0xFFC03248)))

/**
 * Neutral/muted gradient.
 */
val glassNeutralGradient: Brush
    @Composable @ReadOnlyComposable get() = if (isGlassDark)
        Brush.horizontalGradient(listOf(Color.White.copy(alpha = 0.14f), Color.White.copy(alpha = 0.08f)))
    else
        Brush.horizontalGradient(listOf(Color(0xFFE6EAF5), Color(0xFFD5DBEA)))

// ─── Chip ─────────────────────────────────────────────────────
val glassChipGradient: Brush
    @Composable @ReadOnlyComposable get() = if (isGlassDark)
        /**
         * Dark chips blend primary into secondary at 35% alpha, and light chips use the light
         * accents at 22%.
         */
        Brush.horizontalGradient(listOf(GlassPrimary.copy(alpha = 0.35f), GlassSecondary.copy(alpha = 0.35f)))
    else
        Brush.horizontalGradient(listOf(GlassLightPrimary.copy(alpha = 0.22f), GlassLightSecondary.copy(alpha = 0.22f)))

val glassChipBorderColor: Color
    /**
     * Matches the focused input border in light mode, since both use GlassLightPrimary at full
     * opacity.
     */
    @Composable @ReadOnlyComposable get() = if (isGlassDark) GlassPrimary.copy(alpha = 0.70f) else GlassLightPrimary

// ─── Card border helper ───────────────────────────────────────
val glassCardBorder: BorderStroke?
    @Composable @ReadOnlyComposable get() = if (isGlassStyle) BorderStroke(1.dp, glassBorderColor) else null

// ─── Background ───────────────────────────────────────────────
@Composable
fun GlassBackground(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    // Read once so the base gradient and all three blobs follow the same dark or light decision.
    val dark = isGlassDark
    val bgGradient = if (dark)
        // The first and last stops are equal, so the backdrop is slightly lighter at mid-height
        // and the same shade at the top and bottom edges.
        listOf(Color(0xFF0B0F1E), Color(0xFF101430), Color(0xFF0B0F1E))
    else
        listOf(Color(0xFFF3F5FC), Color(0xFFECEFFB), Color(0xFFF3F5FC))

    // Blob colors (with light-mode transparency).
    val indigoBlob  = if (dark) Color(0x667FB8FF) else Color(0x407FB8FF) // #7FB8FF @ ~25%
    // Alpha 0x55 is 85 of 255 in dark, and 0x35 is 53 of 255 in light.
    val magentaBlob = if (dark) Color(0x55B79CFF) else Color(0x35B79CFF) // #B79CFF @ ~20%
    val peachBlob   = if (dark) Color(0x44FFC78E) else Color(0x30FFC78E) // #FFC78E @ ~19%

    // The caller's modifier comes first, so size or padding set there applies before fillMaxSize
    // and the background.
    Box(modifier = modifier
        .fillMaxSize()
        .background(Brush.verticalGradient(bgGradient))
    ) {
        // The centers and radii are raw pixels, not dp, so the blobs sit at fixed pixel positions
        // on every screen density. For example, the peach blob centered at y 1400 can fall below a
        // short screen and show only its upper fade.
        Box(Modifier.matchParentSize().background(Brush.radialGradient(listOf(indigoBlob,  Color.Transparent), Offset(60f, 90f),    900f)))
        Box(Modifier.matchParentSize().background(Brush.radialGradient(listOf(magentaBlob, Color.Transparent), Offset(900f, 400f),   1100f)))
        Box(Modifier.matchParentSize().background(Brush.radialGradient(listOf(peachBlob,   Color.Transparent), Offset(500f, 1400f),  1000f)))
        // Drawn last inside the BoxScope, so the content sits above all three blob layers.
        content()
    }
}
