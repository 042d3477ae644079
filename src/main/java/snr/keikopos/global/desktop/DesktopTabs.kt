/*
 * Renders a horizontally scrollable, browser-style row of document tabs, with a "+N" indicator on
 * either side counting the tabs scrolled out of view. Each tab reports its x position and width
 * through a callback, and the bar stores these in a state map keyed by tab id. The bar combines
 * that map with the scroll position and the measured viewport width for two jobs: counting hidden
 * tabs and scrolling the active tab into view. Selecting and closing are handed back to the caller
 * as tab ids, so the bar keeps no selection of its own.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package snr.keikopos.global.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.CustomIconButton
import snr.keikopos.global.DesktopMetrics
import snr.keikopos.theme.garisTegas

/**
 * Caps only the title text, which is ellipsized past this width; the tab itself also adds padding,
 * the dirty dot and the close button or its spacer.
 */
private val TAB_W = 190.dp
/**
 * Thickness of the stripe drawn along the top edge of the active tab.
 */
private val ACCENT_H = 2.dp
/**
 * Only the top corners are rounded, so tabs sit flat on the divider below; tabs and indicators
 * both pass this shape to aksiDesktop.
 */
private val BENTUK_TAB = RoundedCornerShape(DesktopMetrics.rCtl, DesktopMetrics.rCtl, 0.dp, 0.dp)

/**
 * Satu tab dokumen di [DesktopDocTabBar].
 *
 * @param dirty ada perubahan yang belum disimpan (tampil titik penanda).
 * @param pinned tab tersemat, tanpa tombol tutup.
 */
data class DesktopDocTabItem(
    val id: String,
    val title: String,
    val dirty: Boolean = false,
    val pinned: Boolean = false,
)

/** Sisi deret tab tempat tab yang tidak terlihat berada. */
enum class ArahTabTersembunyi { KIRI, KANAN }

/**
 * Deret tab dokumen ala browser.
 */
@Composable
fun DesktopDocTabBar(
    tabs: List<DesktopDocTabItem>,
    activeId: String?,
    onSelect: (String) -> Unit,
    onClose: (String) -> Unit,
    modifier: Modifier = Modifier,
    /** Garis tegas pemisah di bawah bar, supaya konten jelas berada di bawah tab. */
    showDivider: Boolean = true,
) {
    val warna   = MaterialTheme.colorScheme
    // A single scroll state is shared by the scrolling row, the auto-scroll effect and both
    // indicators' click handlers, so they all read and move the same offset.
    val gulir   = rememberScrollState()
    val scope   = rememberCoroutineScope()
    // Viewport width in pixels of the scrolling row, written by onGloballyPositioned. A value of 0
    // means it has not been measured yet, and both hidden counts stay 0 until it is.
    var lebarTerlihat by remember { mutableStateOf(0) }
    // Posisi x dan lebar tiap tab (per id), diisi saat tab terukur.
    val kotakTab  = remember { mutableStateMapOf<String, Pair<Int, Int>>() }

    // Re-runs, cancelling any earlier run, only when the active id or the tab count changes; a
    // title or dirty flag change alone does not scroll.
    LaunchedEffect(activeId, tabs.size) {
        // Tunggu kotak-kotak tab diukur dulu, baru hitung posisi gulir. Saat tampil pertama
        // deret tab belum pernah diukur, jadi tunggu sampai lebarnya tercatat.
        snapshotFlow { lebarTerlihat }.first { it > 0 }
        // Waits one more frame so newly composed tabs can be laid out and write their entries into
        // kotakTab before the lookup below.
        withFrameNanos { }
        // Null when there is no active id or its tab has not reported yet. Example with viewport
        // 400: tab at x=600, width 150, scroll 0 gives a right edge of 750 > 400, so it scrolls to
        // min(350, max). Tab at x=100 with scroll 300 scrolls to 100. A tab that is already fully
        // visible matches no branch and nothing moves.
        val kotak = activeId?.let { kotakTab[it] }
        when {
            // Tab aktif baru (atau belum terukur): ikuti ke ujung kanan.
            kotak == null -> gulir.animateScrollTo(gulir.maxValue)

            // Di kiri area yang terlihat: gulir ke kiri tab itu.
            kotak.first < gulir.value ->
                gulir.animateScrollTo(kotak.first)

            // Di kanan: gulir secukupnya, tanpa melampaui batas gulir.
            lebarTerlihat > 0 && (kotak.first + kotak.second) > gulir.value + lebarTerlihat ->
                gulir.animateScrollTo(
                    minOf((kotak.first + kotak.second) - lebarTerlihat, gulir.maxValue),
                )
        }
    }

    // Jumlah tab yang tersembunyi di kanan/kiri area terlihat, dihitung ulang
    // tiap komposisi dari posisi gulir dan ukuran tab yang tercatat.
    val tersembunyiKanan = if (lebarTerlihat > 0) {
        // A tab counts as hidden on the right once its right edge passes the viewport edge, so
        // partly clipped tabs count too. Example: scroll 0, viewport 400, tab at 300 with width
        // 150 gives 450 > 400, so it is counted. Unmeasured tabs get edge 0 and are never counted
        // here. Only ids in the current list are checked, so leftover map entries from closed tabs
        // have no effect.
        tabs.count { tab ->
            val p = kotakTab[tab.id]
            (if (p != null) p.first + p.second else 0) > gulir.value + lebarTerlihat
        }
    } else {
        0
    }
    val tersembunyiKiri = if (lebarTerlihat > 0) {
        // A tab counts as hidden on the left when its left edge is before the scroll offset. An
        // unmeasured tab falls back to x 0, so it counts as hidden whenever the row is scrolled at
        // all.
        tabs.count { tab ->
            val p = kotakTab[tab.id]
            (p?.first ?: 0) < gulir.value
        }
    } else {
        0
    }

    Column(modifier = modifier.fillMaxWidth()) {
        // Bottom alignment keeps tabs and indicators resting on the divider line inside the fixed
        // tab height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(DesktopMetrics.tabH),
            verticalAlignment = Alignment.Bottom,
        ) {
            // Ada tab di sebelah kiri yang tersembunyi (sudah digulir lewat).
            if (tersembunyiKiri > 0) {
                // Clicking pages back by one viewport width, clamped at 0. For example, scroll 500
                // with viewport 400 goes to 100, and scroll 300 goes to 0.
                DesktopTabLainnya(
                    jumlah = tersembunyiKiri,
                    arah = ArahTabTersembunyi.KIRI,
                    onClick = { scope.launch { gulir.animateScrollTo((gulir.value - lebarTerlihat).coerceAtLeast(0)) } },
                )
            }

            // Deret tab yang bisa digulir mendatar.
            Row(
                modifier = Modifier.weight(1f)
                    .onGloballyPositioned { lebarTerlihat = it.size.width }
                    .horizontalScroll(gulir)
                    .padding(horizontal = CommonUiDimens.spacingXs),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                // Every tab writes its measured box under its own id, which is the map the effect
                // and the hidden counts read.
                tabs.forEach { tab ->
                    DesktopDocTab(
                        tab = tab,
                        active = tab.id == activeId,
                        onSelect = { onSelect(tab.id) },
                        onClose = { onClose(tab.id) },
                        onTerukur = { x, lebar -> kotakTab[tab.id] = x to lebar },
                    )
                }
            }

            // Ada tab di sebelah kanan yang tersembunyi (tab baru di luar area
            // terlihat). Klik ke sini → gulir ke ujung kanan supaya tab yang baru
            // dibuka langsung kelihatan.
            if (tersembunyiKanan > 0) {
                // Unlike the left indicator, this one jumps straight to the end rather than paging
                // by one viewport width.
                DesktopTabLainnya(
                    jumlah = tersembunyiKanan,
                    arah = ArahTabTersembunyi.KANAN,
                    onClick = { scope.launch { gulir.animateScrollTo(gulir.maxValue) } },
                )
            }
        }
        if (showDivider) {
            // The outline colour is passed through garisTegas before being used for the divider.
            HorizontalDivider(color = garisTegas(MaterialTheme.colorScheme.outlineVariant))
        }
    }
}

/**
 * Indikator jumlah tab yang tidak terlihat, di sisi kiri atau kanan deret tab.
 */
@Composable
private fun DesktopTabLainnya(
    jumlah: Int,
    arah: ArahTabTersembunyi,
    onClick: () -> Unit,
) {
    // This one flag picks the icon, the tooltip text and the accessibility click label.
    val keKiri = arah == ArahTabTersembunyi.KIRI
    // Remembered so the same interaction source survives recomposition; it is handed to
    // aksiDesktop together with the click handler.
    val interaksi = remember { MutableInteractionSource() }
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(),
        tooltip = {
            PlainTooltip {
                Text(
                    if (keKiri) "$jumlah tab lain terbuka di sebelah KIRI — klik untuk menggulir ke kiri"
                    else "$jumlah tab lain terbuka di sebelah kanan — klik untuk menggulir ke kanan",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        },
        state = rememberTooltipState(),
    ) {
        Row(
            modifier = Modifier
                .height(DesktopMetrics.tabH)
                .aksiDesktop(
                    interaksi = interaksi,
                    onClickLabel = if (keKiri) "Gulir tab ke kiri" else "Gulir tab ke kanan",
                    bentuk = BENTUK_TAB,
                    onClick = onClick,
                )
                .padding(horizontal = CommonUiDimens.spacingSm),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingXs),
        ) {
            // The icon's content description is null; the click label and the "+N" text carry the
            // meaning.
            Icon(
                if (keKiri) Icons.AutoMirrored.Filled.KeyboardArrowLeft else Icons.Default.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(DesktopMetrics.iconSm),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Shows the count passed in, which the bar recomputes on each composition from the
            // current scroll.
            Text(
                "+$jumlah",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = DesktopMetrics.fsLabel,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Draws one tab and reports its x position, relative to the scrolling row, and its full width
 * through onTerukur. It also shows the accent stripe, the title, the dirty dot, and either the
 * close button or a spacer of equal width.
 */
@Composable
private fun DesktopDocTab(
    tab: DesktopDocTabItem,
    active: Boolean,
    onSelect: () -> Unit,
    onClose: () -> Unit,
    onTerukur: (x: Int, lebar: Int) -> Unit = { _, _ -> },
) {
    val warna = MaterialTheme.colorScheme
    val interaksi  = remember { MutableInteractionSource() }
    // Reads hover from the same source given to aksiDesktop; the flag only changes if that
    // modifier emits hover interactions into it.
    val hoverTab   by interaksi.collectIsHoveredAsState()
    // Tombol tutup tampil untuk tab aktif atau yang disorot; tab tersemat tidak punya tombol tutup.
    val tampilkanTutup = !tab.pinned && (active || hoverTab)

    // onGloballyPositioned comes first in the chain, so the reported width covers the whole tab,
    // including its padding and its close button or spacer.
    Box(
        modifier = Modifier
            .onGloballyPositioned {
                // Posisi relatif terhadap induk (deret tab yang digulir), supaya
                // sebanding dengan gulir.value.
                onTerukur(it.positionInParent().x.toInt(), it.size.width)
            }
            .height(DesktopMetrics.tabH)
            .aksiDesktop(
                interaksi = interaksi,
                aktif = active,
                role = Role.Tab,
                onClickLabel = "Buka tab ${tab.title}",
                bentuk = BENTUK_TAB,
                onClick = onSelect,
            )
            .drawBehind {
                // The stripe starts at y=0 and spans the full width, so it hugs the rounded top
                // edge of the active tab.
                if (active) {
                    // Garis aksen di tepi atas tab aktif.
                    drawRect(
                        color = warna.primary,
                        size = Size(size.width, ACCENT_H.toPx()),
                    )
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier.padding(start = CommonUiDimens.spacingSm, end = CommonUiDimens.spacingXXs),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingXs),
        ) {
            // The tooltip shows the full title, since the visible text is cut to one line at
            // TAB_W.
            TooltipBox(
                positionProvider = TooltipDefaults.rememberTooltipPositionProvider(),
                tooltip = { PlainTooltip { Text(tab.title, style = MaterialTheme.typography.bodySmall) } },
                state = rememberTooltipState(),
            ) {
                Text(
                    tab.title,
                    color = if (active) warna.onSurface else warna.onSurfaceVariant,
                    fontSize = DesktopMetrics.fsLabel,
                    fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier.widthIn(max = TAB_W),
                )
            }

            // The red dot carries a stateDescription so accessibility services hear the unsaved
            // state, not just a coloured shape.
            if (tab.dirty) {
                // Titik penanda tab yang belum disimpan.
                TooltipBox(
                    positionProvider = TooltipDefaults.rememberTooltipPositionProvider(),
                    tooltip      = { PlainTooltip { Text("Belum disimpan") } },
                    state        = rememberTooltipState(),
                ) {
                    Box(
                        modifier = Modifier
                            .size(6.dp)
                            .clip(CircleShape)
                            .background(warna.error)
                            .semantics { stateDescription = "Belum disimpan" },
                    )
                }
            }

            // When the button is hidden on an unpinned tab, an equal-width spacer keeps the tab
            // from changing width as hover toggles it. Pinned tabs get neither, so they are
            // narrower. A dirty tab tints the icon red and uses a different tooltip text.
            if (tampilkanTutup) {
                CustomIconButton(
                    icon               = Icons.Default.Close,
                    onClick            = onClose,
                    contentDescription = "Tutup tab ${tab.title}",
                    tint               = if (tab.dirty) warna.error else warna.onSurfaceVariant,
                    containerSize      = DesktopMetrics.targetMin,
                    padding            = 2.dp,
                    tooltipDescription = if (tab.dirty) "Tutup \"${tab.title}\" — ada data belum disimpan, akan dikonfirmasi dulu"
                                         else "Tutup \"${tab.title}\" (Ctrl+W)",
                )
            } else if (!tab.pinned) {
                // Lebar tombol tanpa isinya, supaya huruf tab tidak melompat tiap
                // kali disorot.
                Spacer(Modifier.width(DesktopMetrics.targetMin))
            }
        }
    }
}
