@file:OptIn(InternalResourceApi::class)

package snr.keikopos.designsystem.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Akses resource pustaka, ditulis tangan (generator Gradle tidak dipakai pada build Maven).
 * Berkas font ada di `src/main/resources/composeResources/snr.keikopos.designsystem.resources/font/`;
 * isinya salinan DejaVu Sans sebagai pengganti Inter.
 */
object Res {
    /**
     * Empty namespace; the font accessors below are extension properties on it.
     */
    object font
}

/**
 * The id is "font:" plus the name, and the path must match the `.ttf` file name under
 * `composeResources`.
 */
private fun fontResource(nama: String): FontResource = FontResource(
    "font:$nama",
    setOf(ResourceItem(setOf(), "composeResources/snr.keikopos.designsystem.resources/font/$nama.ttf", -1, -1)),
)

/**
 * Created once, so every accessor call returns the same `FontResource` instance.
 */
private val fontInter = fontResource("inter")
private val fontInterMedium = fontResource("inter_medium")
private val fontInterBold = fontResource("inter_bold")

val Res.font.inter: FontResource get() = fontInter
val Res.font.inter_medium: FontResource get() = fontInterMedium
val Res.font.inter_bold: FontResource get() = fontInterBold
