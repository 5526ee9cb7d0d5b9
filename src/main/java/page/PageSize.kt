package page

/**
 * Receipt paper widths, each with the number of normal-width characters a line holds.
 */
enum class PageSize(val columns: Int) {
    SIZE_58(32),
    SIZE_80(48)
}
