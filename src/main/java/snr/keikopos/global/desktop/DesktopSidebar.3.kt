package snr.keikopos.global.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.DesktopMetrics
import snr.keikopos.theme.KeikoTheme
import snr.keikopos.theme.isianTegas

/**
 * Sidebar mode rail: ikon tiap grup dalam daftar yang bisa digulir.
 * Klik grup bertujuan tunggal langsung menjalankan `onClick`-nya & menutup flyout;
 * grup lain membuka submenu sebagai flyout yang MENGAMBANG (Popup) di titik y
 * ikon-grupnya, lewat [PosisiFlyoutRail]. Hover grup juga bisa membuka flyout.
 */
@Composable
private fun DesktopSidebarRail(
    groups: List<DesktopSidebarGroup>,
    modifier: Modifier,
    onToggleExpanded: () -> Unit,
    activeGroupLabel: String? = null,
) {
    // Density converts the window height to dp and the flyout offsets to pixels for the popup.
    val density = LocalDensity.current
    val ukuranJendela = LocalWindowInfo.current.containerSize

    /** Label grup flyout yang terbuka; null = tertutup. */
    var grupTerbuka by remember { mutableStateOf<String?>(null) }

    /** Flyout dibuka lewat hover, bukan klik. */
    var dibukaHover by remember { mutableStateOf(false) }

    /** Label grup → y ikon di rail, diisi lewat `onY` tiap grup. */
    val yIkon = remember { mutableStateMapOf<String, Int>() }

    /** Tinggi maksimum flyout dibatasi tinggi jendela dikurangi padding layar di
     *  atas dan bawah, lalu diklem ke 160..520 dp. */
    val tinggiMaksFlyout: Dp =
        if (ukuranJendela.height > 0) {
            (with(density) { ukuranJendela.height.toDp() } - FlyoutPadLayar * 2).coerceIn(160.dp, 520.dp)
        } else {
            // The container height is 0 before the window is measured, so this falls back to the
            // upper clamp bound. With zero screen padding, a 900 dp window gives 520 dp and a 300
            // dp window gives 300 dp.
            520.dp
        }

    // The hover flag is reset with the label, so the next open does not inherit the previous mode.
    fun tutupFlyout() {
        grupTerbuka = null
        dibukaHover = false
    }

    fun bukaFlyout(
        grup: DesktopSidebarGroup,
        hover: Boolean,
    ) {
        // Opening the group that is already open closes it instead, for a click or a hover alike.
        if (grupTerbuka == grup.label) tutupFlyout() else {
            grupTerbuka = grup.label
            dibukaHover = hover
        }
    }

    val gulirRail = rememberScrollState()
    Box(
        modifier
            .width(DesktopMetrics.sidebarRailW)
            .fillMaxHeight()
            .focusable()
            .onPreviewKeyEvent { ev ->
                if (ev.type == KeyEventType.KeyDown && ev.key == Key.Escape && grupTerbuka != null) {
                    // Escape is consumed only while a flyout is open. Otherwise it returns false,
                    // so the key still reaches other handlers.
                    tutupFlyout()
                    true
                } else {
                    false
                }
            },
    ) {
        val warna = MaterialTheme.colorScheme
        Column(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(isianTegas(KeikoTheme.extraColors.surfaceHeader))
                .padding(horizontal = CommonUiDimens.spacingXXs, vertical = CommonUiDimens.spacingXs),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TombolRapatSidebar(expanded = false, onToggleExpanded = onToggleExpanded)

            // Daftar grup di-scroll sendiri; mengisi sisa tinggi setelah tombol rapat.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                Column(
                    Modifier.fillMaxWidth().verticalScroll(gulirRail),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Spacer(Modifier.height(CommonUiDimens.spacingXs))
                    // Pemisah tipis antar grup di rail.
                    grupRail(groups).forEachIndexed { index, grup ->
                        if (index > 0) {
                            // The divider is drawn only between groups, never above the first one.
                            Box(
                                Modifier
                                    .padding(vertical = CommonUiDimens.spacingXs)
                                    .fillMaxWidth(0.55f)
                                    .height(1.dp)
                                    .background(warna.outlineVariant),
                            )
                        }
                        val tujuan = grup.tujuanTunggal()
                        DesktopSidebarRailGroup(
                            grup = grup,
                            aktif = grupTerbuka == grup.label,
                            terbuka = grupTerbuka != null,
                            aktifLabel = grup.label == activeGroupLabel,
                            adaTujuan = tujuan != null,
                            klik = {
                                jalankanKlikRail(
                                    tujuan != null,
                                    {
                                        // The flyout is closed before the destination runs, so no
                                        // submenu stays open behind whatever onClick does.
                                        tutupFlyout()
                                        tujuan?.onClick?.invoke()
                                    },
                                    { bukaFlyout(grup, hover = false) },
                                )
                            },
                            klikHover = {
                                if (tujuan != null) tutupFlyout() else bukaFlyout(grup, hover = true)
                            },
                            onY = { y -> yIkon[grup.label] = y },
                        )
                    }
                }
                // The scrollbar overlays the right edge of the list and shares its scroll state.
                GulirBatang(gulirRail, Modifier.align(Alignment.CenterEnd).fillMaxHeight())
            }
        }

        // Flyout submenu mengambang di samping rail, anchor = y ikon grup (tap atau
        // hover); dismiss sentuh-luar / Escape.
        val grupFlyout = grupRail(groups).firstOrNull { it.label == grupTerbuka }
        // The popup only exists while the open label matches a rail group. If that label is no
        // longer among the groups, nothing is shown.
        if (grupFlyout != null) {
            // The icon's y arrives through onY only after layout. Until then the flyout is
            // anchored at 0, the top.
            val y = yIkon[grupFlyout.label] ?: 0
            // The popup is not focusable, so keyboard focus stays on the rail and its Escape
            // handler keeps working while the flyout shows.
            Popup(
                popupPositionProvider =
                    PosisiFlyoutRail(
                        with(density) { FlyoutJarakRail.toPx().toInt() },
                        y,
                        with(density) { FlyoutPadLayar.toPx().toInt() },
                    ),
                onDismissRequest = { tutupFlyout() },
                properties = PopupProperties(focusable = false, dismissOnBackPress = true, dismissOnClickOutside = true),
            ) {
                // Passing the closer lets a submenu item dismiss the flyout after it runs.
                isiFlyoutRail(grupFlyout, tinggiMaksFlyout, ::tutupFlyout)
            }
        }
    }
}

/** Jarak flyout dari tepi kanan rail. */
private val FlyoutJarakRail: Dp = 0.dp

/** Jarak minimum flyout dari tepi jendela. */
private val FlyoutPadLayar: Dp = 0.dp
