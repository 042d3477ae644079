package snr.keikopos.global.desktop

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Posisi flyout rail desktop: flyout berdiri di kanan anchor (berjarak
 * [jarakPx]). Y memakai yIkonPx bila > 0, selain itu tepi atas anchor + [padPx];
 * di luar window → dijepit ke batas (margin [padPx]).
 */
internal class PosisiFlyoutRail(
    private val jarakPx: Int,
    private val yIkonPx: Int,
    private val padPx: Int,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        val x = anchorBounds.right + jarakPx
        // The floor of padPx keeps coerceIn from throwing when the popup is taller than the
        // window. With window 800, popup 700 and pad 16 the limit is 84; with popup 790 it is -6,
        // which is raised to 16.
        val batasBawah = (windowSize.height - popupContentSize.height - padPx).coerceAtLeast(padPx)
        // Zero or a negative value means there is no icon row, so the anchor top is used.
        val yBarisNyata = yIkonPx.takeIf { it > 0 } ?: (anchorBounds.top + padPx)
        val y = yBarisNyata.coerceIn(padPx, batasBawah)
        return IntOffset(x, y)
    }
}
