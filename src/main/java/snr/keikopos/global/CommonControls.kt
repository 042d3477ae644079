/*
 * Shared building blocks for the UI: color enums for buttons and toasts, pointer-cursor modifiers,
 * a clipboard helper, Indonesian-locale money and number formatting, and small themed surfaces.
 * The two formatters share one set of locale symbols but build a new DecimalFormat on every call.
 * The badge, card and dropdown surfaces take their sizes from DesktopMetrics and CommonUiDimens
 * and their colors from MaterialTheme and KeikoTheme. They draw only the frame and leave the
 * layout of their content to the caller.
 */
package snr.keikopos.global

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.awt.Cursor
import java.awt.datatransfer.StringSelection
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import snr.keikopos.theme.KeikoTheme

/** Varian warna [CustomButton] dan [CustomOutlinedButton]. */
enum class CustomButtonVariant { Primary, Danger, Neutral, Success, Info, Warning }

/** Tingkat pesan [CustomToastSnackbar]. */
enum class ToastLevel { Success, Info, Warning, Danger }

/** Kursor tangan saat pointer di atas elemen yang bisa diklik. */
fun Modifier.platformHoverIcon(): Modifier = pointerHoverIcon(PointerIcon.Hand)

/** Kursor geser kolom (kiri-kanan) untuk pegangan ubah lebar. */
fun Modifier.platformHoverIconGeser(): Modifier =
    pointerHoverIcon(PointerIcon(Cursor(Cursor.E_RESIZE_CURSOR)))

/** Menaruh [text] di papan klip. */
@OptIn(ExperimentalComposeUiApi::class)
suspend fun copyMessageToClipboard(clipboard: Clipboard, text: String) {
    // Wraps the text in an AWT StringSelection, so it is copied as plain text. Because the
    // function suspends, it has to be called from a coroutine.
    clipboard.setClipEntry(ClipEntry(StringSelection(text)))
}

/**
 * Built once and shared by both formatters. For id-ID the grouping separator is "." and the
 * decimal separator is ",".
 */
private val simbolIndonesia = DecimalFormatSymbols(Locale.forLanguageTag("id-ID"))

/** Rupiah tanpa desimal, mis. 12500.0 → "Rp 12.500", -12500.0 → "-Rp 12.500". */
fun formatCurrency(amount: Double): String {
    // The absolute value is formatted and the sign is added by hand, so that it can go before
    // "Rp". Rounding is half-up: 12500.5 becomes "12.501", and -12499.5 becomes "12.500" before
    // the sign is added.
    val angka = DecimalFormat("#,##0", simbolIndonesia).apply { roundingMode = RoundingMode.HALF_UP }
        .format(kotlin.math.abs(amount))
    // Without the "0" check, a small negative such as -0.4 would round to "0" and print as "-Rp
    // 0".
    return if (amount < 0 && angka != "0") "-Rp $angka" else "Rp $angka"
}

/** Angka dengan pemisah ribuan Indonesia, hingga dua desimal, mis. 12500.5 → "12.500,5". */
fun formatNumber(value: Double): String =
    DecimalFormat("#,##0.##", simbolIndonesia).apply { roundingMode = RoundingMode.HALF_UP }.format(value)

/** Aksi layar sempit: ikon + label dengan badge jumlah opsional. */
data class PosAction(
    val key: String,
    val label: String,
    val icon: ImageVector,
    val tint: Color,
    val enabled: Boolean = true,
    val badge: Int = 0,
)

/** Badge jumlah kecil berbentuk pil. */
@Composable
fun BadgeBox(
    count: String,
    containerColor: Color,
    maxLines: Int = 1,
    contentDescription: String? = null,
) {
    // The count text inherits the white content color, and rBadge gives the pill its corners.
    Surface(
        shape = RoundedCornerShape(DesktopMetrics.rBadge),
        color = containerColor,
        contentColor = Color.White,
        modifier = if (contentDescription != null) {
            // A description is attached only when one is given; otherwise no semantics modifier is
            // added.
            Modifier.semantics { this.contentDescription = contentDescription }
        } else Modifier,
    ) {
        // The 16dp minimum keeps a one-digit badge roughly square, and the 4dp side padding lets
        // longer counts stretch it into a pill.
        Box(
            modifier = Modifier
                .defaultMinSize(minWidth = 16.dp, minHeight = 16.dp)
                .padding(horizontal = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = count, fontSize = 10.sp, maxLines = maxLines)
        }
    }
}

/** Kartu permukaan dasar berbingkai tipis. */
@Composable
fun CommonSurfaceCard(
    modifier: Modifier = Modifier,
    padding: Dp = CommonUiDimens.spacingMd,
    content: @Composable () -> Unit,
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(CommonUiDimens.cornerMd),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, KeikoTheme.extraColors.surfaceBorder),
    ) {
        // Padding is applied inside the Surface so that the border and background cover the whole
        // card. It defaults to spacingMd, which is 12dp on every side.
        Box(Modifier.padding(PaddingValues(padding))) { content() }
    }
}

/** Permukaan menu tarik-turun yang melayang. */
@Composable
fun CommonDropdownSurface(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // This surface adds no inner padding and no size, so callers set the width, as
    // DaftarPilihanPopup does. The 6dp shadow lifts it above the content underneath.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(CommonUiDimens.cornerMd),
        color = KeikoTheme.extraColors.surfaceFloating,
        border = BorderStroke(1.dp, KeikoTheme.extraColors.surfaceBorder),
        shadowElevation = 6.dp,
        content = content,
    )
}
