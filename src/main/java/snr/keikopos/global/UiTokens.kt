package snr.keikopos.global

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import snr.keikopos.global.style.AppLayoutState
import snr.keikopos.global.style.AppZoomState
import snr.keikopos.global.style.LayoutMode

/**
 * Kolom menu: satu kolom pada layout desktop, selain itu memakai kolom yang diberikan.
 */
fun menuColumns(default: GridCells): GridCells =
    if (CommonUiDimens.isDesktopLayoutActive()) GridCells.Fixed(1) else default

/** Jarak vertikal daftar menu: nol pada layout desktop, selain itu memakai nilai yang diberikan. */
fun menuVerticalSpacing(androidWide: Dp): Dp =
    if (CommonUiDimens.isDesktopLayoutActive()) 0.dp else androidWide

/** Tinggi kontrol desktop untuk subtree tertentu; bawaannya dari [DesktopMetrics]. */
val LocalDesktopControlHeight = compositionLocalOf { DesktopMetrics.ctlH }

/**
 * Penanda bahwa scaling responsif sudah diterapkan di ancestor terdekat.
 * Mencegah double-scaling saat ResponsiveScaleBox ditanam lebih dari satu.
 */
val LocalScaleApplied = compositionLocalOf { false }

/**
 * Wrapper pengendali skala berdasarkan ukuran window.
 *
 * Mengalikan density dengan skala visual dari profil layar (dan zoom pengguna di desktop),
 * serta menyesuaikan font scale menurut profil.
 */
@Composable
fun ResponsiveScaleBox(content: @Composable () -> Unit) {
    // Guard: jika scaling sudah diterapkan di ancestor, jangan ulang
    if (LocalScaleApplied.current) {
        // Content keeps the ancestor's scaled density unchanged.
        content()
        return
    }

    // Fills the available size so maxWidth and maxHeight reflect the window area used for the
    // profile.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val profile = classifyResponsiveProfile(
            isAndroid = CommonUiDimens.isAndroid(),
            windowWidthDp = dpToInt(maxWidth),
            windowHeightDp = dpToInt(maxHeight),
        )
        SideEffect { AppViewportState.profile.value = profile }
        val layoutAktif by AppLayoutState.currentState
        // Android always uses zoom 1, so only the profile decides its scale there.
        val zoomPengguna = if (CommonUiDimens.isAndroid()) 1f else AppZoomState.desktopZoom

        // Skala visual tetap berbasis profil layar, lalu dikalikan preferensi zoom user.
        val baseVisualScale = ResponsiveContract.computeVisualScale(
            p = profile,
            fixedDesktopScale = (layoutAktif == LayoutMode.Desktop),
        )
        // Zoom multiplies the profile scale, e.g. a profile scale of 0.9 with desktop zoom 1.2
        // gives 1.08.
        val visualScale = baseVisualScale * zoomPengguna

        val density = LocalDensity.current

        // Font scale is only adjusted together with density; when the combined scale is exactly
        // 1.0 the profile's font scale is skipped as well.
        if (visualScale != 1.0f) {
            // Scales from the density inherited from the parent, so a nested box without the guard
            // would compound the scale.
            val newDensity = Density(
                density = density.density * visualScale,
                fontScale = density.fontScale * ResponsiveContract.computeFontScale(profile),
            )

            CompositionLocalProvider(
                LocalDensity provides newDensity,
                LocalScaleApplied provides true,
            ) {
                content()
            }
        } else {
            // Still marks scaling as applied so nested boxes take the early return and don't
            // recompute a profile from a smaller inner size.
            CompositionLocalProvider(LocalScaleApplied provides true) {
                content()
            }
        }
    }
}
