package snr.keikopos.global

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import snr.keikopos.global.style.NarrowDimens
import snr.keikopos.theme.isianLembut

// =============================================================================
// NarrowActions — tombol aksi untuk layar sempit.
//
// Ini CUMA lapisan TAMPILAN (ikon + label). Ia TIDAK membaca SessionState dan
// TIDAK menyentuh VM; tombol cuma meneruskan id intent lewat lambda onAction.
//
// Aksesibilitas: tiap ikon bawa contentDescription + label semantik (via
// CustomIconButton), badge juga bawa label semantik.
// =============================================================================

private val ICON_BOX = NarrowDimens.touchTarget
private val ICON_LABEL_GAP = 4.dp
private val LABEL_SLOT_HEIGHT = 32.dp
private val STRIP_PADDING_V = 6.dp

// Tinggi bilah = ikon + jarak + slot label + padding atas/bawah.
/**
 * For example, with a 48.dp touch target the strip is 48 + 4 + 32 + 6·2 = 96.dp tall.
 */
private val STRIP_HEIGHT = ICON_BOX + ICON_LABEL_GAP + LABEL_SLOT_HEIGHT + STRIP_PADDING_V * 2
private val LABEL_MAX_WIDTH = 64.dp

// =============================================================================
// PosActionButton — SATU tombol intent: IKON di atas, LABEL di bawah.
// Label dibatasi LEBAR (widthIn max) + 2 baris; kelebihan di-ELLIPSIS.
// =============================================================================
@Composable
fun PosActionButton(
    action: PosAction,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // State tekan → latar ikon disorot selama ditekan.
    var isPressed by remember(action.key) { mutableStateOf(false) }
    // The highlight needs both conditions, so a disabled action never lights up even if isPressed
    // was left true from an earlier enabled state.
    val aktifVisual = isPressed && action.enabled

    // The button repeats STRIP_PADDING_V inside STRIP_HEIGHT, so the icon plus gap plus label slot
    // exactly fill what is left.
    Column(
        modifier = modifier
            .height(STRIP_HEIGHT)
            .padding(vertical = STRIP_PADDING_V),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(ICON_LABEL_GAP)
    ) {
        PosActionIcon(
            action = action,
            sorot = aktifVisual,
            onClick = onClick,
            onTekan = { isPressed = it }
        )
        // Label BOLEH wrap maks 2 baris DAN/ATAU truncate: lebar dibatasi
        // LABEL_MAX_WIDTH, kelebihan di-ELLIPSIS.
        // Tinggi dipatok supaya row tombol sejajar di strip.
        Text(
            text = action.label,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            maxLines = 2,
            softWrap = true,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .widthIn(max = LABEL_MAX_WIDTH)
                .height(LABEL_SLOT_HEIGHT)
        )
    }
}

// Ikon tombol beserta badge jumlah di pojok kanan atas.
@Composable
private fun PosActionIcon(
    action: PosAction,
    sorot: Boolean,
    onClick: () -> Unit,
    onTekan: (Boolean) -> Unit
) {
    Box(
        modifier = Modifier
            .size(ICON_BOX)
            // Latar lembut sewarna ikon selama disorot.
            .background(
                if (sorot) isianLembut(action.tint) else Color.Transparent,
                RoundedCornerShape(NarrowDimens.narrowCorner)
            )
            .umpanTekan(action.enabled, onTekan),
        contentAlignment = Alignment.Center
    ) {
        CustomIconButton(
            icon = action.icon,
            onClick = onClick,
            contentDescription = action.label,
            tint = action.tint,
            containerSize = NarrowDimens.touchTarget,
            enabled = action.enabled,
            tooltipDescription =
                if (action.enabled) "Buka ${action.label}"
                else "${action.label} sedang tidak tersedia"
        )
        // A zero or negative badge shows nothing; only positive counts are drawn.
        if (action.badge > 0) {
            // Badge jumlah di pojok kanan atas.
            val jml = action.badge.toString()
            Box(modifier = Modifier.align(Alignment.TopEnd)) {
                BadgeBox(
                    count = jml,
                    containerColor = action.tint,
                    maxLines = 1,
                    contentDescription = "${action.badge} item menunggu di ${action.label}"
                )
            }
        }
    }
}

// Melaporkan tekan/lepas lewat onTahan(true/false); hanya aktif bila `aktif`.
private fun Modifier.umpanTekan(aktif: Boolean, onTahan: (Boolean) -> Unit): Modifier =
    if (aktif) pointerInput(Unit) {
        // Each gesture reports exactly one press and one release: waitForUpOrCancellation returns
        // on lift or on cancel (for example when the horizontal scroll takes over), so the
        // highlight never stays stuck on.
        awaitEachGesture {
            // requireUnconsumed = false lets the highlight start even when the inner icon button
            // has already consumed the down event.
            awaitFirstDown(requireUnconsumed = false)
            onTahan(true)
            waitForUpOrCancellation()
            onTahan(false)
        }
    } else this

// =============================================================================
// PosBottomActionStrip — BILAH bawah berisi semua tombol intent untuk form
// sempit. Stateless: hanya menerima list AKSI dan callback onAction.
//
// SCROLLABLE HORIZONTAL supaya menampung semua tombol di lebar sempit.
// =============================================================================
@Composable
fun PosBottomActionStrip(
    actions: List<PosAction>,
    onAction: (intentId: String) -> Unit,
    modifier: Modifier = Modifier
) {
    // An empty list draws nothing, not even an empty strip of STRIP_HEIGHT.
    if (actions.isEmpty()) return

    // horizontalScroll comes before padding, so the gutter scrolls with the content rather than
    // staying fixed at the edges.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(STRIP_HEIGHT)
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = NarrowDimens.screenGutter),
        horizontalArrangement = Arrangement.spacedBy(NarrowDimens.itemGap),
        verticalAlignment = Alignment.Top
    ) {
        actions.forEach { action ->
            // Key stabil (intentId) supaya urutan berubah = recompose tepat.
            key(action.key) {
                PosActionButton(
                    action = action,
                    onClick = { onAction(action.key) }
                )
            }
        }
    }
}
