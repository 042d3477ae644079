/*
 * Checks two click paths in the desktop widgets under KeikoTheme. DesktopCard gets a click action
 * only when it is given onClick, and the aksiDesktop modifier forwards clicks until its enabled
 * flag turns false. Each test renders through the compose rule, then reads a local counter that
 * the click lambdas bump.
 */
package snr.keikopos.global.desktop

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import snr.keikopos.theme.KeikoTheme

class DesktopCardTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun kartuStatisTanpaOnClickDanTappableDenganOnClick() {
        var klik = 0
        rule.setContent {
            KeikoTheme {
                Column {
                    DesktopCard { Text("Statis") }
                    DesktopCard(onClick = { klik++ }) { Text("Tappable") }
                }
            }
        }
        rule.onNodeWithText("Statis").assertHasNoClickAction()
        rule.onNodeWithText("Tappable").assertHasClickAction().performClick()
        assertEquals(1, klik)
    }

    @Test
    fun aksiDesktopMeneruskanKlikKecualiSaatNonaktif() {
        var klik = 0
        // aktif is snapshot state read inside setContent, so setting it to false recomposes the
        // Box with enabled = false, where a plain var would leave the modifier enabled.
        var aktif by mutableStateOf(true)
        rule.setContent {
            KeikoTheme {
                val interaksi = remember { MutableInteractionSource() }
                Box(Modifier.aksiDesktop(interaksi, enabled = aktif, onClick = { klik++ })) { Text("Aksi") }
            }
        }
        rule.onNodeWithText("Aksi").performClick()
        assertEquals(1, klik)
        aktif = false
        // Waits for that recomposition before the second click, so a counter still at 1 shows that
        // the disabled modifier drops the click.
        rule.waitForIdle()
        rule.onNodeWithText("Aksi").performClick()
        assertEquals(1, klik)
    }
}
