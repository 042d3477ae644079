package snr.keikopos.global.desktop

/** Tipe konten per indeks daftar: elemen dibaca, tetapi tak ada tipe khusus (selalu null). */
class IndexedItemContentType(private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The element is still read, so an index outside the list throws here instead of yielding
        // null.
        items[index]
        // Every valid index reports the same null type, so no item is set apart from the others by
        // type.
        return null
    }
}
