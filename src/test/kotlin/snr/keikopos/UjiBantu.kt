/*
 * Shared test helpers: a solid square icon whose every pixel takes the tint, a pixel reader for a
 * captured node, a per-channel color check, and an in-memory clipboard. A test renders a
 * composable, reads a pixel with piksel, then compares it to an expected theme color with
 * assertWarnaDekat.
 */
package snr.keikopos

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import org.junit.Assert.assertTrue

/** Ikon kotak penuh: setiap pikselnya berwarna tint, jadi warna ikon bisa dibaca dari gambar. */
val KotakPenuh: ImageVector = ImageVector.Builder("kotak", 24.dp, 24.dp, 24f, 24f)
    .addPath(
        listOf(PathNode.MoveTo(0f, 0f), PathNode.HorizontalTo(24f), PathNode.VerticalTo(24f), PathNode.HorizontalTo(0f), PathNode.Close),
        fill = SolidColor(Color.Black),
    )
    .build()

/** Warna piksel (x, y) node, dalam piksel. */
fun SemanticsNodeInteraction.piksel(x: Int, y: Int): Color = captureToImage().toPixelMap()[x, y]

/**
 * Checks red, green and blue only and ignores alpha. With the default 0.03, an expected channel of
 * 0.50 passes for any value from 0.47 to 0.53.
 */
fun assertWarnaDekat(harapan: Color, nyata: Color, toleransi: Float = 0.03f) {
    val dekat = abs(harapan.red - nyata.red) <= toleransi && abs(harapan.green - nyata.green) <= toleransi &&
        abs(harapan.blue - nyata.blue) <= toleransi
    assertTrue("harapan $harapan, nyata $nyata", dekat)
}

/** Papan klip tiruan untuk uji: menyimpan entri terakhir di memori, tanpa papan klip sistem. */
class PapanKlipUji : androidx.compose.ui.platform.Clipboard {
    /**
     * Null until setClipEntry first stores an entry.
     */
    var entri: androidx.compose.ui.platform.ClipEntry? = null

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    val teks: String?
        get() = (entri?.nativeClipEntry as? java.awt.datatransfer.Transferable)
            ?.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor) as String?

    override suspend fun getClipEntry() = entri

    override suspend fun setClipEntry(clipEntry: androidx.compose.ui.platform.ClipEntry?) {
        entri = clipEntry
    }

    /**
     * Returns the clipboard object itself as its native clipboard.
     */
    override val nativeClipboard: Any get() = this
}
