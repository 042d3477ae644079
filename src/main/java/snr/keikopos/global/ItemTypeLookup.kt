package snr.keikopos.global

internal class ItemTypeLookup(
    private val items: List<Any?>
) : (Int) -> Any? {
    // No content type is set; the item is only looked up.
    override fun invoke(index: Int): Any? {
        // An index outside items still throws here.
        items[index]
        return null
    }
}
