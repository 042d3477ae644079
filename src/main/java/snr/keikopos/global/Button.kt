/*
 * Provides the app's shared button composables: a filled button, an outlined button and an icon
 * button. Each one blocks clicks while loading and shows a small spinner where its icon would be.
 * CustomButton chooses between a hand-built Box painted with a Brush (when a brush is passed or
 * the glass style is active) and a Material Button. Both of those paths draw a focus glow through
 * penandaFokusGlow, whose strength is animated from focus state. Control heights come from
 * tinggiKontrolTombol and tinggiKontrolTombolKecil, which switch on the desktop and
 * tablet-landscape checks, and a tooltip is wrapped around a button only when a description is
 * given.
 */
package snr.keikopos.global

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import snr.keikopos.global.style.glassBrushFromColor
import snr.keikopos.global.style.glassButtonGradient
import snr.keikopos.global.style.glassDangerGradient
import snr.keikopos.global.style.glassNeutralGradient
import snr.keikopos.global.style.isCleanStyle
import snr.keikopos.global.style.isGlassStyle
import snr.keikopos.global.style.isIosStyle
import snr.keikopos.theme.KeikoTheme
import snr.keikopos.theme.isianTegas
import snr.keikopos.theme.teksNonaktif

/**
 * Glow tuning: the halo reaches 10dp beyond the content edge in 40 evenly spaced rings, each
 * adding 0.03 alpha at full strength. The innermost band is covered by all 40 rings and reaches
 * about 1 − 0.97^40 ≈ 0.70 opacity, while the outermost 0.25dp band gets only 0.03.
 */
private val JANGKAUAN_GLOW_FOKUS = 10.dp
private const val LAPISAN_GLOW_FOKUS = 40
private const val ALPHA_LAPISAN_GLOW = 0.03f
/**
 * Duration in milliseconds of the tween that moves the glow strength between 0 and 1 when focus is
 * gained or lost.
 */
private const val DURASI_GLOW_FOKUS = 180

/**
 * The desktop check runs first, so a desktop layout uses LocalDesktopControlHeight even if the
 * tablet-landscape check would also pass; tablet landscape gets 48dp and everything else 40dp.
 * Used as the minimum height of both CustomButton paths and of the regular outlined button.
 */
@Composable
private fun tinggiKontrolTombol(): Dp = when {
    CommonUiDimens.isDesktopLayoutActive() -> LocalDesktopControlHeight.current
    CommonUiDimens.isTabletLandscape() -> 48.dp
    else -> 40.dp
}

/**
 * Compact-height counterpart, used only by CustomOutlinedButton when smallButton is set, with the
 * same desktop-first order: DesktopMetrics.ctlHSm on desktop, 44dp in tablet landscape, 36dp
 * otherwise.
 */
@Composable
private fun tinggiKontrolTombolKecil(): Dp = when {
    CommonUiDimens.isDesktopLayoutActive() -> DesktopMetrics.ctlHSm
    CommonUiDimens.isTabletLandscape() -> 44.dp
    else -> 36.dp
}

/**
 * Draws a layered focus halo underneath the content without clipping, so placing it before clip in
 * a modifier chain lets the halo extend outside the rounded shape. tepiIsi moves the halo's
 * starting edge inward when the visible button is smaller than its layout bounds.
 */
private fun Modifier.penandaFokusGlow(
    kekuatan: State<Float>,
    warna: Color,
    sudut: Dp,
    tepiIsi: Dp,
): Modifier = drawWithContent {
    // The State is read inside the draw scope, so each animation frame only redraws this node
    // instead of recomposing the caller.
    val k = kekuatan.value
    val radiusSudut = CornerRadius(sudut.toPx(), sudut.toPx())
    // An unspecified inset makes the halo start at the node's own bounds.
    val tepi = if (tepiIsi.isSpecified) tepiIsi.toPx() else 0f

    // Glow disusun dari lapisan round-rect yang melebar dari tepi isi; tiap lapisan
    // menambah alpha kecil sebanding kekuatan animasi.
    if (k > 0.01f) {
        // The k > 0.01 guard skips all 40 draw calls once the fade-out is effectively finished.
        val jangkauan = JANGKAUAN_GLOW_FOKUS.toPx()
        for (i in LAPISAN_GLOW_FOKUS downTo 1) {
            // Rings are drawn widest first. With the 10dp reach, i = 40 gives a 10dp spread and i
            // = 1 gives 0.25dp; each ring's top-left moves out from the inset edge by its spread,
            // and its size grows by twice the spread.
            val melebar = jangkauan * i / LAPISAN_GLOW_FOKUS
            // Corner radii grow by the same spread, so every ring stays concentric with the
            // button's rounded corners. With tepi = 0 the offsets are negative, and the halo
            // paints outside the node's bounds.
            drawRoundRect(
                color = warna.copy(alpha = ALPHA_LAPISAN_GLOW * k),
                topLeft = Offset(tepi - melebar, tepi - melebar),
                size = Size(size.width - 2f * (tepi - melebar), size.height - 2f * (tepi - melebar)),
                cornerRadius = CornerRadius(radiusSudut.x + melebar, radiusSudut.y + melebar),
            )
        }
    }
    // Content is drawn after the rings so the halo sits underneath it.
    drawContent()
}


/** Memasang tooltip [deskripsi] di atas tombol teks; tanpa deskripsi tombol dipasang langsung. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TooltipTombol(deskripsi: String?, tombol: @Composable () -> Unit) {
    // Without a description the button is emitted directly, with no TooltipBox or tooltip state
    // created.
    if (deskripsi == null) return tombol()
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(),
        tooltip = { PlainTooltip { Text(deskripsi) } },
        state = rememberTooltipState(),
        content = tombol,
    )
}


/**
 * Filled button with two rendering paths chosen by useBrush: a hand-built Box that paints a Brush
 * and handles focus and clicks itself, or a Material Button fed the resolved variant colors.
 * Clicks are disabled while isLoading is true or enabled is false, and both paths draw the
 * animated focus glow.
 */
@Composable
fun CustomButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    isLoading: Boolean = false,
    enabled: Boolean = true,
    containerColor: Color = MaterialTheme.colorScheme.primary.copy(alpha = 0.8f),
    contentColor: Color = MaterialTheme.colorScheme.onPrimary,
    tooltipDescription: String? = null,
    variant: CustomButtonVariant = CustomButtonVariant.Primary,
    brush: Brush? = null
) {
    // Shared by the Box's clickable and by the Material Button, so pressed and hovered state come
    // from whichever path is rendered.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val isHovered by interactionSource.collectIsHoveredAsState()
    val isPressed by interactionSource.collectIsPressedAsState()

    // Status fokus jalur brush, dilaporkan lewat onFocusChanged.
    val terfokus = remember { mutableStateOf(false) }

    val nadaHover = MaterialTheme.colorScheme.primary.copy(alpha = 0.06f)
    val nadaTekan = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)

    // Overlay tint over the brush background: none while disabled or loading, 12% primary while
    // pressed, 6% while focused or hovered. Only the brush path paints it.
    val umpanBalikTombol = when {
        !(enabled && !isLoading) -> Color.Transparent
        isPressed -> nadaTekan
        isFocused || isHovered -> nadaHover
        else -> Color.Transparent
    }

    val glass = isGlassStyle
    val ios = isIosStyle()

    // Di latar terang, warna Primary bawaan (alfa 0,8) diganti `primary` penuh;
    // warna kustom dipakai apa adanya.
    val latarTerang = MaterialTheme.colorScheme.background.luminance() > 0.5f
    val aksi = KeikoTheme.extraColors
    val bawaanPrimer = MaterialTheme.colorScheme.primary.copy(alpha = 0.8f)
    // The default argument is detected by equality with bawaanPrimer, so a caller passing exactly
    // primary at 0.8 alpha is treated as default. Example: with the default color, a light
    // background gets primary at full alpha, while a dark background keeps 0.8.
    val isiUtama = if (latarTerang && containerColor == bawaanPrimer)
        MaterialTheme.colorScheme.primary else containerColor

    // Only Primary honours the caller's containerColor; every other variant takes a theme color
    // and ignores it.
    val resolvedContainerColor = when (variant) {
        CustomButtonVariant.Primary -> isiUtama
        CustomButtonVariant.Danger -> MaterialTheme.colorScheme.error
        CustomButtonVariant.Neutral -> MaterialTheme.colorScheme.surfaceVariant
        CustomButtonVariant.Success -> aksi.aksiSuccess
        CustomButtonVariant.Info -> aksi.aksiInfo
        CustomButtonVariant.Warning -> aksi.aksiWarning
    }

    // Likewise, only Primary uses the caller's contentColor; Success, Info and Warning always get
    // white text.
    val resolvedContentColor = when (variant) {
        CustomButtonVariant.Primary -> contentColor
        CustomButtonVariant.Danger -> MaterialTheme.colorScheme.onError
        CustomButtonVariant.Neutral -> MaterialTheme.colorScheme.onSurfaceVariant
        CustomButtonVariant.Success,
        CustomButtonVariant.Info,
        CustomButtonVariant.Warning -> Color.White
    }

    // Gradien glass follows the semantic variant before any caller containerColor override.
    val styleBrush = when {
        // A non-glass style yields null before any variant is checked. For Primary, the raw
        // containerColor (not the light-background override) decides: the default color picks the
        // stock glass gradient, and any other color gets a gradient derived from it. Success, Info
        // and Warning derive a gradient from their resolved theme color.
        !glass                                -> null
        variant == CustomButtonVariant.Danger    -> glassDangerGradient
        variant == CustomButtonVariant.Neutral   -> glassNeutralGradient
        variant == CustomButtonVariant.Primary   -> if (containerColor == bawaanPrimer)
            glassButtonGradient else glassBrushFromColor(containerColor)
        else                                     -> glassBrushFromColor(resolvedContainerColor)
    }
    // Text and spinner color for the brush path. With an explicit brush outside the glass style,
    // the caller's contentColor is used as is, so variant content colors do not apply there.
    val glassTextColor = if (glass) resolvedContentColor else contentColor

    // True whenever any brush exists, so passing a brush forces the Box path even outside the
    // glass style.
    val useBrush = brush != null || styleBrush != null
    // Jalur brush membaca fokus dari onFocusChanged; jalur Button dari interactionSource.
    val fokusAktif = (if (useBrush) terfokus.value else isFocused) &&
        enabled && !isLoading
    // Animates toward 1 when fokusAktif becomes true and back to 0 when focus is lost, the button
    // is disabled or loading starts. The State itself is handed to penandaFokusGlow so frames only
    // trigger redraws.
    val kekuatanGlow = animateFloatAsState(
        targetValue = if (fokusAktif) 1f else 0f,
        animationSpec = tween(durationMillis = DURASI_GLOW_FOKUS, easing = FastOutSlowInEasing),
        label = "kekuatanGlowFokus",
    )
    val warnaGlow = MaterialTheme.colorScheme.primary
    // Tombol non-brush bertema iOS memakai radius glow yang lebih kecil.
    val sudutGlow = if (ios && !useBrush) {
        CommonUiDimens.cornerSm
    } else {
        CommonUiDimens.cornerMd
    }

    // Tepi isi glow = separuh selisih slot interaksi minimum dengan tinggi isi tombol.
    val tinggiIsiGlow = if (useBrush) Dp.Unspecified
        else maxOf(tinggiKontrolTombol(), ButtonDefaults.MinHeight)
    // Example with a 48dp interactive slot: a 40dp content height gives (48 − 40) / 2 = 4dp of
    // inset, and a 48dp tablet height gives 0dp. A height above the slot is clamped to 0dp instead
    // of going negative. The brush path passes Unspecified, so its halo starts at the Box edge.
    val tepiIsiGlow = if (tinggiIsiGlow.isSpecified) {
        val slotInteraksi = LocalMinimumInteractiveComponentSize.current
        ((slotInteraksi - tinggiIsiGlow) / 2).coerceAtLeast(0.dp)
    } else Dp.Unspecified

    // Both paths go through TooltipTombol, so a non-null tooltipDescription wraps whichever one is
    // chosen.
    TooltipTombol(tooltipDescription) {
        if (useBrush) {
            // Modifier order matters here. The glow comes before clip so it is not cut off. The
            // brush, the white border and the feedback overlay are painted in that order inside
            // the clip. Alpha then halves everything, label included, while disabled or loading.
            // The separate focusable has no interaction source, so its focus reaches fokusAktif
            // only through onFocusChanged writing terfokus. Padding comes last and only insets the
            // label row.
            Box(
                modifier = modifier
                    .defaultMinSize(minHeight = tinggiKontrolTombol())
                    .penandaFokusGlow(kekuatan = kekuatanGlow, warna = warnaGlow, sudut = sudutGlow, tepiIsi = tepiIsiGlow)
                    .clip(RoundedCornerShape(CommonUiDimens.cornerMd))
                    .background(brush ?: styleBrush ?: glassButtonGradient, RoundedCornerShape(CommonUiDimens.cornerMd))
                    .border(1.dp, Color.White.copy(alpha = 0.25f), RoundedCornerShape(CommonUiDimens.cornerMd))
                    .background(umpanBalikTombol, RoundedCornerShape(CommonUiDimens.cornerMd))
                    .alpha(if (enabled && !isLoading) 1f else 0.5f)
                    .focusable(enabled = enabled && !isLoading)
                    .onFocusChanged { terfokus.value = it.isFocused }
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        enabled = enabled && !isLoading,
                        onClick = onClick
                    )
                    .padding(
                        horizontal = if (CommonUiDimens.isTabletLandscape()) 8.dp else 12.dp,
                        vertical = 0.dp,
                    ),
                contentAlignment = Alignment.Center
            ) {
                // While loading, a 16dp spinner plus an 8dp gap takes the icon's place; the label
                // stays visible either way.
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            color = glassTextColor,
                            strokeWidth = 2.dp
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    } else if (icon != null) {
                        Icon(
                            imageVector = icon,
                            contentDescription = null,
                            modifier = Modifier.size(CommonUiDimens.iconGlyphSize),
                            tint = glassTextColor
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    // Label size is 12sp in tablet landscape and 13sp otherwise, matching the
                    // Material path.
                    Text(
                        text = text,
                        color = glassTextColor,
                        fontSize = if (CommonUiDimens.isTabletLandscape()) 12.sp else 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        } else {
            // Material path: the shared interactionSource feeds isFocused, so the glow follows the
            // Button's own focus. In the iOS style the container alpha is forced to 1, which for
            // example lifts the 0.8-alpha default on dark backgrounds to opaque. Elevation is zero
            // in every state.
            Button(
                onClick = onClick,
                enabled = enabled && !isLoading,
                shape = RoundedCornerShape(CommonUiDimens.cornerMd),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (ios) resolvedContainerColor.copy(alpha = 1f) else resolvedContainerColor,
                    contentColor = resolvedContentColor,
                    disabledContainerColor = isianTegas(resolvedContainerColor),
                ),
                contentPadding = PaddingValues(
                    horizontal = 12.dp,
                    vertical = 0.dp,
                ),
                interactionSource = interactionSource,
                elevation = ButtonDefaults.buttonElevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
                modifier = modifier
                    .defaultMinSize(minHeight = tinggiKontrolTombol())
                    .penandaFokusGlow(kekuatan = kekuatanGlow, warna = warnaGlow, sudut = sudutGlow, tepiIsi = tepiIsiGlow)
                    .clip(RoundedCornerShape(sudutGlow))
            ) {
                // Spinner, icon and text take their color from the content color Button provides
                // from resolvedContentColor; only the spinner sets it explicitly.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = resolvedContentColor,
                        strokeWidth = 2.dp
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                } else if (icon != null) {
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(CommonUiDimens.iconGlyphSize)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                }

                Text(
                    text = text,
                    fontSize = if (CommonUiDimens.isTabletLandscape()) 12.sp else 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}


/**
 * Outlined button whose border and fill depend on the active style and on focus. Variants other
 * than Primary and Neutral replace contentColor, and smallButton switches to the compact height
 * with no minimum width.
 */
@Composable
fun CustomOutlinedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    isLoading: Boolean = false,
    enabled: Boolean = true,
    contentColor: Color = MaterialTheme.colorScheme.primary,
    containerColor: Color? = null,
    tooltipDescription: String? = null,
    smallButton: Boolean = false,
    variant: CustomButtonVariant? = null
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    val surfaceColor = MaterialTheme.colorScheme.surface

    val glass = isGlassStyle
    val warnaVariant = when (variant) {
        CustomButtonVariant.Danger  -> MaterialTheme.colorScheme.error
        CustomButtonVariant.Success -> KeikoTheme.extraColors.aksiSuccess
        CustomButtonVariant.Info    -> KeikoTheme.extraColors.aksiInfo
        CustomButtonVariant.Warning -> KeikoTheme.extraColors.aksiWarning
        else                        -> null
    }
    // Example: variant = Danger with contentColor = primary gives error-colored text, spinner and
    // focused border, while variant = Neutral or null keeps contentColor.
    val warnaIsi = warnaVariant ?: contentColor

    TooltipTombol(tooltipDescription) {
        // Regular buttons get a 120dp minimum width (108dp in tablet landscape) plus the standard
        // height; small buttons only get the compact minimum height.
        OutlinedButton(
            onClick = onClick,
            enabled = enabled && !isLoading,
            shape = RoundedCornerShape(CommonUiDimens.cornerMd),
            border = BorderStroke(
                1.dp,
                when {
                    // Styles are checked in the order glass, iOS, clean, default, so glass wins if
                    // more than one is active. Every style except iOS switches the border to the
                    // content color on focus; iOS always uses a transparent border.
                    glass -> if (isFocused) warnaIsi else KeikoTheme.extraColors.surfaceBorder
                    isIosStyle()   -> Color.Transparent
                    isCleanStyle() -> if (isFocused) warnaIsi else KeikoTheme.extraColors.inputBorderUnfocused
                    else           -> if (isFocused) warnaIsi else MaterialTheme.colorScheme.outline
                }
            ),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = warnaIsi,
                containerColor = when {
                    // The glass style never uses the caller's containerColor, and iOS always uses
                    // inputContainer. The clean style uses containerColor only while unfocused.
                    glass                -> if (isFocused) KeikoTheme.extraColors.inputContainerFocused
                                            else KeikoTheme.extraColors.inputContainer
                    isIosStyle()         -> KeikoTheme.extraColors.inputContainer
                    isCleanStyle()       -> if (isFocused) KeikoTheme.extraColors.inputContainerFocused
                                            else containerColor ?: Color.Transparent
                    // Default style on focus: 40% of the fill, or of the content color when no
                    // fill is given, composited over the surface color. Example: an unfilled
                    // button with primary text shows primary at 40% over surface while focused.
                    isFocused            -> (containerColor ?: warnaIsi)
                                                .copy(alpha = 0.4f)
                                                .compositeOver(surfaceColor)
                    else                 -> containerColor ?: Color.Transparent
                },
            ),
            contentPadding = PaddingValues(
                horizontal = 12.dp,
                vertical = 0.dp,
            ),
            interactionSource = interactionSource,
            modifier = if (smallButton) modifier
                .sizeIn(minHeight = tinggiKontrolTombolKecil())
            else modifier
                .sizeIn(
                    minWidth = if (CommonUiDimens.isTabletLandscape()) 108.dp else 120.dp,
                    minHeight = tinggiKontrolTombol(),
                )
        ) {
            // The spinner takes the resolved content color; icons are 16dp in tablet landscape and
            // 18dp elsewhere.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = warnaIsi,
                    strokeWidth = 2.dp
                )
                Spacer(modifier = Modifier.width(8.dp))
            } else if (icon != null) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(
                        if (CommonUiDimens.isTabletLandscape()) 16.dp else
                            18.dp
                    )
                )
                Spacer(modifier = Modifier.width(4.dp))
            }

            Text(
                text = text,
                fontSize = if (CommonUiDimens.isTabletLandscape()) 12.sp else 13.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}


/**
 * Square icon button built on a clickable Box rather than a Material component. It draws a thin
 * focus ring instead of the glow, and its tooltip shows contentDescription as a title above
 * tooltipDescription.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomIconButton(
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String,
    tint: Color = MaterialTheme.colorScheme.primary,
    containerSize: Dp = Dp.Unspecified,
    padding: Dp = 2.dp,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    tooltipDescription: String? = null,
    // Batas ukuran glif ikon; Unspecified → min(DesktopMetrics.iconSlot, CommonUiDimens.iconGlyphSize).
    glyphSize: Dp = Dp.Unspecified,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val isCompact = CommonUiDimens.isAndroidPhoneLandscapeState()
    val isTablet  = CommonUiDimens.isTabletLandscape()

    // Size priority: an explicit containerSize wins, then 28dp in phone landscape, then the
    // desktop control height, else 32dp.
    val effectiveSize = when {
        containerSize.isSpecified -> containerSize
        isCompact                 -> 28.dp
        CommonUiDimens.isDesktopLayoutActive() -> LocalDesktopControlHeight.current
        else                      -> 32.dp
    }

    // In phone landscape the caller's padding is ignored and 1dp is used.
    val effectivePadding = if (isCompact) 1.dp else padding

    // Isi ikon = ukuran kontainer dikurangi padding, dibatasi batasGlyph dan minimal 1dp.
    val batasGlyph = if (glyphSize.isSpecified) {
        glyphSize
    } else {
        minOf(DesktopMetrics.iconSlot, CommonUiDimens.iconGlyphSize)
    }
    // Example: a 32dp container with 2dp padding leaves 28dp, and with glyphSize = 20dp the icon
    // ends up 20dp. A container smaller than twice the padding would go negative and is raised to
    // 1dp.
    val isiIkon = (effectiveSize - 2 * effectivePadding)
        .coerceAtMost(batasGlyph)
        .coerceAtLeast(1.dp)

    // Kept as a lambda so the same content can be placed either inside or outside the TooltipBox
    // below.
    val button: @Composable () -> Unit = {
        val warnaCincinFokus = MaterialTheme.colorScheme.primary
        Box(
            modifier = modifier
                .size(effectiveSize)
                // Ring fokus keyboard: garis primary tipis tanpa glow.
                .focusable(enabled = enabled && !isLoading)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = enabled && !isLoading,
                    onClick = onClick
                )
                .then(
                    if (isFocused) Modifier.drawBehind {
                        // The ring is only attached while isFocused is true, and it comes before
                        // padding so it spans the full container. A stroke is centered on its
                        // path, so if the width were 2px the rect would start at (1, 1) with size
                        // width − 2 by height − 2, covering exactly the outer 2px.
                        val tebal = DesktopMetrics.ringFokusW.toPx()
                        // Garis digeser setengah tebal ke dalam agar tetap di dalam batas tombol.
                        val setengah = tebal / 2f
                        drawRoundRect(
                            color = warnaCincinFokus,
                            topLeft = Offset(setengah, setengah),
                            size = Size(size.width - tebal, size.height - tebal),
                            cornerRadius = CornerRadius(CommonUiDimens.cornerSm.toPx()),
                            style = Stroke(width = tebal)
                        )
                    } else Modifier
                )
                .padding(effectivePadding)
                .platformHoverIcon(),
            contentAlignment = Alignment.Center
        ) {
            // Spinner size steps down with the layout, independent of isiIkon: 16dp in compact,
            // 20dp on tablet, 24dp otherwise.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(
                        when {
                            isCompact -> 16.dp
                            isTablet  -> 20.dp
                            else      -> 24.dp
                        }
                    ),
                    color = tint,
                    strokeWidth = 2.dp
                )
            } else {
                // Tint switches to the disabled color only when enabled is false; while loading,
                // the icon is not shown at all.
                Icon(
                    imageVector = icon,
                    contentDescription = contentDescription,
                    modifier = Modifier.size(isiIkon),
                    tint = if (enabled) tint else teksNonaktif(MaterialTheme.colorScheme.outline)
                )
            }
        }
    }

    // Unlike TooltipTombol, this tooltip is a custom Surface in inverse colors, with
    // contentDescription as a heading and tooltipDescription below it. It starts hidden and is not
    // persistent.
    if (tooltipDescription != null) {
        TooltipBox(
            positionProvider = TooltipDefaults.rememberTooltipPositionProvider(),
            tooltip = {
                Surface(
                    shape = MaterialTheme.shapes.small,
                    color = MaterialTheme.colorScheme.inverseSurface,
                    tonalElevation = 4.dp
                ) {
                    Column(
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = contentDescription,
                            color = MaterialTheme.colorScheme.inverseOnSurface,
                            style = MaterialTheme.typography.labelMedium
                        )
                        Spacer(Modifier.height(2.dp))
                        Text(
                            text = tooltipDescription,
                            color = MaterialTheme.colorScheme.inverseOnSurface,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            },
            state = rememberTooltipState(initialIsVisible = false, isPersistent = false)
        ) {
            button()
        }
    } else {
        button()
    }
}
