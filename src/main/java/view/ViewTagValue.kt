package view

/**
 * A key and its value, bound to a view with setViewTag.
 */
data class ViewTagValue(val key: String, val value: Any?)
