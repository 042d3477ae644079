/*
 * Draws a snackbar card whose colour, icon and title follow the given ToastLevel, and whose
 * surface follows the active visual style. The level picks a translucent colour, icon and title,
 * then the style flags choose between a glass, clean or solid-colour card. Glass light keeps the
 * glass background and border but takes the clean style's icon and text colours. Warnings and
 * errors also get a copy button, which launches the clipboard write and switches its icon to a
 * check mark until a different message arrives.
 */
package snr.keikopos.global

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import snr.keikopos.global.style.isCleanStyle
import snr.keikopos.global.style.isGlassDark
import snr.keikopos.global.style.isGlassStyle
import snr.keikopos.theme.KeikoTheme

/**
 * Only the message text is read from data; the snackbar's action label and dismiss option are not
 * drawn by this card.
 */
@Composable
fun CustomToastSnackbar(data: SnackbarData, level: ToastLevel) {
    // On a wide viewport the card fills half the available width (fraction 0.5), otherwise all of
    // it.
    val isWide = AppViewportState.isWideScreenState().value
    // Warning and Danger share the error colour at alpha 0.6 and differ only in icon and title,
    // while Success uses primary at the lower alpha 0.5.
    val (bgColor, icon, title) = when (level) {
        ToastLevel.Success -> Triple(
            MaterialTheme.colorScheme.primary.copy(alpha = 0.5f),
            Icons.Default.CheckCircle,
            "Sukses"
        )

        ToastLevel.Info -> Triple(
            MaterialTheme.colorScheme.secondary.copy(alpha = 0.6f),
            Icons.Default.Info,
            "Info"
        )

        ToastLevel.Warning -> Triple(
            MaterialTheme.colorScheme.error.copy(alpha = 0.6f),
            Icons.Default.Warning,
            "Peringatan"
        )

        ToastLevel.Danger -> Triple(
            MaterialTheme.colorScheme.error.copy(alpha = 0.6f),
            Icons.Default.Error,
            "Error"
        )
    }

    val snackbarWidthFraction =
        if (isWide) 0.5f else 1f
    // Glass light floats on a white surface, so it takes the clean style's icon and text colours.
    val isClean = isCleanStyle() || (isGlassStyle && !isGlassDark)
    // The level colour made opaque, so primary at alpha 0.5 becomes primary at alpha 1; it tints
    // the icon only on clean surfaces, where the card itself is not tinted by level.
    val levelAccent = bgColor.copy(alpha = 1f)
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()
    // Reset the "copied" indicator whenever a new message is shown
    var copied by remember(data.visuals.message) { mutableStateOf(false) }
    val fullMessage = data.visuals.message

    // The outer 8 dp padding sits outside the rounded background, spacing the card from the
    // snackbar host's edges.
    Box(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth(snackbarWidthFraction)
            .wrapContentHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .background(
                    color = when {
                        // Glass is checked before isClean, so glass light, for which isClean is
                        // also true, still gets the floating surface and glass border rather than
                        // the plain surface and outline.
                        isGlassStyle -> KeikoTheme.extraColors.surfaceFloating
                        isClean -> MaterialTheme.colorScheme.surface
                        else -> bgColor
                    },
                    shape = MaterialTheme.shapes.medium
                )
                .then(
                    when {
                        isGlassStyle -> Modifier.border(
                            width = 1.dp,
                            color = KeikoTheme.extraColors.surfaceBorder,
                            shape = MaterialTheme.shapes.medium
                        )

                        isClean -> Modifier.border(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.outlineVariant,
                            shape = MaterialTheme.shapes.medium
                        )

                        else -> Modifier
                    }
                )
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The empty description keeps the icon out of accessibility labels; the title text
            // beside it names the level.
            Icon(
                imageVector = icon,
                contentDescription = "",
                modifier = Modifier.size(28.dp),
                tint = if (isClean) levelAccent else Color.White
            )
            Spacer(Modifier.width(16.dp))
            // Weight 1 lets the text column take all space left after the icon, which pushes the
            // copy button to the end of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    color = if (isClean) MaterialTheme.colorScheme.onSurface else Color.White,
                    style = MaterialTheme.typography.titleMedium
                )
                // Wrapping the message makes it selectable, so long text can be copied by hand as
                // well as through the button.
                SelectionContainer {
                    Text(
                        text = fullMessage,
                        color = if (isClean) MaterialTheme.colorScheme.onSurfaceVariant else Color.White,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            // Only warnings and errors offer a copy-to-clipboard button
            if (level == ToastLevel.Danger || level == ToastLevel.Warning) {
                Spacer(Modifier.width(8.dp))
                // copied is set as soon as the button is pressed, before the launched copy has
                // finished, and stays set until the remembered key, the message text, changes.
                CustomIconButton(
                    icon = if (copied) Icons.Default.Check else Icons.Default.ContentCopy,
                    onClick = {
                        scope.launch {
                            // Launched in the composable's remembered scope, so the copy is
                            // cancelled if the snackbar leaves the composition first.
                            copyMessageToClipboard(clipboard, fullMessage)
                        }
                        copied = true
                    },
                    contentDescription = "Salin pesan",
                    tint = if (copied) {
                        // The copied tint takes priority over the style colours, so after a press
                        // the check mark shows in primary on every style.
                        MaterialTheme.colorScheme.primary
                    } else if (isClean) {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    } else {
                        Color.White
                    },
                    containerSize = 24.dp,
                    padding = 3.dp,
                    tooltipDescription = "Salin pesan ke papan klip"
                )
            }
        }
    }
}
