package snr.keikopos.global.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import snr.keikopos.global.DesktopMetrics
import snr.keikopos.global.platformHoverIcon
import snr.keikopos.theme.KeikoTheme

/** Aksi klik desktop: latar hover/terpilih, cincin fokus, dan ikon kursor hover. */
@Composable
fun Modifier.aksiDesktop(interaksi: MutableInteractionSource, aktif: Boolean = false, enabled: Boolean = true, role: Role? = Role.Button, onClickLabel: String? = null, bentuk: Shape = RoundedCornerShape(DesktopMetrics.rCtl), onClick: () -> Unit): Modifier {
    // Hover is only reported if the caller passes the same interaksi to other users of it;
    // clickable below emits its hover events into this source.
    val hover by interaksi.collectIsHoveredAsState()
    // Set by onFocusChanged, which sits before clickable in the chain, so it sees the focus state
    // of the focusable node that clickable adds.
    var fokus by remember { mutableStateOf(false) }
    // drawBehind membaca state fokus saat menggambar; cincin fokus digambar ulang saat fokus berubah.
    val aksen = MaterialTheme.colorScheme.primary
    // Clipping first keeps both the background and the focus ring inside bentuk.
    return this.clip(bentuk)
        .background(
            when {
                // Disabled wins over aktif, so a disabled but selected item shows no selected
                // background.
                !enabled -> Color.Transparent
                aktif -> KeikoTheme.extraColors.barisTerpilih
                // Keyboard focus gets the same background as pointer hover.
                hover || fokus -> KeikoTheme.extraColors.barisHover
                else -> Color.Transparent
            }
        )
        .drawBehind {
            if (fokus && enabled) {
                val tebal = DesktopMetrics.ringFokusW.toPx()
                // A stroke is centred on its path, so it is inset by half its width to stay inside
                // the clipped bounds. The corner radius shrinks by the same half, clamped at 0.
                // Example: rCtl 8px and width 2px give a 7px radius.
                drawRoundRect(
                    color = aksen,
                    topLeft = Offset(tebal / 2f, tebal / 2f),
                    size = Size(size.width - tebal, size.height - tebal),
                    cornerRadius = CornerRadius(maxOf(DesktopMetrics.rCtl.toPx() - tebal / 2f, 0f)),
                    style = Stroke(tebal),
                )
            }
        }
        .onFocusChanged { fokus = it.isFocused }
        .clickable(interactionSource = interaksi, indication = null, enabled = enabled, onClickLabel = onClickLabel, role = role, onClick = onClick)
        .platformHoverIcon()
}
