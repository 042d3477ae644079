package snr.keikopos.global.desktop

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.TooltipScope
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceIn
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import java.util.Locale
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import snr.keikopos.global.CommonDropdownSurface
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.CustomInput
import snr.keikopos.global.DesktopMetrics
import snr.keikopos.theme.KeikoTheme
import snr.keikopos.theme.isianLembut
import snr.keikopos.theme.isianSangatLembut
import snr.keikopos.theme.isianTegas
import snr.keikopos.theme.teksRedup

// Jarak flyout dari rail.
private val FlyoutJarakRail = 6.dp

// Spasi tepi popup dari badan layar.
private val FlyoutPadLayar = 8.dp

// Jumlah maksimum entri menu terakhir yang ditampilkan.
const val MENU_TERAKHIR_MAKS = 4

/**
 * Satu grup menu sidebar: item langsung, sub-grup, ikon (vektor atau resource) dan warna.
 * Grup [singleTarget] berisi satu item tampil sebagai satu baris; [showInRail] memuatnya di rail.
 */
class DesktopSidebarGroup(
    val label: String,
    val items: List<DesktopSidebarItem>,
    val icon: ImageVector? = null,
    val ikonRes: DrawableResource? = null,
    val color: Color? = null,
    val subgroups: List<DesktopSidebarSubGroup> = emptyList(),
    val singleTarget: Boolean = false,
    val showInRail: Boolean = true,
)

/** Sub-grup di dalam grup sidebar; tanpa [color] memakai warna grupnya. */
class DesktopSidebarSubGroup(
    val label: String,
    val items: List<DesktopSidebarItem>,
    val color: Color? = null,
)

/** Satu entri menu sidebar; [active] menandai entri yang sedang dibuka. */
data class DesktopSidebarItem(
    val label: String,
    val onClick: () -> Unit,
    val icon: ImageVector? = null,
    val ikonRes: DrawableResource? = null,
    val color: Color? = null,
    val active: Boolean = false,
)

/**
 * Batang gulir vertikal untuk [state], digambar di atas isi yang digulir. Selama isi muat tidak
 * ada batang, jadi tinggi penuhnya tidak ikut membesarkan wadah yang hanya dibatasi tinggi maks.
 */
@Composable
private fun GulirBatang(state: ScrollState, modifier: Modifier = Modifier) {
    if (state.maxValue > 0) VerticalScrollbar(rememberScrollbarAdapter(state), modifier)
}

/** Sidebar desktop: bisa diperluas (expanded) atau dilipat jadi strip ikon (collapsed). */
@Composable
fun DesktopSidebar(
    groups: List<DesktopSidebarGroup>,
    modifier: Modifier = Modifier,
    activeGroupLabel: String? = null,
    searchPlaceholder: String? = "Cari menu…",
    expanded: Boolean = false,
    onToggleExpanded: (() -> Unit)? = null
) {
    val warna = MaterialTheme.colorScheme

    // Collapsed mode returns before any remember below runs, so the search query and the user's
    // fold choices are dropped and start fresh when the sidebar is expanded again.
    if (!expanded) {
        DesktopSidebarRail(groups, modifier, onToggleExpanded, activeGroupLabel)
        return
    }

    // Grup berisi satu page langsung tampil sebagai satu baris; grup lain jadi header yang bisa
    // dilipat dengan item/subgroup di bawahnya. Kueri pencarian menyaring daftar grup.
    val kueriState = remember { mutableStateOf("") }
    var kueri by kueriState
    // Holds fold state for groups keyed by label and for subgroups keyed by "group/subgroup". Each
    // click stores the open state being left, so true records a fold made while open.
    val dilipatPengguna = remember { mutableStateMapOf<String, Boolean>() }
    // A whitespace-only query does not count as searching, so chevrons stay visible and user folds
    // still apply.
    val pencarianAktif = kueri.isNotBlank()
    val gulirMenu = rememberScrollState()

    Column(
        modifier = modifier
            .width(DesktopMetrics.sidebarW)
            .fillMaxHeight()
            .background(isianTegas(KeikoTheme.extraColors.surfaceHeader))
            .padding(horizontal = CommonUiDimens.spacingXXs, vertical = CommonUiDimens.spacingXs)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingXXs)
        ) {
            CustomInput(
                value = kueri,
                onValueChange = remember { { nilai: String -> onKueriChange(kueriState, nilai) } },
                label = "",
                modifier = Modifier.weight(1f),
                fontSize = DesktopMetrics.sidebarFs.value.toInt(),
                placeholder = searchPlaceholder,
                isEnabled = true
            )
            TombolRapatSidebar(expanded = true, onToggle = onToggleExpanded)
        }

        // Satu scroll untuk SELURUH menu (sekali scroll menggeser grup + item). Batang gulir di-overlay
        // di kanan (tanpa lebar tetap) agar baris aktif menghampar penuh dan tidak gepeng.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // Groups and items share this one scroll state, so a single gesture moves the whole
            // menu.
            Column(Modifier.fillMaxWidth().verticalScroll(gulirMenu)) {
                Spacer(Modifier.height(CommonUiDimens.spacingXs))

                val grup = saringGrupMenu(groups, kueri)
                // The message echoes the raw query, including any surrounding spaces.
                if (grup.isEmpty()) {
                    Text(
                        text = "Tidak ada menu yang cocok dengan \"$kueri\".",
                        modifier = Modifier.padding(horizontal = CommonUiDimens.spacingSm, vertical = CommonUiDimens.spacingSm),
                        color = warna.onSurfaceVariant,
                        fontSize = DesktopMetrics.sidebarFs
                    )
                }
                // Each entry pairs a group with its items that survived filtering, so the header count
                // shows matches rather than the group's full size.
                for ((grupMenu, itemTerpilih) in grup) {
                    // A group reduced to one page is drawn as a plain row that borrows the group's icon
                    // when the page has none. The continue skips the header and fold logic.
                    val tujuanSatu = tujuanTunggal(grupMenu)
                    if (tujuanSatu != null) {
                        // Grup berisi satu page → langsung klik, tanpa chevron/kelompok. Warna mengikuti grup.
                        DesktopSidebarItemRow(
                            entri = tujuanSatu.copy(
                                icon = tujuanSatu.icon ?: grupMenu.icon,
                                ikonRes = tujuanSatu.ikonRes ?: grupMenu.ikonRes
                            ),
                            warnaGrup = grupMenu.color,
                            aktifBagian = (grupMenu.label == activeGroupLabel)
                        )
                        continue
                    }
                    val adaYangAktif = grupMenu.label == activeGroupLabel
                    // Status terbuka juga memperhitungkan apakah pencarian sedang aktif.
                    val terbuka = grupTerbukaUntuk(grupMenu.label, activeGroupLabel, dilipatPengguna, pencarianAktif)
                    val interaksiGrup = remember { MutableInteractionSource() }
                    val labelGrup = if (terbuka) "Lipat grup ${grupMenu.label}" else "Buka grup ${grupMenu.label}"
                    // Keyed on terbuka so the lambda is rebuilt after each toggle. Without the key it
                    // would keep writing the first captured value, and later clicks would stop flipping
                    // the group.
                    val toggleGrup = remember(grupMenu, terbuka) {
                        { dilipatPengguna[grupMenu.label] = terbuka }
                    }
                    // Header grup bisa diklik (lipat/buka): huruf besar tebal, chevron kecil, jumlah menu
                    // di kanan; warna primer bila grup ini aktif.
                    Row(
                        modifier = Modifier.fillMaxWidth()
                            .aksiDesktop(
                                interaksi = interaksiGrup,
                                onClickLabel = labelGrup,
                                onClick = toggleGrup
                            )
                            .padding(
                                start = CommonUiDimens.spacingSm,
                                top = CommonUiDimens.spacingMd,
                                end = CommonUiDimens.spacingSm,
                                bottom = CommonUiDimens.spacingXXs
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingXXs)
                    ) {
                        // Saat pencarian aktif, chevron disembunyikan.
                        if (!pencarianAktif) {
                            Icon(
                                imageVector = if (terbuka) Icons.Default.KeyboardArrowDown else Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                contentDescription = null, modifier = Modifier.size(DesktopMetrics.iconSm), tint = warna.onSurfaceVariant
                            )
                        }
                        Text(
                            text = grupMenu.label.uppercase(),
                            modifier = Modifier.weight(1f),
                            color = if (adaYangAktif) warna.primary else warna.onSurfaceVariant,
                            fontSize = DesktopMetrics.sidebarFsGrup,
                            fontWeight = FontWeight.SemiBold,
                            letterSpacing = 0.12.em,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Text(
                            text = itemTerpilih.size.toString(),
                            color = teksRedup(warna.onSurfaceVariant),
                            fontSize = DesktopMetrics.sidebarFsGrup
                        )
                    }
                    if (terbuka) {
                        // Item langsung memakai warna grup; item subgroup memakai warna subgroup bila ada.
                        for (item in itemTerpilih) {
                            DesktopSidebarItemRow(item, warnaGrup = grupMenu.color)
                        }
                        // While searching, matching sub-items already stand in itemTerpilih; the subgroups
                        // are not drawn again, so no row shows twice.
                        if (!pencarianAktif) for (sub in grupMenu.subgroups) {
                            // The prefixed key keeps a subgroup's fold state apart from a top-level group
                            // that shares its label.
                            val kunciSub = "${grupMenu.label}/${sub.label}"
                            // Subgroup juga bisa dilipat sendiri.
                            val subTerbuka = grupTerbukaUntuk(kunciSub, activeGroupLabel, dilipatPengguna, pencarianAktif)
                            DesktopSidebarSubGroupRow(
                                label = sub.label,
                                jumlah = sub.items.size,
                                terbuka = subTerbuka,
                                onClick = remember(kunciSub, subTerbuka) {
                                    { dilipatPengguna[kunciSub] = subTerbuka }
                                }
                            )
                            // Subgroup rows are indented and fall back to the group color when the
                            // subgroup has none.
                            if (subTerbuka) for (item in sub.items) {
                                DesktopSidebarItemRow(item, menjorok = true, warnaGrup = sub.color ?: grupMenu.color)
                            }
                        }
                    }
                }
            }
            // Drawn after the scrolling column inside the Box, so the bar overlays the right edge
            // without taking width from the rows.
            GulirBatang(gulirMenu, Modifier.align(Alignment.CenterEnd).fillMaxHeight())
        }
    }
}

/**
 * One sidebar row. Passing aktifBagian highlights it even when the entry itself is not active.
 */
@Composable
private fun DesktopSidebarItemRow(
    entri: DesktopSidebarItem,
    menjorok: Boolean = false,
    warnaGrup: Color? = null,
    onSetelahKlik: (() -> Unit)? = null,
    aktifBagian: Boolean = false,
) {
    val warna = MaterialTheme.colorScheme
    // Remembered so hover and press state survive recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // Aktif bila item sendiri aktif atau bagiannya (sub-grup) sedang aktif.
    val aktif = entri.active || aktifBagian
    val modifierBaris = Modifier
        .fillMaxWidth()
        .height(DesktopMetrics.sidebarItemH)
        .aksiDesktop(
            interaksi = interactionSource,
            aktif = aktif,
            onClickLabel = "Buka ${entri.label}",
            onClick = remember(entri, onSetelahKlik) {
                {
                    // entri.onClick always runs before the optional onSetelahKlik. The lambda is
                    // rebuilt only when entri or onSetelahKlik changes.
                    entri.onClick()
                    onSetelahKlik?.invoke()
                }
            },
        )
        // Sub-fitur menjorok lebih dalam agar tampak sebagai anak.
        .padding(
            start = if (menjorok) CommonUiDimens.spacingMd else CommonUiDimens.spacingSm,
            end = CommonUiDimens.spacingSm,
        )
    Row(
        modifier = modifierBaris,
        horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingSm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val ukuranIkon = Modifier.size(DesktopMetrics.sidebarIcon)
        // Active state wins over any colour. Otherwise the entry colour is used, then the group
        // colour, then onSurfaceVariant.
        val warnaIkon = when {
            aktif -> warna.primary
            else -> entri.color ?: warnaGrup ?: warna.onSurfaceVariant
        }
        // Only the active row gets an icon description. Other rows are announced by their label
        // text alone.
        val deskripsiIkon = if (aktif) "${entri.label} (menu terakhir dipakai)" else null
        val ikonRes = entri.ikonRes
        // Resource icons keep their own colours, so warnaIkon only tints vector icons. With
        // neither icon, only the label is shown.
        when {
            // Ikon resource — tint aslinya.
            ikonRes != null ->
                Icon(
                    painter = painterResource(ikonRes),
                    contentDescription = deskripsiIkon,
                    modifier = ukuranIkon,
                    tint = Color.Unspecified,
                )
            // Ikon vektor, diwarnai sesuai status/grup.
            else -> entri.icon?.let { ikon ->
                Icon(
                    imageVector = ikon,
                    contentDescription = deskripsiIkon,
                    modifier = ukuranIkon,
                    tint = warnaIkon,
                )
            }
        }
        // Kept to one ellipsized line so long labels fit the fixed row height.
        Text(
            text = entri.label,
            color = if (aktif) warna.primary else warna.onSurface,
            fontSize = DesktopMetrics.sidebarFs,
            fontWeight = if (aktif) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Item tunggal bila grup ini **satu-tujuan** dan tidak memuat sub-grup. `null` bila grup
 * memuat sub-grup, bukan satu-tujuan, atau tidak berisi tepat satu fitur.
 */
internal fun tujuanTunggal(grup: DesktopSidebarGroup): DesktopSidebarItem? =
    if (grup.singleTarget && grup.subgroups.isEmpty()) grup.items.singleOrNull() else null

/**
 * Klik di rail disalurkan per jenis entri: kategori **satu-tujuan** langsung ke fiturnya
 * ([bukaLayar]); kategori lain membuka daftar fiturnya ([bukaMenu]).
 */
internal fun jalankanKlikRail(
    satuTujuan: Boolean,
    bukaLayar: () -> Unit,
    bukaMenu: () -> Unit,
) {
    if (satuTujuan) bukaLayar() else bukaMenu()
}

// Sidebar row for a collapsible sub-group: an arrow icon, the group label, and its item count.
@Composable
private fun DesktopSidebarSubGroupRow(label: String, jumlah: Int, terbuka: Boolean, onClick: () -> Unit) {
    val warna = MaterialTheme.colorScheme
    // Remembered so the same interaction source, handed to aksiDesktop, survives recomposition
    // instead of being replaced on every redraw.
    val interaksi = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .aksiDesktop(interaksi, onClickLabel = if (terbuka) "Lipat sub-kelompok $label" else "Buka sub-kelompok $label", onClick = onClick)
            .padding(start = CommonUiDimens.spacingMd, top = CommonUiDimens.spacingSm, end = CommonUiDimens.spacingSm, bottom = CommonUiDimens.spacingXXs),
        horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingXXs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No content description because the row's accessibility label already states the action.
        // The arrow points down when open and right when closed; the auto-mirrored right arrow
        // flips in right-to-left layouts.
        Icon(
            imageVector = if (terbuka) Icons.Filled.KeyboardArrowDown else Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(DesktopMetrics.iconSm),
            tint = warna.onSurfaceVariant,
        )
        // Weight 1 lets the label take the leftover width, pushing the count to the end. Long
        // labels are cut to one line with an ellipsis.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = warna.onSurfaceVariant,
            fontSize = DesktopMetrics.sidebarFsGrup,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The count stays at full width after the label and is drawn in a dimmed color.
        Text(
            text = jumlah.toString(),
            color = teksRedup(warna.onSurfaceVariant),
            fontSize = DesktopMetrics.sidebarFsGrup,
        )
    }
}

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
    onToggleExpanded: (() -> Unit)?,
    activeGroupLabel: String? = null,
) {
    // Density converts the window height to dp and the flyout offsets to pixels for the popup.
    val density = LocalDensity.current
    val ukuranJendela = LocalWindowInfo.current.containerSize

    /** Label grup flyout yang terbuka; null = tertutup. */
    val grupTerbukaState = remember { mutableStateOf<String?>(null) }
    var grupTerbuka by grupTerbukaState

    /** Flyout dibuka lewat hover, bukan klik. */
    val dibukaHoverState = remember { mutableStateOf(false) }
    var dibukaHover by dibukaHoverState

    /** Label grup yang ikonnya di bawah penunjuk: tekanan di ikon grup terbuka bukan klik-luar. */
    val ikonDiarahkan = remember { mutableStateOf<String?>(null) }

    /** Label grup → y ikon di rail, diisi lewat `onPosisi` tiap grup. */
    val yIkon = remember { mutableStateMapOf<String, Int>() }

    /** Tinggi maksimum flyout dibatasi tinggi jendela dikurangi padding layar di
     *  atas dan bawah, lalu diklem ke 160..520 dp. */
    val tinggiMaksFlyout: Dp =
        if (ukuranJendela.height > 0) {
            (with(density) { ukuranJendela.height.toDp() } - FlyoutPadLayar * 2).coerceIn(160.dp, 520.dp)
        } else {
            // The container height is 0 before the window is measured, so this falls back to the
            // upper clamp bound. With 8 dp screen padding, a 900 dp window gives 520 dp and a 300
            // dp window gives 284 dp.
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
        onGrupDipilih(::tutupFlyout, grupTerbukaState, dibukaHoverState, grup, hover)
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
            TombolRapatSidebar(expanded = false, onToggle = onToggleExpanded)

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
                        val tujuan = tujuanTunggal(grup)
                        DesktopSidebarRailGroup(
                            grup = grup,
                            flyoutTerbuka = grupTerbuka == grup.label,
                            adaFlyoutTerbuka = grupTerbuka != null,
                            aktif = grup.label == activeGroupLabel,
                            satuTujuan = tujuan != null,
                            onKlik = {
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
                            onHover = {
                                if (tujuan != null) tutupFlyout() else bukaFlyout(grup, hover = true)
                            },
                            onPosisi = { y -> putGroupY(yIkon, grup, y) },
                            onArahIkon = { di ->
                                if (di) ikonDiarahkan.value = grup.label
                                else if (ikonDiarahkan.value == grup.label) ikonDiarahkan.value = null
                            },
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
            // The icon's y arrives through onPosisi only after layout. Until then the flyout is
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
                // A press on the open group's own icon is left to that icon's click, which pins a
                // hover-opened flyout or closes a pinned one.
                onDismissRequest = { if (ikonDiarahkan.value != grupTerbuka) tutupFlyout() },
                properties = PopupProperties(focusable = false, dismissOnBackPress = true, dismissOnClickOutside = true),
            ) {
                // Passing the closer lets a submenu item dismiss the flyout after it runs.
                DesktopSidebarRailFlyout(grupFlyout, tinggiMaksFlyout, ::tutupFlyout)
            }
        }
    }
}

// Flyout grup rail: CommonDropdownSurface dengan judul bagian kecil kapital, dapat digulir.
@Composable
private fun FlyoutGrupRail(grup: DesktopSidebarGroup, tinggiMaks: Dp, onSelesai: () -> Unit) {
    val gulir = rememberScrollState()
    CommonDropdownSurface(
        modifier = Modifier.widthIn(min = 220.dp, max = 340.dp),
    ) {
        FlyoutGrupRailContent(grup, gulir, tinggiMaks, onSelesai)
    }
}

@Composable
private fun FlyoutJudulBagian(label: String) {
    // Locale.ROOT keeps the uppercase form independent of the device language, for example Turkish
    // dotted i.
    Text(
        text = label.uppercase(Locale.ROOT),
        modifier = Modifier.padding(
            start = CommonUiDimens.spacingSm,
            top = CommonUiDimens.spacingSm,
            end = CommonUiDimens.spacingSm,
            bottom = CommonUiDimens.spacingXXs,
        ),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = DesktopMetrics.sidebarFsGrup,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.12.em,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
private fun DesktopSidebarRailGroup(
    grup: DesktopSidebarGroup,
    flyoutTerbuka: Boolean,
    adaFlyoutTerbuka: Boolean,
    aktif: Boolean = false,
    satuTujuan: Boolean = false,
    onKlik: () -> Unit,
    onHover: () -> Unit,
    onPosisi: (offsetY: Int) -> Unit,
    onArahIkon: (Boolean) -> Unit,
) {
    val warna = MaterialTheme.colorScheme
    val interaksi = remember { MutableInteractionSource() }
    val hover by interaksi.collectIsHoveredAsState()
    // Hover hanya membuka flyout grup ini bila sudah ada flyout lain yang terbuka.
    LaunchedEffect(hover, adaFlyoutTerbuka) {
        // The flyoutTerbuka check stops a hovered group from reopening its own flyout. With no
        // flyout open, hovering does nothing and a click is needed.
        if (hover && adaFlyoutTerbuka && !flyoutTerbuka) onHover()
    }
    // An active group keeps its stronger fill even while its flyout is open. The lighter fill
    // marks only an open, inactive group.
    val latarTerpilih = when {
        aktif -> isianLembut(warna.primary)
        flyoutTerbuka -> isianSangatLembut(warna.primary)
        else -> Color.Transparent
    }
    val isi: @Composable () -> Unit = {
        DesktopSidebarRailGroupItem(grup, aktif, flyoutTerbuka, satuTujuan, latarTerpilih, warna, onKlik, onPosisi, interaksi)
    }
    // No tooltip while a flyout is open, so no label sits over the flyout or over another icon;
    // one raised meanwhile (by the click's focus or a hover) is dropped when the flyout opens or
    // closes. The icon stays in the TooltipBox either way, so it keeps its focus and its click.
    val tooltip = rememberTooltipState()
    LaunchedEffect(adaFlyoutTerbuka) { tooltip.dismiss() }
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(),
        tooltip = { if (!adaFlyoutTerbuka) DesktopSidebarRailGroupTooltip(grup, satuTujuan) },
        state = tooltip,
        // The icon tells the rail at once whether the pointer is over it, before a press that
        // comes with the move is judged as inside or outside the flyout.
        modifier = Modifier
            .onPointerEvent(PointerEventType.Enter) { onArahIkon(true) }
            .onPointerEvent(PointerEventType.Exit) { onArahIkon(false) },
    ) {
        DesktopSidebarRailGroupContent(isi)
    }
}

// The tooltip-wrapped toggle button of the sidebar, plus helpers that decide which sidebar
// groups and items are shown, match a search query, and keep a capped list of recently
// used entries.

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TombolRapatSidebar(
    expanded: Boolean,
    onToggle: (() -> Unit)?,
) {
    // Without a toggle action there is nothing to show.
    if (onToggle == null) return
    val warna = MaterialTheme.colorScheme
    // Remembered so the same source survives recomposition. With indication null, clicks show no
    // ripple.
    val interaksi = remember { MutableInteractionSource() }
    val isi: @Composable () -> Unit = {
        TombolRapatSidebarButton(interaksi, expanded, onToggle, warna)
    }
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(),
        tooltip = { TombolRapatSidebarTooltip(expanded, this) },
        state = rememberTooltipState(),
    ) {
        TombolRapatSidebarContent(isi)
    }
}

fun grupTerbukaUntuk(
    label: String,
    activeGroupLabel: String?,
    dilipatPengguna: Map<String, Boolean?>,
    pencarianAktif: Boolean,
): Boolean {
    // An active search opens every group, overriding the user's own collapse choice.
    if (pencarianAktif) return true

    // Kalau user sudah pernah klik manual, kita hormati state itu (walau grup aktif di tab ini).
    val dilipat = dilipatPengguna[label] ?: (label != activeGroupLabel)
    // With no stored choice (missing or null), only the active group starts open.
    return !dilipat
}

fun grupRail(groups: List<DesktopSidebarGroup>): List<DesktopSidebarGroup> =
    groups.filter { it.showInRail }

/**
 * The match ignores case and trims only the query. A query of spaces matches every label.
 */
fun cocokMenu(
    label: String,
    kueri: String,
): Boolean = label.lowercase().contains(kueri.trim().lowercase())

/**
 * With a blank query every group is kept with only its direct items. A real query also searches
 * subgroup items and drops groups with no hits.
 */
fun saringGrupMenu(
    groups: List<DesktopSidebarGroup>,
    kueri: String,
): List<Pair<DesktopSidebarGroup, List<DesktopSidebarItem>>> =
    if (kueri.isBlank()) {
        groups.map { grup -> grup to grup.items }
    } else {
        groups
            .map { grup ->
                val dariGrup = grup.items.filter { cocokMenu(it.label, kueri) }
                val dariSub = grup.subgroups
                    .flatMap { sub -> sub.items }
                    .filter { cocokMenu(it.label, kueri) }
                // Direct matches come before subgroup matches. Group labels themselves are never
                // matched.
                grup to (dariGrup + dariSub)
            }
            .filter { (_, items) -> items.isNotEmpty() }
    }

fun perbaruiTerakhirDipakai(
    daftar: MutableList<String>,
    judul: String,
) {
    // Removing the title first keeps it from appearing twice. Re-using C in [A, B, C, D] moves it
    // to the front, giving [C, A, B, D].
    daftar.remove(judul)
    daftar.add(0, judul)
    // Cap the list at four entries. With [A, B, C, D], adding E gives [E, A, B, C, D], which is
    // trimmed to [E, A, B, C].
    while (daftar.size > MENU_TERAKHIR_MAKS) daftar.removeAt(daftar.lastIndex)
}

private fun onKueriChange(kueri: MutableState<String>, nilai: String) {
    kueri.value = nilai
}

// Hover opens a group's flyout; a click on the group that is already open (and was not
// opened by hover) closes it, otherwise the click pins that group open.
private fun onGrupDipilih(
    tutupFlyout: () -> Unit,
    grupTerbuka: MutableState<String?>,
    dibukaHover: MutableState<Boolean>,
    grup: DesktopSidebarGroup,
    dariHover: Boolean,
) {
    if (dariHover) {
        // Hovering the group that is already open does nothing, so a group pinned by a click is
        // not marked as hover-opened again.
        if (grupTerbuka.value != grup.label) {
            grupTerbuka.value = grup.label
            dibukaHover.value = true
        }
    } else if (grupTerbuka.value == grup.label && !dibukaHover.value) {
        // Only a pinned group closes on click; a hover-opened one falls through and gets pinned.
        tutupFlyout()
    } else {
        // Clearing the hover flag pins the group, so the next click on it closes the flyout.
        grupTerbuka.value = grup.label
        dibukaHover.value = false
    }
}

private fun putGroupY(
    yIkon: SnapshotStateMap<String, Int>,
    grup: DesktopSidebarGroup,
    nilai: Int,
) {
    // Keyed by label, so groups with the same label overwrite each other's Y value.
    yIkon[grup.label] = nilai
}

@Composable
private fun DesktopSidebarRailFlyout(
    grupFlyout: DesktopSidebarGroup,
    tinggiMaksFlyout: Dp,
    tutupFlyout: () -> Unit,
) {
    val onSelesai = remember { { tutupFlyout() } }
    FlyoutGrupRail(
        grup = grupFlyout,
        tinggiMaks = tinggiMaksFlyout,
        onSelesai = onSelesai,
    )
}

@Composable
private fun FlyoutGrupRailContent(
    grup: DesktopSidebarGroup,
    gulirFlyout: ScrollState,
    tinggiMaks: Dp,
    onSelesai: () -> Unit,
) {
    // Tinggi dibatasi; isi yang lebih panjang digulir, dengan batang gulir di tepi kanan.
    Box(modifier = Modifier.heightIn(max = tinggiMaks)) {
        // The padding comes after verticalScroll, so it belongs to the content and scrolls with
        // it.
        Column(
            modifier =
                Modifier
                    .verticalScroll(gulirFlyout)
                    .padding(vertical = CommonUiDimens.spacingXXs),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            FlyoutJudulBagian(label = grup.label)
            grup.items.forEach { entri ->
                DesktopSidebarItemRow(
                    entri = entri,
                    warnaGrup = grup.color,
                    onSetelahKlik = onSelesai,
                )
            }
            grup.subgroups.forEach { subgroup ->
                FlyoutJudulBagian(label = subgroup.label)
                subgroup.items.forEach { entri ->
                    DesktopSidebarItemRow(
                        entri = entri,
                        warnaGrup = subgroup.color ?: grup.color,
                        onSetelahKlik = onSelesai,
                    )
                }
            }
        }
        // Drawn after the Column so the bar lies on top of the items.
        GulirBatang(
            state = gulirFlyout,
            modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight(),
        )
    }
}

/**
 * Square rail button for one sidebar group. It reports its window y position through onPosisi.
 */
@Composable
private fun DesktopSidebarRailGroupItem(
    grup: DesktopSidebarGroup,
    aktif: Boolean,
    flyoutTerbuka: Boolean,
    satuTujuan: Boolean,
    latarTerpilih: Color,
    warna: ColorScheme,
    onKlik: () -> Unit,
    onPosisi: (Int) -> Unit,
    interaksi: MutableInteractionSource,
) {
    // Melaporkan posisi vertikal tombol di jendela agar flyout bisa disejajarkan.
    val laporPosisi = remember(onPosisi) {
        { koordinat: LayoutCoordinates -> onPosisi(koordinat.positionInWindow().y.toInt()) }
    }
    // Single-destination groups open directly, and the others open a menu. The action label says
    // which.
    val labelAksi = if (satuTujuan) "Buka ${grup.label}" else "Buka menu ${grup.label}"
    Box(
        modifier = Modifier
            .size(DesktopMetrics.sidebarItemH)
            .onGloballyPositioned(laporPosisi)
            .aksiDesktop(interaksi = interaksi, aktif = aktif, onClickLabel = labelAksi, onClick = onKlik)
            .background(latarTerpilih),
        contentAlignment = Alignment.Center,
    ) {
        val deskripsiIkon = when {
            // Lets screen readers hear which section is active.
            aktif -> "${grup.label} (bagian aktif)"
            else -> grup.label
        }
        val ikonDrawable = grup.ikonRes
        // A drawable resource takes precedence over the vector icon and keeps its own colors, so
        // only the vector icon follows the active or open-flyout tint.
        if (ikonDrawable != null) {
            Icon(
                painterResource(ikonDrawable),
                contentDescription = deskripsiIkon,
                modifier = Modifier.size(DesktopMetrics.sidebarIcon),
                tint = Color.Unspecified,
            )
        } else {
            // Falls back to the menu icon when the group has no icon.
            Icon(
                grup.icon ?: Icons.Filled.Menu,
                contentDescription = deskripsiIkon,
                modifier = Modifier.size(DesktopMetrics.sidebarIcon),
                tint = if (aktif || flyoutTerbuka) warna.primary else warna.onSurfaceVariant,
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TooltipScope.DesktopSidebarRailGroupTooltip(
    grup: DesktopSidebarGroup,
    satuTujuan: Boolean,
) {
    PlainTooltip {
        val ringkas = if (satuTujuan) {
            grup.label
        } else {
            // Counts direct items plus each subgroup's items, one level deep. For example, 3 items
            // and subgroups of 2 and 4 give "Label · 9 menu".
            val jumlah = grup.items.size + grup.subgroups.sumOf { it.items.size }
            "${grup.label} · $jumlah menu"
        }
        Text(ringkas, style = MaterialTheme.typography.bodySmall)
    }
}

/** Menampilkan isi yang diberikan. */
@Composable
private fun DesktopSidebarRailGroupContent(isi: @Composable () -> Unit) {
    isi()
}

// ── Level 4 — Atom (private, bisa dikomposisi) ─────────────────────────

/** Tombol kecil pemicu expand/collapse. */
@Composable
private fun TombolRapatSidebarButton(
    interaksi: MutableInteractionSource,
    expanded: Boolean,
    onToggle: () -> Unit,
    warna: ColorScheme,
) {
    // Square hit area sized to one sidebar item's height, so the toggle lines up with the menu
    // rows.
    Box(
        modifier = Modifier
            .size(DesktopMetrics.sidebarItemH)
            .aksiDesktop(
                interaksi          = interaksi,
                onClickLabel       = if (expanded) "Rapatkan menu" else "Perluas menu",
                onClick            = onToggle,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The label text goes to aksiDesktop, so the icon itself carries no description.
        // Auto-mirrored arrows flip in right-to-left layouts.
        Icon(
            imageVector       = if (expanded) Icons.AutoMirrored.Filled.KeyboardArrowLeft
                                else Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier          = Modifier.size(DesktopMetrics.sidebarIcon),
            tint              = warna.onSurfaceVariant,
        )
    }
}

/** Isi tooltip tombol rapat: label aksi sesuai keadaan sidebar. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TombolRapatSidebarTooltip(expanded: Boolean, tooltipBox: TooltipScope) = with(tooltipBox) {
    // PlainTooltip needs a TooltipScope receiver, which the with block supplies.
    PlainTooltip {
        // The width is truncated, not rounded: a sidebarW of 240.7dp shows as "240dp".
        Text(
            text  = if (expanded) "Rapatkan menu (jadi rail ikon)"
                    else "Perluas menu (${DesktopMetrics.sidebarW.value.toInt()}dp)",
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun TombolRapatSidebarContent(isi: @Composable () -> Unit) {
    isi()
}
