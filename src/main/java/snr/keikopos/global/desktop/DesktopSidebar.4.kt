package snr.keikopos.global.desktop

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.coerceIn
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import java.util.Locale
import kotlin.math.roundToInt
import snr.keikopos.global.CommonDropdownSurface
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.DesktopMetrics
import snr.keikopos.theme.isianLembut
import snr.keikopos.theme.isianSangatLembut

/**
 * Fixed width per mode. The expanded value is only used as-is when no stored width applies.
 */
private val SidebarLayoutMode.lebar: Dp
    get() = when (this) {
        SidebarLayoutMode.Rail -> DesktopMetrics.sidebarRailWidth
        SidebarLayoutMode.Collapsed -> DesktopMetrics.sidebarCollapsedWidth
        SidebarLayoutMode.Expanded -> DesktopMetrics.sidebarExpandedWidth
    }

@Composable
fun DesktopSidebar(
    routes: List<DesktopSidebarRoute>,
    currentRouteId: String,
    onRouteSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    onLayoutModeToggle: ((SidebarLayoutMode) -> Unit)? = null,
    onExpandedWidthChange: ((Dp) -> Unit)? = null,
    footer: (@Composable () -> Unit)? = null,
) {
    val simpan = rememberDesktopSidebarPreferences()
    val prefs by simpan.preferences.collectAsState()

    var mode by remember { mutableStateOf(prefs.layoutMode) }
    var lebarExpanded by remember { mutableFloatStateOf(prefs.expandedWidthDp.toFloat()) }
    var groupOpen by remember { mutableStateOf(prefs.groupOpen) }

    var flyoutGrup by remember { mutableStateOf<String?>(null) }
    var flyoutOffsetY by remember { mutableFloatStateOf(0f) }
    var flyoutHinge by remember { mutableFloatStateOf(0f) }
    var headerHeightPx by remember { mutableFloatStateOf(0f) }
    var footerHeightPx by remember { mutableFloatStateOf(0f) }

    // Keyed on the stored values, so a later persisted change overwrites any local edit to mode,
    // width or group state. Callers that handle the toggle themselves see the new mode only after
    // it comes back through the preferences.
    LaunchedEffect(prefs.layoutMode, prefs.expandedWidthDp, prefs.groupOpen) {
        mode = prefs.layoutMode
        lebarExpanded = prefs.expandedWidthDp.toFloat()
        groupOpen = prefs.groupOpen
    }
    // Runs once per preferences holder, not on every recomposition.
    LaunchedEffect(simpan) { simpan.migrate() }

    fun saveGroups(next: Map<String, Boolean>) {
        simpan.persistGroups(next)
    }

    // Every route chosen through this closes any open flyout as well as navigating.
    fun selectRoute(id: String) {
        onRouteSelected(id)
        flyoutGrup = null
    }

    val layout = computeSidebarLayoutModel(
        routes = routes,
        layoutMode = mode,
        currentRouteId = currentRouteId,
        groupDefaults = DEFAULT_DESKTOP_SIDEBAR_GROUP_OPEN,
        migratedGroupOpen = groupOpen,
    )

    val shape = RoundedCornerShape(0.dp)
    // Whenever onExpandedWidthChange is supplied, the width stays at sidebarExpandedWidth in every
    // mode. A stored expanded width only applies without it, clamped to the min/max range, so a
    // stored 5000 renders at sidebarExpandedMaxWidth.
    val lebar = when {
        onExpandedWidthChange != null -> DesktopMetrics.sidebarExpandedWidth
        mode == SidebarLayoutMode.Expanded -> lebarExpanded.dp.coerceIn(
            DesktopMetrics.sidebarExpandedMinWidth,
            DesktopMetrics.sidebarExpandedMaxWidth,
        )
        else -> mode.lebar
    }
    val warna = MaterialTheme.colorScheme
    // Separate scroll states per mode, so switching between rail and expanded keeps each list's
    // position.
    val gulirRail = rememberScrollState()
    val gulirExpanded = rememberScrollState()
    val gapAntarIkon = 0.dp

    Surface(
        modifier = modifier
            .fillMaxHeight()
            .width(lebar)
            .clip(shape)
            .defaultMinSize(minWidth = DesktopMetrics.sidebarRailWidth)
            .shadow(
                elevation = 2.dp,
                shape = shape,
                clip = false,
                ambientColor = keikoAmbientShadow(),
                spotColor = warna.shadow.copy(alpha = 0.10f),
            )
            .onGloballyPositioned { coords ->
                flyoutHinge = coords.boundsInWindow().right
            },
        shape = shape,
        color = warna.surfaceContainerLowest,
        contentColor = warna.onSurface,
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
                Box(modifier = Modifier.onGloballyPositioned { coords ->
                    headerHeightPx = coords.size.height.toFloat()
                }) {
                    // When the caller supplies onLayoutModeToggle, the local mode is left alone
                    // and nothing is persisted here. Otherwise the mode switches locally and is
                    // stored together with the current width rounded to whole dp.
                    SidebarModeHeader(
                        layoutMode = mode,
                        onLayoutModeToggle = {
                            if (onLayoutModeToggle != null) {
                                onLayoutModeToggle(it)
                            } else {
                                mode = it
                                simpan.persist(mode = it, expandedWidthDp = lebarExpanded.roundToInt())
                            }
                        },
                        showPinButton = footer == null,
                    )
                }
                // Weight 1 gives the scrolling list all height left after header and footer, so
                // those two stay fixed while only the middle scrolls.
                Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    if (mode == SidebarLayoutMode.Rail) {
                        val bottomPad = if (footer != null) 12.dp else 14.dp
                        Column(
                            modifier = Modifier
                                .fillMaxHeight()
                                .fillMaxWidth()
                                .verticalScroll(gulirRail)
                                .padding(horizontal = 8.dp, vertical = 8.dp)
                                .padding(bottom = bottomPad),
                            verticalArrangement = Arrangement.spacedBy(gapAntarIkon),
                        ) {
                            layout.visibleGroups.forEach { section ->
                                section.primaryRoutes.forEach { route ->
                                    DesktopSidebarRailItem(
                                        route = route,
                                        selected = route.id == currentRouteId,
                                        onClick = { selectRoute(route.id) },
                                    )
                                }
                                section.groups.forEach { grup ->
                                    val buka = flyoutGrup == grup.id
                                    DesktopSidebarRailGroup(
                                        grup = grup,
                                        flyoutTerbuka = buka,
                                        adaFlyoutTerbuka = flyoutGrup != null && flyoutGrup != grup.id,
                                        aktif = grup.childRoutes.any { it.routeId == currentRouteId },
                                        satuTujuan = grup.satuTujuanNavbar,
                                        onKlik = {
                                            if (grup.satuTujuanNavbar) {
                                                // A single-destination group navigates straight to
                                                // the first child that has a non-null navbarTarget.
                                                // If no child has one, the click does nothing.
                                                grup.childRoutes.firstNotNullOfOrNull { child ->
                                                    grup.navbarTarget(child.id)
                                                }?.let { target -> onRouteSelected(target) }
                                            } else {
                                                // Clicking the group whose flyout is already open
                                                // closes it, so the same icon works as a toggle.
                                                flyoutGrup = when {
                                                    buka -> null
                                                    mode == SidebarLayoutMode.Rail -> grup.id
                                                    else -> {
                                                        simpan.persist(mode, lebarExpanded.roundToInt())
                                                        onLayoutModeToggle?.invoke(mode)
                                                        grup.id
                                                    }
                                                }
                                            }
                                        },
                                        onHover = { flyoutGrup = grup.id },
                                        onPosisi = { flyoutOffsetY = it.toFloat() },
                                    )
                                }
                            }
                        }
                    } else {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(gulirExpanded)
                                .padding(horizontal = 8.dp, vertical = 8.dp)
                                .padding(bottom = if (footer != null) 12.dp else 14.dp),
                            verticalArrangement = Arrangement.spacedBy(0.dp),
                        ) {
                            layout.visibleGroups.forEach { section ->
                                if (section.showLabel && section.labelI18nKey != null) {
                                    SidebarSectionLabel(
                                        label = { stringResource(dashboardSidebarLabelResId(section.labelI18nKey)) },
                                    )
                                } else if (section.primaryRoutes.isNotEmpty() || section.groups.isNotEmpty()) {
                                    SidebarSectionDivider()
                                }
                                section.primaryRoutes.forEachIndexed { index, route ->
                                    SidebarItem(
                                        icon = route.icon,
                                        label = stringResource(sidebarLabelResId(route.labelI18nKey)),
                                        selected = route.id == currentRouteId,
                                        onClick = { selectRoute(route.id) },
                                        forExpanded = true,
                                        entranceDelay = index * 22,
                                        routeContentDescription = route.routeContentDescription,
                                    )
                                }
                                section.groups.forEachIndexed { index, grup ->
                                    val buka = groupOpen[grup.navTreeNodeKey] ?: grup.defaultOpenExpanded
                                    DesktopSidebarExpandedGroup(
                                        grup = grup,
                                        open = buka,
                                        selectedId = currentRouteId,
                                        selectedGroupId = layout.selectedGroup?.id,
                                        onToggle = {
                                            val next = groupOpen.toMutableMap()
                                            next[grup.navTreeNodeKey] = !buka
                                            groupOpen = next
                                            saveGroups(next)
                                        },
                                        onSelect = { selectRoute(it) },
                                        entranceDelayMs = (section.primaryRoutes.size + index) * 22,
                                    )
                                }
                            }
                        }
                    }
                }
                // The inline theme toggle and the footer are exclusive. Without a footer the
                // toggle is shown, and with one the footer appears only in rail mode.
                if (footer == null) {
                    SidebarInlineThemeToggle(
                        layoutMode = mode,
                        onLayoutModeToggle = { onLayoutModeToggle?.invoke(it) },
                    )
                }
                // Footer hanya tampil di mode rail.
                if (footer != null && mode == SidebarLayoutMode.Rail) {
                    Box(modifier = Modifier.onGloballyPositioned { coords ->
                        footerHeightPx = coords.size.height.toFloat()
                    }) {
                        footer()
                    }
                }
            }

            val tinggiTersedia = with(LocalDensity.current) { flyoutHinge.toDp() } - 16.dp
            // The flyout height is 16dp below tinggiTersedia but never under 160dp, so very short
            // windows still get a usable list.
            val tinggiFlyout = with(LocalDensity.current) {
                (tinggiTersedia.toPx() - 16.dp.toPx()).coerceAtLeast(160.dp.toPx()).toDp()
            }
            // Kept in whole pixels so it can be mixed with the float window coordinates below. At
            // density 2 it is 16px.
            val mergin = with(LocalDensity.current) { 8.dp.toPx().roundToInt() }
            val maxY = flyoutHinge - with(LocalDensity.current) { tinggiFlyout.toPx() } - mergin
            // The upper bound is raised to at least the margin because coerceIn throws when its
            // maximum is below its minimum. With that guard, a short window pins the flyout at the
            // 8dp margin instead of failing.
            val top = flyoutOffsetY.coerceIn(mergin.toFloat(), maxY.coerceAtLeast(mergin.toFloat()))

            if (flyoutGrup != null) {
                // Focusable, so an outside click or back press reaches onDismissRequest, which
                // clears flyoutGrup and removes the popup.
                Popup(
                    alignment = Alignment.TopStart,
                    offset = IntOffset(0, top.roundToInt()),
                    properties = PopupProperties(focusable = true),
                    onDismissRequest = { flyoutGrup = null },
                ) {
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // The group is looked up by id on every recomposition. With duplicate ids
                        // the first match wins, and if the id is no longer in routes the popup
                        // stays open but empty until dismissed.
                        val grup = routes.firstNotNullOfOrNull { it.groups.firstOrNull { g -> g.id == flyoutGrup } }
                        if (grup != null) {
                            FlyoutGrupRail(grup = grup, tinggiMaks = tinggiFlyout, onSelesai = { flyoutGrup = null })
                        }
                    }
                }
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
        // heightIn precedes verticalScroll so the viewport is capped and longer lists scroll. The
        // padding after it belongs to the scrolled content.
        Column(
            modifier = Modifier
                .heightIn(max = tinggiMaks)
                .verticalScroll(gulir)
                .padding(CommonUiDimens.spacingXs),
        ) {
            // Sections with a blank title are listed without a heading.
            grup.bagian.forEach { bag ->
                if (bag.judul.isNotBlank()) {
                    FlyoutJudulBagian(label = bag.judul)
                }
                bag.routes.forEach { route ->
                    val aktif = route.id == grup.activeChildId
                    CommonFlyoutDropdownItem(
                        label = route.label,
                        icon = route.icon,
                        selected = aktif,
                        onClick = {
                            onSelesai()
                            grup.onSelectChild(route.id)
                        },
                        inset = 10.dp,
                    )
                }
            }
        }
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
    // minimumInteractiveComponentSize comes before size(30.dp), so the icon draws at 30dp while
    // the touch target is padded to the Material minimum.
    val isi: @Composable () -> Unit = {
        IconButton(
            onClick = onKlik,
            modifier = Modifier
                .hoverable(interaksi)
                .onGloballyPositioned { onPosisi(it.positionInWindow().y.roundToInt()) }
                .minimumInteractiveComponentSize()
                .size(30.dp),
            interactionSource = interaksi,
            colors = IconButtonDefaults.iconButtonColors(
                containerColor = when {
                    aktif -> isianLembut(warna.primary)
                    else -> latarTerpilih
                },
                contentColor = if (aktif) warna.primary else if (flyoutTerbuka) warna.primary else warna.onSurfaceVariant,
            ),
        ) {
            Icon(
                grup.icon,
                contentDescription = grup.label,
                modifier = Modifier.size(18.dp),
            )
        }
    }
    // No tooltip while the flyout is open, so the label does not sit over the flyout.
    if (flyoutTerbuka) {
        isi()
    } else {
        TooltipBox(
            positionProvider = TooltipDefaults.rememberTooltipPositionProvider(),
            tooltip = {
                PlainTooltip {
                    Text(text = grup.label)
                }
            },
            state = rememberTooltipState(),
        ) {
            isi()
        }
    }
}
