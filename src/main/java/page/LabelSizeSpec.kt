package page

/**
 * The layout settings of one paper width.
 */
class LabelSizeSpec private constructor(val pageSize: PageSize) {

    /**
     * Line width in normal-width characters.
     */
    val width: Int
        get() = pageSize.columns

    /**
     * A separator line spans the whole width.
     */
    val dashCount: Int
        get() = width

    companion object {
        fun of(pageSize: PageSize) = LabelSizeSpec(pageSize)

        fun create(pageSize: PageSize) = of(pageSize)

        fun fromPageSize(pageSize: PageSize) = of(pageSize)

        fun size58() = of(PageSize.SIZE_58)

        fun size80() = of(PageSize.SIZE_80)
    }
}
