package snr.keikopos.global.desktop

/** Kunci item LazyColumn dari indeks dan baris pada indeks itu. */
internal class IndexedItemKey<Baris>(
    private val key: (Int, Baris) -> Any,
    private val items: List<Baris>,
) : (Int) -> Any {
    /**
     * index must be within items; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
