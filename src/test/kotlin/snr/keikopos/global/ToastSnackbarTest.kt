/*
 * Renders CustomToastSnackbar at each ToastLevel and checks its title, the copy button shown only
 * for warnings and errors, and the contrast of its parts on a light glass style. pesan builds a
 * minimal SnackbarData with a short duration and no action. PapanKlipUji is installed through
 * LocalClipboard so the test can read back what was copied. Pixel captures compare the copy icon
 * before and after a click, and measure the darkest pixel of each part.
 */
package snr.keikopos.global

import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import snr.keikopos.PapanKlipUji
import snr.keikopos.global.style.StyleVariant
import snr.keikopos.theme.KeikoTheme

class ToastSnackbarTest {
    @get:Rule
    val rule = createComposeRule()

    private fun pesan(teks: String) = object : SnackbarData {
        override val visuals = object : SnackbarVisuals {
            override val message = teks
            override val actionLabel: String? = null
            override val withDismissAction = false
            override val duration = SnackbarDuration.Short
        }

        // These are never triggered here, so they do nothing.
        override fun performAction() {}
        override fun dismiss() {}
    }

    @Test
    fun tiapTingkatMenampilkanJudulDanHanyaPeringatanSertaErrorBisaDisalin() {
        val papan = PapanKlipUji()
        // One composition is reused for every level. Writing tingkat recomposes the toast with a
        // new level and message.
        var tingkat by mutableStateOf(ToastLevel.Success)
        rule.setContent {
            KeikoTheme(darkTheme = false) {
                CompositionLocalProvider(LocalClipboard provides papan) {
                    // The level's enum name is part of the message, so each copy can be matched to
                    // its level, for example "Stok Warning habis".
                    CustomToastSnackbar(pesan("Stok $tingkat habis"), tingkat)
                }
            }
        }
        val judul = mapOf(
            ToastLevel.Success to "Sukses", ToastLevel.Info to "Info",
            ToastLevel.Warning to "Peringatan", ToastLevel.Danger to "Error",
        )
        // mapOf keeps insertion order, so the levels are visited from Success to Danger.
        for ((t, j) in judul) {
            tingkat = t
            rule.waitForIdle()
            rule.onNodeWithText(j).assertExists()
            val salin = rule.onNodeWithContentDescription("Salin pesan")
            // Success and Info show no copy button, so there is nothing to click for them.
            if (t == ToastLevel.Success || t == ToastLevel.Info) {
                salin.assertDoesNotExist()
                continue
            }
            // The capture is taken before the click so the icon change can be detected afterwards.
            val sebelum = salin.captureToImage()
            salin.performClick()
            rule.waitForIdle()
            assertEquals("Stok $t habis", papan.teks)
            // Ikon berganti ke tanda centang setelah disalin.
            assertFalse(sebelum.toPixelMapEquals(salin.captureToImage()))
        }
    }

    @Test
    fun glassTerangMenampilkanIkonJudulDanPesanYangTerbaca() {
        rule.setContent {
            KeikoTheme(darkTheme = false, styleVariant = StyleVariant.Glass) {
                CustomToastSnackbar(pesan("Transaksi tersimpan"), ToastLevel.Success)
            }
        }
        // Latar toast putih: tiap bagian harus punya piksel yang jelas lebih gelap.
        for (node in listOf(rule.onNodeWithContentDescription("", useUnmergedTree = true),
            rule.onNodeWithText("Sukses", useUnmergedTree = true), rule.onNodeWithText("Transaksi tersimpan", useUnmergedTree = true))) {
            val piksel = node.captureToImage().toPixelMap()
            // The lowest luminance over every pixel of the capture, where 0 is black and 1 is
            // white.
            val tergelap = (0 until piksel.width).minOf { x -> (0 until piksel.height).minOf { y -> piksel[x, y].luminance() } }
            assertTrue("luminans tergelap $tergelap", tergelap < 0.3f)
        }
    }

    /**
     * Compares raw pixels read with readPixels. Images of different sizes give arrays of different
     * lengths and never compare equal.
     */
    private fun androidx.compose.ui.graphics.ImageBitmap.toPixelMapEquals(lain: androidx.compose.ui.graphics.ImageBitmap): Boolean {
        val a = IntArray(width * height).also { readPixels(it) }
        val b = IntArray(lain.width * lain.height).also { lain.readPixels(it) }
        return a.contentEquals(b)
    }
}
