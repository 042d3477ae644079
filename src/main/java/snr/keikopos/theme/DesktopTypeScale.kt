package snr.keikopos.theme

/**
 * Desktop type scale constants, font sizes in sp.
 */
object DesktopTypeScale {
    /**
     * Page titles sit at 27 sp with 34 sp line height in the desktop table, about 1.26 times the
     * size.
     */
    const val PAGE_TITLE_SP = 27f
    /**
     * Section headers pair this size with a 24 sp line height.
     */
    const val SECTION_SP = 18f
    const val CARD_TITLE_SP = 14f
    /**
     * Card titles and body copy share 14 sp and are told apart by weight alone, Bold against
     * Normal.
     */
    const val BODY_SP = 14f
    const val COL_HEAD_SP = 13f
    /**
     * Column heads and labels share 13 sp; labelLarge uses SemiBold weight and labelMedium uses
     * Medium.
     */
    const val LABEL_SP = 13f
    /**
     * Tracking is in em, so 0.08 em at 11 sp gives about 0.88 sp of extra space per character.
     */
    const val EYEBROW_SP = 11f
    /**
     * Caption at 12 sp sits one step above the 11 sp eyebrow and backs bodySmall.
     */
    const val CAPTION_SP = 12f

    /** Positive letter spacing for eyebrow labels, in em. */
    const val EYEBROW_LETTER_SPACING_EM = 0.08f

    /** Page titles track slightly negative, in sp. */
    const val PAGE_TITLE_LETTER_SPACING_SP = -0.5f

    /** Font feature tag for tabular numerals. */
    const val TNUM = "tnum"
}
