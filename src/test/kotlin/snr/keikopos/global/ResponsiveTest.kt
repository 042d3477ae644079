/*
 * Checks the scaling rules in ResponsiveContract, ResponsiveScaleBox, DesktopDensity,
 * DesktopMetrics and the menu grid helpers. AppLayoutState, AppZoomState and DesktopDensity hold
 * values that the code under test reads, so the tests set them directly. The @After method
 * restores desktop mode, default zoom and default density so one test's settings do not carry into
 * the next. ResponsiveScaleBox is measured by recording the density it gives its content. The
 * ResponsiveContract functions are called with fixed numbers.
 */
package snr.keikopos.global

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import snr.keikopos.global.style.AppLayoutState
import snr.keikopos.global.style.AppZoomState
import snr.keikopos.global.style.LayoutMode

class ResponsiveTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    fun pulihkan() {
        AppLayoutState.mode = LayoutMode.Desktop
        AppZoomState.desktopZoom = ResponsiveContract.DESKTOP_ZOOM_DEFAULT
        DesktopDensity.nilai = ResponsiveContract.DESKTOP_DENSITY_DEFAULT
    }

    @Test
    fun kotakSkalaMengalikanProfilDenganZoomSekaliSaja() {
        // Each composition appends the density it saw, so last() is the current value after a
        // recomposition.
        val luar = mutableListOf<Float>()
        val dalam = mutableListOf<Float>()
        AppZoomState.desktopZoom = 1.2f
        rule.setContent {
            // A base density of 1 makes any density read inside the box equal the scale the box
            // applied.
            CompositionLocalProvider(LocalDensity provides Density(1f)) {
                // 1200 dp is below the 1600 dp width that the Narrow check further down depends
                // on.
                Box(Modifier.requiredSize(1200.dp, 800.dp)) {
                    ResponsiveScaleBox {
                        luar += LocalDensity.current.density
                        // The nested box must not apply the scale a second time, so its density
                        // has to equal the outer one.
                        ResponsiveScaleBox { dalam += LocalDensity.current.density }
                    }
                }
            }
        }
        rule.waitForIdle()
        // Layout desktop: skala profil dipatok 1, jadi hanya zoom yang berlaku.
        assertEquals(1.2f, luar.last(), 0.001f)
        assertEquals(luar.last(), dalam.last(), 0.001f)
        // Layout sempit pada lebar di bawah 1600dp: skala desktop menengah kali zoom.
        AppLayoutState.mode = LayoutMode.Narrow
        rule.waitForIdle()
        // With width 1200, the Narrow layout uses the medium desktop scale. The expected value is
        // that constant multiplied by the 1.2 zoom.
        assertEquals(ResponsiveContract.VISUAL_SCALE_DESKTOP_MEDIUM * 1.2f, luar.last(), 0.001f)
        assertEquals(luar.last(), dalam.last(), 0.001f)
        assertFalse(CommonUiDimens.isTabletLandscape())
    }

    @Test
    fun densitasMenormalkanMasukanDanTinggiBarisMengikutinya() {
        // Input is trimmed and lower-cased before it is stored.
        DesktopDensity.nilai = " Nyaman "
        assertEquals("nyaman", DesktopDensity.nilai)
        assertTrue(DesktopDensity.nyaman)
        // DesktopMetrics.rowH follows whatever density is currently stored.
        assertEquals(DesktopMetrics.rowHNyaman, DesktopMetrics.rowH)
        DesktopDensity.nilai = "LONGGAR"
        assertEquals(DesktopMetrics.rowHLonggar, DesktopMetrics.rowH)
        // An unrecognised value falls back to rapat.
        DesktopDensity.nilai = "lebar sekali"
        assertEquals("rapat", DesktopDensity.nilai)
        assertEquals(DesktopMetrics.rowHRapat, DesktopMetrics.rowH)
    }

    @Test
    fun kolomDanJarakMenuMengikutiLayoutDesktop() {
        AppLayoutState.mode = LayoutMode.Desktop
        // In Desktop mode the menu ignores the requested columns and spacing, using one column and
        // no gap. Narrow mode passes both through unchanged.
        assertEquals(GridCells.Fixed(1), menuColumns(GridCells.Fixed(3)))
        assertEquals(0.dp, menuVerticalSpacing(12.dp))
        AppLayoutState.mode = LayoutMode.Narrow
        assertEquals(GridCells.Fixed(3), menuColumns(GridCells.Fixed(3)))
        assertEquals(12.dp, menuVerticalSpacing(12.dp))
    }

    @Test
    fun aturanKontrakResponsif() {
        val c = ResponsiveContract
        // Densitas.
        assertTrue(c.densitasLonggar(" longgar"))
        assertFalse(c.densitasNyaman(null))
        // Zoom: dibulatkan ke langkah, dijepit, NaN kembali ke bawaan, langkah dari nilai terbulat.
        assertEquals(1.05f, c.normalisasiZoom(1.07f), 0.0001f)
        assertEquals(1.30f, c.normalisasiZoom(2f), 0.0001f)
        assertEquals(0.90f, c.normalisasiZoom(0.1f), 0.0001f)
        assertEquals(1.0f, c.normalisasiZoom(Float.NaN), 0.0001f)
        // 1.07 is first rounded to 1.05, and one step up gives 1.10. At the 1.30 ceiling, a
        // further step stays at 1.30.
        assertEquals(1.10f, c.zoomBerikutnya(1.07f, 1), 0.0001f)
        assertEquals(1.30f, c.zoomBerikutnya(1.30f, 1), 0.0001f)
        // Skala HP landscape: interpolasi 400→500dp, dijepit ke [0.82, 1].
        assertEquals(0.925f, c.phoneLandscapeHeightScale(450), 0.0001f)
        assertEquals(0.82f, c.phoneLandscapeHeightScale(300), 0.0001f)
        assertEquals(1f, c.phoneLandscapeHeightScale(700), 0.0001f)
        // Profil dan skala visual/font.
        val desktopSedang = classifyResponsiveProfile(isAndroid = false, windowWidthDp = 1366, windowHeightDp = 768)
        assertTrue(desktopSedang.isDesktop && !desktopSedang.isTablet && !desktopSedang.isPhoneLandscape)
        assertEquals(c.VISUAL_SCALE_DESKTOP_MEDIUM, c.computeVisualScale(desktopSedang), 0f)
        assertEquals(1f, c.computeVisualScale(desktopSedang, fixedDesktopScale = true), 0f)
        assertEquals(1f, c.computeVisualScale(classifyResponsiveProfile(false, 1920, 1080)), 0f)
        // On Android, a wide 1200×800 window is a tablet in landscape and gets the tablet scales
        // for both visuals and fonts.
        val tablet = classifyResponsiveProfile(isAndroid = true, windowWidthDp = 1200, windowHeightDp = 800)
        assertTrue(tablet.isTablet && tablet.isTabletLandscape && !tablet.isDesktop)
        assertEquals(c.VISUAL_SCALE_ANDROID_TABLET, c.computeVisualScale(tablet), 0f)
        assertEquals(c.VISUAL_FONT_SCALE_ANDROID_TABLET, c.computeFontScale(tablet), 0f)
        // The same size in portrait is still a tablet but keeps a font scale of 1.
        val tabletTegak = classifyResponsiveProfile(isAndroid = true, windowWidthDp = 800, windowHeightDp = 1200)
        assertTrue(tabletTegak.isTablet && !tabletTegak.isTabletLandscape)
        assertEquals(1f, c.computeFontScale(tabletTegak), 0f)
        // An 800×450 Android window is a landscape phone. Its visual scale equals
        // phoneLandscapeHeightScale(450), which is 0.925.
        val hpLandscape = classifyResponsiveProfile(isAndroid = true, windowWidthDp = 800, windowHeightDp = 450)
        assertTrue(hpLandscape.isPhoneLandscape && !hpLandscape.isTablet)
        assertEquals(0.925f, c.computeVisualScale(hpLandscape), 0.0001f)
        // A portrait phone is neither a landscape phone nor a tablet, and is not scaled.
        val hpTegak = classifyResponsiveProfile(isAndroid = true, windowWidthDp = 400, windowHeightDp = 800)
        assertFalse(hpTegak.isPhoneLandscape || hpTegak.isTablet)
        assertEquals(1f, c.computeVisualScale(hpTegak), 0f)
    }
}
