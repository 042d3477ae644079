/*
 * Checks the shared button composables by rendering them under KeikoTheme and measuring pixels,
 * widths and click counts. Each test changes mutableStateOf values, waits for idle, and then
 * measures. The cases cover fill color per variant, label contrast across every style with light
 * and dark, width growth from an icon, loading and disabled states that swallow clicks, and a
 * hover tooltip. Expected colors come from the live ColorScheme captured during composition or
 * from the fixed action colors.
 */
package snr.keikopos.global

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import snr.keikopos.KotakPenuh
import snr.keikopos.assertWarnaDekat
import snr.keikopos.global.style.StyleVariant
import snr.keikopos.piksel
import snr.keikopos.theme.AksiInfo
import snr.keikopos.theme.AksiSuccess
import snr.keikopos.theme.AksiWarning
import snr.keikopos.theme.KeikoTheme
import snr.keikopos.theme.teksNonaktif

class ButtonTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * The spinner has no text, so it is found by its indeterminate progress semantics.
     */
    private val spinner get() = rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate))

    private fun SemanticsNodeInteraction.lebar() = fetchSemanticsNode().size.width

    /** Piksel tengah ikon yang berdiri tepat di kiri teks [teks] di dalam tombol ini. */
    private fun SemanticsNodeInteraction.warnaIkonSebelum(teks: String, lebarIkon: Int): Color {
        val tombol = fetchSemanticsNode()
        val label = rule.onNodeWithText(teks, useUnmergedTree = true).fetchSemanticsNode()
        val jarak = with(rule.density) { 4.dp.roundToPx() }
        // Moves left from the label edge by the 4dp gap and then by half the icon width, to land
        // at the icon center. For example, a label 60 px in, a 4 px gap and an 18 px icon give x =
        // 60 − 4 − 9 = 47.
        val x = (label.boundsInRoot.left - tombol.boundsInRoot.left).toInt() - jarak - lebarIkon / 2
        return piksel(x, tombol.size.height / 2)
    }

    @Test
    fun customButtonMewarnaiTiapVarian() {
        var varian by mutableStateOf(CustomButtonVariant.Primary)
        // Filled during composition and read after setContent returns. The !! relies on that first
        // composition having run.
        var skema: ColorScheme? = null
        rule.setContent {
            KeikoTheme(darkTheme = false) {
                skema = MaterialTheme.colorScheme
                CustomButton(text = "Simpan Transaksi", onClick = {}, variant = varian)
            }
        }
        val s = skema!!
        val harapan = mapOf(
            CustomButtonVariant.Primary to s.primary,
            CustomButtonVariant.Danger to s.error,
            CustomButtonVariant.Neutral to s.surfaceVariant,
            CustomButtonVariant.Success to AksiSuccess,
            CustomButtonVariant.Info to AksiInfo,
            CustomButtonVariant.Warning to AksiWarning,
        )
        for ((v, warna) in harapan) {
            varian = v
            rule.waitForIdle()
            val tombol = rule.onNodeWithText("Simpan Transaksi")
            // Six pixels from the left edge at mid-height is taken to be plain fill, away from the
            // label.
            assertWarnaDekat(warna, tombol.piksel(6, tombol.fetchSemanticsNode().size.height / 2))
        }
    }

    @Test
    fun labelTiapVarianTerbacaDiAtasIsinyaDiSemuaGayaTerangDanGelap() {
        var gaya by mutableStateOf(StyleVariant.Default)
        var gelap by mutableStateOf(false)
        var varian by mutableStateOf(CustomButtonVariant.Primary)
        rule.setContent {
            KeikoTheme(darkTheme = gelap, styleVariant = gaya) {
                // The theme background sits behind the button, so translucent fills blend with it
                // as they would on screen.
                Box(Modifier.background(MaterialTheme.colorScheme.background)) {
                    CustomButton(text = "Bayar", onClick = {}, icon = KotakPenuh, variant = varian)
                }
            }
        }
        val lebarIkon = with(rule.density) { CommonUiDimens.iconGlyphSize.roundToPx() }
        // Covers every style, both light and dark, and every button variant, one recomposition per
        // combination.
        for (g in StyleVariant.entries) for (d in listOf(false, true)) for (v in CustomButtonVariant.entries) {
            gaya = g
            gelap = d
            varian = v
            rule.waitForIdle()
            val tombol = rule.onNodeWithText("Bayar")
            val isi = tombol.piksel(6, tombol.fetchSemanticsNode().size.height / 2)
            // Ikon memakai warna label, jadi pikselnya adalah warna teks tombol.
            val label = tombol.warnaIkonSebelum("Bayar", lebarIkon)
            // Uses the contrast ratio (lighter + 0.05) / (darker + 0.05), which must be at least
            // 3. For example, luminances 1.0 and 0.2 give 1.05 / 0.25 = 4.2 and pass.
            val (terang, redup) = listOf(isi.luminance(), label.luminance()).sortedDescending()
            assertTrue("$g gelap=$d $v: label $label di atas $isi", (terang + 0.05f) / (redup + 0.05f) >= 3f)
        }
    }

    @Test
    fun customButtonIkonMemperlebarDanMemuatMenggantinyaDenganSpinner() {
        var ikon by mutableStateOf<ImageVector?>(null)
        var memuat by mutableStateOf(false)
        var klik = 0
        rule.setContent {
            KeikoTheme(darkTheme = false) {
                CustomButton(text = "Simpan Transaksi", onClick = { klik++ }, icon = ikon, isLoading = memuat)
            }
        }
        val tanpaIkon = rule.onNodeWithText("Simpan Transaksi").lebar()
        ikon = Icons.Default.Save
        rule.waitForIdle()
        val denganIkon = rule.onNodeWithText("Simpan Transaksi").lebar()
        // The added width must equal the glyph size plus the 4dp gap. The sum is rounded once,
        // matching a single rounding in layout.
        assertEquals(with(rule.density) { (CommonUiDimens.iconGlyphSize + 4.dp).roundToPx() }, denganIkon - tanpaIkon)
        spinner.assertDoesNotExist()
        rule.onNodeWithText("Simpan Transaksi").performClick()
        assertEquals(1, klik)
        memuat = true
        rule.waitForIdle()
        spinner.assertExists()
        // Loading must disable the button as well as show the spinner, so this click leaves the
        // count at 1.
        rule.onNodeWithText("Simpan Transaksi").assertIsNotEnabled().performClick()
        assertEquals(1, klik)
    }

    @Test
    fun customButtonNonaktifTidakMelaporkanKlik() {
        var klik = 0
        rule.setContent {
            KeikoTheme(darkTheme = false) { CustomButton(text = "Bayar", onClick = { klik++ }, enabled = false) }
        }
        rule.onNodeWithText("Bayar").assertIsNotEnabled().performClick()
        assertEquals(0, klik)
    }

    @Test
    fun customButtonJalurKuasMeneruskanKlik() {
        var klikGlass = 0
        var klikKuas = 0
        rule.setContent {
            Column {
                // A dark Glass button and a button with a custom brush are checked side by side,
                // and each must still forward its own click.
                KeikoTheme(darkTheme = true, styleVariant = StyleVariant.Glass) {
                    CustomButton(text = "Glass", onClick = { klikGlass++ })
                }
                KeikoTheme(darkTheme = false) {
                    CustomButton(
                        text = "Kuas", onClick = { klikKuas++ },
                        brush = androidx.compose.ui.graphics.SolidColor(Color.Red),
                        modifier = Modifier.testTag("kuas"),
                    )
                }
            }
        }
        rule.onNodeWithText("Glass").performClick()
        rule.onNodeWithTag("kuas").performClick()
        assertEquals(1, klikGlass)
        assertEquals(1, klikKuas)
    }

    @Test
    fun customOutlinedButtonVarianKecilMemuatDanNonaktif() {
        var varian by mutableStateOf<CustomButtonVariant?>(null)
        var kecil by mutableStateOf(false)
        var memuat by mutableStateOf(false)
        var aktif by mutableStateOf(true)
        var klik = 0
        var primer = Color.Unspecified
        var galat = Color.Unspecified
        rule.setContent {
            KeikoTheme(darkTheme = false) {
                primer = MaterialTheme.colorScheme.primary
                galat = MaterialTheme.colorScheme.error
                CustomOutlinedButton(
                    text = "OK", onClick = { klik++ }, icon = KotakPenuh, variant = varian,
                    smallButton = kecil, isLoading = memuat, enabled = aktif,
                )
            }
        }
        // The test assumes 18dp icons in the outlined button when it locates the icon pixel.
        val ikon = with(rule.density) { 18.dp.roundToPx() }
        // A null variant must tint the icon with primary. Each other variant maps to its own
        // color.
        val harapan = mapOf(null to primer, CustomButtonVariant.Danger to galat, CustomButtonVariant.Success to AksiSuccess, CustomButtonVariant.Info to AksiInfo, CustomButtonVariant.Warning to AksiWarning)
        for ((v, warna) in harapan) {
            varian = v
            rule.waitForIdle()
            assertWarnaDekat(warna, rule.onNodeWithText("OK").warnaIkonSebelum("OK", ikon))
        }
        // 120dp splits the two sizes: the normal button is at least this wide and the small one is
        // narrower.
        val batas = with(rule.density) { 120.dp.roundToPx() }
        assertTrue(rule.onNodeWithText("OK").lebar() >= batas)
        kecil = true
        rule.waitForIdle()
        assertTrue(rule.onNodeWithText("OK").lebar() < batas)
        rule.onNodeWithText("OK").performClick()
        assertEquals(1, klik)
        memuat = true
        rule.waitForIdle()
        spinner.assertExists()
        // A click while loading must be ignored. The count check at the end also covers this
        // click.
        rule.onNodeWithText("OK").performClick()
        memuat = false
        aktif = false
        rule.waitForIdle()
        spinner.assertDoesNotExist()
        rule.onNodeWithText("OK").assertIsNotEnabled().performClick()
        assertEquals(1, klik)
    }

    @Test
    fun customIconButtonKlikNonaktifDanMemuat() {
        var aktif by mutableStateOf(true)
        var memuat by mutableStateOf(false)
        var klik = 0
        var garis = Color.Unspecified
        rule.setContent {
            KeikoTheme(darkTheme = false) {
                garis = MaterialTheme.colorScheme.outline
                // A white backdrop makes the disabled tint's compositing predictable.
                Box(Modifier.background(Color.White)) {
                    CustomIconButton(
                        icon = KotakPenuh, onClick = { klik++ }, contentDescription = "Hapus",
                        tint = Color.Red, enabled = aktif, isLoading = memuat,
                        modifier = Modifier.testTag("ikon"),
                    )
                }
            }
        }
        val tombol = rule.onNodeWithTag("ikon")
        val tengah = tombol.fetchSemanticsNode().size.width / 2
        assertWarnaDekat(Color.Red, tombol.piksel(tengah, tengah))
        rule.onNodeWithContentDescription("Hapus").performClick()
        assertEquals(1, klik)
        aktif = false
        rule.waitForIdle()
        // When disabled, the icon is outline at alpha 0.38 composited over white, and the red tint
        // is not used.
        assertWarnaDekat(teksNonaktif(garis).compositeOver(Color.White), tombol.piksel(tengah, tengah))
        tombol.performClick()
        assertEquals(1, klik)
        aktif = true
        memuat = true
        rule.waitForIdle()
        spinner.assertExists()
        // While loading, the node with the content description is absent, so the icon is not shown
        // alongside the spinner.
        rule.onNodeWithContentDescription("Hapus").assertDoesNotExist()
        tombol.performClick()
        assertEquals(1, klik)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun customIconButtonMenampilkanTooltipSaatDiarahkan() {
        rule.setContent {
            KeikoTheme(darkTheme = false) {
                CustomIconButton(
                    icon = KotakPenuh, onClick = {}, contentDescription = "Cetak",
                    tooltipDescription = "Cetak struk terakhir", modifier = Modifier.testTag("ikon"),
                )
            }
        }
        rule.onNodeWithText("Cetak struk terakhir").assertDoesNotExist()
        rule.onNodeWithTag("ikon").performMouseInput { enter(center) }
        // Advances the test clock by two seconds after the hover starts, so the tooltip has time
        // to appear.
        rule.mainClock.advanceTimeBy(2_000)
        rule.onNodeWithText("Cetak struk terakhir").assertExists()
    }
}
