package snr.keikopos.global

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Lambda slot [RowScope] kosong yang dipakai bersama oleh komponen UI.
 */
object SlotBarisKosong {

    /**
     * Each slot is an empty RowScope body, so it lays out nothing inside its row.
     */
    internal val slot1: @Composable RowScope.() -> Unit = {}

    /**
     * slot2 through slot4 behave exactly like slot1: an empty body that adds nothing to the row.
     */
    internal val slot2: @Composable RowScope.() -> Unit = {}

    internal val slot3: @Composable RowScope.() -> Unit = {}

    internal val slot4: @Composable RowScope.() -> Unit = {}
}
