/*
 * Builds two Material 3 Typography tables over the bundled Inter font resources. The first is a
 * shared scale with literal sizes. The second is a desktop scale whose page-title, section, card,
 * column-head, body, label and eyebrow roles take their sizes and tracking from DesktopTypeScale.
 * Both functions are composable because the resource Font loader is, so they can only be called
 * during composition. Each function builds its own three-face FontFamily, and the two families
 * register the bold file at different weights, which changes which file a role's fontWeight
 * resolves to. Both fill all fifteen Material roles, so no role is left to library defaults.
 */
package snr.keikopos.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.Font
import snr.keikopos.designsystem.resources.Res
import snr.keikopos.designsystem.resources.inter
import snr.keikopos.designsystem.resources.inter_bold
import snr.keikopos.designsystem.resources.inter_medium

/**
 * Registers three faces at Normal, Medium and Bold. Roles below that ask for SemiBold
 * (displayMedium, displaySmall, headlineSmall, titleLarge) have no exact face here, so the file
 * they render with is left to Compose's weight matching among these three.
 */
@Composable
private fun interFamily(): FontFamily = FontFamily(
    Font(Res.font.inter, FontWeight.Normal),
    Font(Res.font.inter_medium, FontWeight.Medium),
    Font(Res.font.inter_bold, FontWeight.Bold),
)

/**
 * The shared Material 3 type scale, set in Inter.
 */
@Composable
fun getTypography(): Typography {
    // Created once per call and shared by every style in the table, so all fifteen roles resolve
    // against the same three faces.
    val interFamily = interFamily()
    // Letter spacing here is in sp, not em, so tracking does not scale with size. For example,
    // displayLarge's -0.5sp on 44sp is about -0.011em, while labelSmall's 0.5sp on 11sp is about
    // 0.045em. Each role sets a line height 4 to 8sp above its font size, such as 14sp bodyMedium
    // on 20sp lines, or 12sp labelMedium on 16sp lines.
    return Typography(
        displayLarge = TextStyle(
            fontSize = 44.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = interFamily,
            letterSpacing = (-0.5).sp,
            lineHeight = 52.sp
        ),
        displayMedium = TextStyle(
            fontSize = 36.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = interFamily,
            letterSpacing = (-0.25).sp,
            lineHeight = 44.sp
        ),
        displaySmall = TextStyle(
            fontSize = 32.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = interFamily,
            letterSpacing = 0.sp,
            lineHeight = 40.sp
        ),
        headlineLarge = TextStyle(
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = interFamily,
            letterSpacing = (-0.25).sp,
            lineHeight = 36.sp
        ),
        headlineMedium = TextStyle(
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = interFamily,
            letterSpacing = (-0.15).sp,
            lineHeight = 32.sp
        ),
        headlineSmall = TextStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = interFamily,
            letterSpacing = 0.sp,
            lineHeight = 26.sp
        ),
        titleLarge = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = interFamily,
            letterSpacing = 0.sp,
            lineHeight = 24.sp
        ),
        titleMedium = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = interFamily,
            letterSpacing = 0.1.sp,
            lineHeight = 20.sp
        ),
        titleSmall = TextStyle(
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = interFamily,
            letterSpacing = 0.1.sp,
            lineHeight = 18.sp
        ),
        bodyLarge = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = interFamily,
            letterSpacing = 0.1.sp,
            lineHeight = 24.sp
        ),
        bodyMedium = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = interFamily,
            letterSpacing = 0.1.sp,
            lineHeight = 20.sp
        ),
        bodySmall = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = interFamily,
            letterSpacing = 0.1.sp,
            lineHeight = 17.sp
        ),
        labelLarge = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = interFamily,
            letterSpacing = 0.1.sp,
            lineHeight = 20.sp
        ),
        labelMedium = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = interFamily,
            letterSpacing = 0.1.sp,
            lineHeight = 16.sp
        ),
        labelSmall = TextStyle(
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = interFamily,
            letterSpacing = 0.5.sp,
            lineHeight = 16.sp
        ),
    )
}

/**
 * The desktop role table, sized from [DesktopTypeScale].
 */
@Composable
fun getDesktopTypography(): Typography {
    // The bold face is registered at SemiBold weight here.
    val interFamily = FontFamily(
        Font(Res.font.inter, FontWeight.Normal),
        Font(Res.font.inter_medium, FontWeight.Medium),
        Font(Res.font.inter_bold, FontWeight.SemiBold),
    )
    // Because inter_bold is registered at SemiBold in this family, the SemiBold roles
    // (headlineLarge, titleLarge, titleSmall, labelLarge, labelSmall) map to it exactly. The Bold
    // roles (headlineMedium, headlineSmall, titleMedium) have no exact face and go through weight
    // matching. The three display roles leave fontWeight unset, and several roles leave lineHeight
    // unspecified. labelSmall alone tracks in em, so its spacing scales with size: 0.08em on 11sp
    // is 0.88sp. bodyMedium and bodySmall repeat the shared table's values exactly.
    return Typography(
        displayLarge = TextStyle(
            fontSize = 40.sp,
            fontFamily = interFamily
        ),
        displayMedium = TextStyle(
            fontSize = 32.sp,
            fontFamily = interFamily
        ),
        displaySmall = TextStyle(
            fontSize = 28.sp,
            fontFamily = interFamily
        ),
        headlineLarge = TextStyle(
            fontSize = 32.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = interFamily
        ),
        // Page/detail titles, with negative tracking.
        headlineMedium = TextStyle(
            fontSize = DesktopTypeScale.PAGE_TITLE_SP.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = interFamily,
            letterSpacing = DesktopTypeScale.PAGE_TITLE_LETTER_SPACING_SP.sp,
            lineHeight = 34.sp
        ),
        // Section headers.
        headlineSmall = TextStyle(
            fontSize = DesktopTypeScale.SECTION_SP.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = interFamily,
            lineHeight = 24.sp
        ),
        titleLarge = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = interFamily
        ),
        // Card titles.
        titleMedium = TextStyle(
            fontSize = DesktopTypeScale.CARD_TITLE_SP.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = interFamily
        ),
        // Column heads.
        titleSmall = TextStyle(
            fontSize = DesktopTypeScale.COL_HEAD_SP.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = interFamily
        ),
        bodyLarge = TextStyle(
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = interFamily,
            lineHeight = 22.sp
        ),
        bodyMedium = TextStyle(
            fontSize = DesktopTypeScale.BODY_SP.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = interFamily,
            letterSpacing = 0.1.sp,
            lineHeight = 20.sp
        ),
        bodySmall = TextStyle(
            fontSize = DesktopTypeScale.CAPTION_SP.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = interFamily,
            letterSpacing = 0.1.sp,
            lineHeight = 17.sp
        ),
        labelLarge = TextStyle(
            fontSize = DesktopTypeScale.LABEL_SP.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = interFamily,
            letterSpacing = 0.1.sp
        ),
        labelMedium = TextStyle(
            fontSize = DesktopTypeScale.LABEL_SP.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = interFamily,
            letterSpacing = 0.1.sp
        ),
        // Eyebrow labels, positive tracking.
        labelSmall = TextStyle(
            fontSize = DesktopTypeScale.EYEBROW_SP.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = interFamily,
            letterSpacing = DesktopTypeScale.EYEBROW_LETTER_SPACING_EM.em
        ),
    )
}
