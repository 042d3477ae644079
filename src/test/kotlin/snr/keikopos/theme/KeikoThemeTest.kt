/*
 * Tests that KeikoTheme, for each StyleVariant in light and dark mode, provides the matching
 * palette, style flags, outline-button look and typography, and that GlassBackground draws its
 * content over a dark or light backdrop. The content lambdas copy values read inside composition
 * into local variables. The tests change variant or darkness through mutableStateOf and call
 * waitForIdle before reading, so each check sees the recomposed values. Outline and background
 * colours are checked by sampling rendered pixels with piksel.
 */
package snr.keikopos.theme

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.text.font.FontListFontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import snr.keikopos.assertWarnaDekat
import snr.keikopos.global.CustomOutlinedButton
import snr.keikopos.global.style.GlassBackground
import snr.keikopos.global.style.GlassBorderColorDark
import snr.keikopos.global.style.GlassBorderColorLight
import snr.keikopos.global.style.StyleVariant
import snr.keikopos.global.style.isCleanStyle
import snr.keikopos.global.style.isGlassStyle
import snr.keikopos.global.style.isIosStyle
import snr.keikopos.piksel

class KeikoThemeTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun tiapVarianTerangDanGelapMemasangPaletDanPenandaGayanya() {
        // Variant and darkness are state, so one setContent runs through all eight combinations.
        // The plain variables below are overwritten on every recomposition.
        var varian by mutableStateOf(StyleVariant.Default)
        var gelap by mutableStateOf(false)
        var penanda = emptyList<Boolean>()
        var latar = Color.Unspecified
        var bingkai = Color.Unspecified
        rule.setContent {
            KeikoTheme(darkTheme = gelap, styleVariant = varian) {
                penanda = listOf(isGlassStyle, isIosStyle(), isCleanStyle())
                latar = MaterialTheme.colorScheme.background
                bingkai = KeikoTheme.extraColors.surfaceBorder
            }
        }
        // Expected background colour for each variant and darkness pair, eight entries in all.
        val latarHarapan = mapOf(
            (StyleVariant.Default to false) to LightBackground, (StyleVariant.Default to true) to DarkBackground,
            (StyleVariant.Glass to false) to GlassLightBackground, (StyleVariant.Glass to true) to GlassBackground,
            (StyleVariant.Ios to false) to IosLightBackground, (StyleVariant.Ios to true) to IosDarkBackground,
            (StyleVariant.Clean to false) to CleanLightBackground, (StyleVariant.Clean to true) to CleanDarkBackground,
        )
        for ((kunci, harapan) in latarHarapan) {
            varian = kunci.first
            gelap = kunci.second
            rule.waitForIdle()
            // The pair's toString is the failure message. Glass, Ios and Clean each turn on
            // exactly their own flag, and Default leaves all three false.
            assertEquals(kunci.toString(), listOf(varian == StyleVariant.Glass, varian == StyleVariant.Ios, varian == StyleVariant.Clean), penanda)
            assertEquals(kunci.toString(), harapan, latar)
            // The surface border colour is checked only for Glass, whose light and dark values are
            // separate constants.
            if (varian == StyleVariant.Glass) {
                assertEquals(if (gelap) GlassBorderColorDark else GlassBorderColorLight, bingkai)
            }
        }
    }

    @Test
    fun bingkaiTombolOutlineMengikutiVarian() {
        var varian by mutableStateOf(StyleVariant.Clean)
        rule.setContent {
            KeikoTheme(darkTheme = false, styleVariant = varian) {
                CustomOutlinedButton(text = "Batal", onClick = {}, modifier = Modifier.testTag("tombol"))
            }
        }
        // Expected colour at the button's left edge, half way down, where an outline stroke would
        // be drawn.
        val harapan = mapOf(
            StyleVariant.Clean to CleanLightOutlineKuat,
            StyleVariant.Default to LightOnSurfaceVariant,
            // iOS tidak menggambar garis: yang tampak isian wadahnya.
            StyleVariant.Ios to IosLightSurfaceSecondary,
        )
        // One composition is reused, and switching varian repaints the same tagged button.
        for ((v, warna) in harapan) {
            varian = v
            rule.waitForIdle()
            val node = rule.onNodeWithTag("tombol")
            val tinggi = node.fetchSemanticsNode().size.height
            // Samples the pixel at x 0 at mid-height and compares it with the expected colour
            // using assertWarnaDekat.
            assertWarnaDekat(warna, node.piksel(0, tinggi / 2))
        }
    }

    @Test
    fun tipografiMemakaiTigaFontDanTergambar() {
        var biasa: FontListFontFamily? = null
        var desktop: FontListFontFamily? = null
        rule.setContent {
            KeikoTheme(darkTheme = false) {
                // The casts fail with ClassCastException if a bodyMedium family is not a font-list
                // family.
                biasa = getTypography().bodyMedium.fontFamily as FontListFontFamily
                desktop = getDesktopTypography().bodyMedium.fontFamily as FontListFontFamily
                Text("Halo Keiko")
            }
        }
        rule.onNodeWithText("Halo Keiko").assertExists()
        // The regular table lists Normal, Medium and Bold, in that order, and the text also
        // renders (350).
        assertEquals(listOf(FontWeight.Normal, FontWeight.Medium, FontWeight.Bold), biasa!!.fonts.map { it.weight })
        // Tabel desktop mendaftarkan wajah tebal pada bobot SemiBold.
        assertEquals(listOf(FontWeight.Normal, FontWeight.Medium, FontWeight.SemiBold), desktop!!.fonts.map { it.weight })
    }

    @Test
    fun latarGlassMenggambarIsiDiAtasGradien() {
        // State starting dark, so the same composition is checked dark first and then light after
        // 369.
        var gelap by mutableStateOf(true)
        rule.setContent {
            KeikoTheme(darkTheme = gelap, styleVariant = StyleVariant.Glass) {
                Box(Modifier.size(200.dp).testTag("latar")) {
                    // Content is placed inside GlassBackground. The assertion at 366 shows it is
                    // still composed over the backdrop.
                    GlassBackground { Text("Isi kaca") }
                }
            }
        }
        rule.onNodeWithText("Isi kaca").assertExists()
        // Samples one point of the 200 dp box. Dark mode must give luminance below 0.2, and light
        // mode above 0.6 (372). The colour itself is the failure message.
        val latarGelap = rule.onNodeWithTag("latar").piksel(150, 150)
        assertTrue("$latarGelap", latarGelap.luminance() < 0.2f)
        gelap = false
        rule.waitForIdle()
        val latarTerang = rule.onNodeWithTag("latar").piksel(150, 150)
        assertTrue("$latarTerang", latarTerang.luminance() > 0.6f)
    }
}
