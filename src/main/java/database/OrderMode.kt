package database

/**
 * Which receipt an order prints as: the checkout receipt, the pre-checkout bill or the leave
 * ticket.
 */
enum class OrderMode {
    ORDER,
    PRE_CHECK_OUT,
    LEAVE
}
