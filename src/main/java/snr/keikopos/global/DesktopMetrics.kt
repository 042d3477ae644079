package snr.keikopos.global

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Konstanta reka BERSAMA antar layar desktop — satu sumber untuk dimensi
 * yang dipakai di banyak layar.
 *
 * Raster baris adaptif [rowH] terikat [DesktopDensity] — baca di dalam komposisi
 * layar agar reaktif ke perubahan density.
 */
object DesktopMetrics {
    // Kontrol dasar.
    val ctlH = 40.dp
    val ctlHSm = 30.dp
    /**
     * Same value as ctlH, so the large control height currently matches the default.
     */
    val ctlHLg = 40.dp
    val labelW = 110.dp
    val labelGap = 8.dp
    val iconSlot = 24.dp
    val iconSm = 16.dp
    val chkSize = 24.dp
    val chkGap = 8.dp
    val targetMin = 24.dp

    // Sidebar.
    val sidebarW = 232.dp
    val sidebarItemH = 38.dp
    val sidebarIcon = 22.dp
    val sidebarFs = 16.sp
    val sidebarFsGrup = 14.sp
    val sidebarRailW = 64.dp

    // Radius sudut kontrol.
    val rCtl = 10.dp
    val rField = 10.dp

    // Bayangan & elevasi kartu.
    val bayanganKartuAlfa = 0.35f
    val elevasiKartu = 1.dp
    val rBadge = 8.dp
    val badgePadX = 6.dp

    // Tabel data.
    val fsUi = 14.sp
    val fsGrid = 13.sp
    val fsLabel = 13.sp
    val fsHead = 13.sp
    val fsEyebrow = 11.sp
    val rowAksenW = 2.dp
    val ringFokusW = 2.dp
    /**
     * Must match the heights listed for each DesktopDensity mode.
     */
    val rowHRapat = 30.dp
    val rowHNyaman = 38.dp
    val rowHLonggar = 44.dp

    /** Tinggi baris sesuai mode [DesktopDensity] aktif. */
    val rowH: Dp
        get() = when (DesktopDensity.nilai) {
            ResponsiveContract.DESKTOP_DENSITY_LONGGA -> rowHLonggar
            ResponsiveContract.DESKTOP_DENSITY_NYAMAN -> rowHNyaman
            else -> rowHRapat
        }

    val gridHdH = 32.dp
    val cellPadX = 10.dp
    val pemilihKolomW = 34.dp
    /**
     * Twice the column picker width: 34dp * 2 = 68dp.
     */
    val kepalaAksiW = pemilihKolomW * 2
    val padCard = 12.dp
    val toolbarH = 42.dp
    val statusH = 24.dp
    val scrollbarW = 10.dp
    val pagePad = 22.dp

    // Panel/dialog/toolbar kecil yang sering diduplikasi layar.
    val chipH = 38.dp
    val chipR = 10.dp
    val rCard = 12.dp
    val rDialog = 12.dp

    // Tab & navigasi.
    val tabBarH = 36.dp
    val tabBarFs = 14.sp
    val metaH = 44.dp
    val pgBtn = 32.dp
    val menuBarH = 30.dp
    val tabH = 28.dp
}
