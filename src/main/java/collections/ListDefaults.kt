package collections

object ListDefaults {
    fun <T> mutableListOf(vararg elements: T): MutableList<T> = elements.toMutableList()

    fun <T> toList(elements: Collection<T>): List<T> = ArrayList(elements)
}
