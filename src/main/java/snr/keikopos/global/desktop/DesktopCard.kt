package snr.keikopos.global.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import snr.keikopos.global.DesktopMetrics

/**
 * Kartu berulang satu spesifikasi — drop shadow uniform
 * ([DesktopMetrics.elevasiKartu]) + radius [DesktopMetrics.rCard].
 *
 * @param onClick  diisi → kartu jadi tappable (state interaktif [aksiDesktop]);
 *   null → kartu statis. Tetap satu komponen — tidak ada dua varian.
 * @param color / contentColor default dari MaterialTheme.colorScheme; boleh
 *   di-override pemanggil.
 * @param contentPadding padding di dalam kartu.
 * @param content otomatis mendapat LocalContentColor=[contentColor].
 */
@Composable
fun DesktopCard(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.surface,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    contentPadding: Dp = DesktopMetrics.padCard,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // Remembered so press and hover state survive recomposition and stay tied to this card.
    val interaksi = remember { MutableInteractionSource() }
    // Bayangan satu arah (ke bawah), memakai token scrim dengan alfa kartu.
    val warnaBayangan = MaterialTheme.colorScheme.scrim.copy(DesktopMetrics.bayanganKartuAlfa)
    val bentuk = RoundedCornerShape(DesktopMetrics.rCard)
    Box(
        modifier
            .drawBehind {
                drawRoundRect(
                    color = warnaBayangan,
                    topLeft = Offset(0f, DesktopMetrics.elevasiKartu.toPx()),
                    size = size,
                    cornerRadius = CornerRadius(
                        DesktopMetrics.rCard.toPx(),
                        DesktopMetrics.rCard.toPx(),
                    ),
                )
            }
            .clip(bentuk)
            .background(color)
            .then(
                if (onClick != null) {
                    // The click modifier sits before the padding, so the whole card is tappable,
                    // including the padded border.
                    Modifier.aksiDesktop(interaksi, role = Role.Button, bentuk = bentuk, onClick = onClick)
                } else {
                    Modifier
                },
            )
            .padding(contentPadding),
    ) {
        // The content inherits contentColor without each child having to pass it.
        CompositionLocalProvider(LocalContentColor provides contentColor) {
            content()
        }
    }
}
