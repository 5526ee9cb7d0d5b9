/*
 * Builds each kind of receipt from model objects and checks the Text lines of the resulting
 * PrintJob. Expected lines come from center and formatRow, so the tests follow the layout rules
 * rather than fixed spacing. Size 58 gives 32 columns and size 80 gives 48, as the dash check in
 * layoutRules shows. Extra checks cover the layout arithmetic and the date helpers in Formatter.
 */
package app.receipt

import app.style.PrintJob
import app.style.Text
import app.style.TextFont
import document.Document
import element.PrintElement
import format.Formatter
import model.FoodModel
import model.MakeModel
import model.OrderModel
import model.PassMenuModel
import model.PayModel
import model.ReceiverOrderModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import page.LabelSizeSpec
import page.PageSize
import printing.applyStyle
import printing.center
import printing.formatRow

@RunWith(RobolectricTestRunner::class)
class ReceiptBuildersTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * foodTotalPrice "76.000" prints as "76", so builders drop trailing zeros from amounts.
     */
    private val food = FoodModel(foodName = "宫保鸡丁", unit = "份", foodPayPrice = "38", foodTotalPrice = "76.000", foodNumber = "2")
    /**
     * With isParentFood false, the line is indented by two spaces. With no foodPayPrice, the price
     * prints as "0".
     */
    private val side = FoodModel(foodName = "米饭", foodTotalPrice = "2", foodNumber = "1", isParentFood = false)

    /**
     * Every task is cast to Text, so a job that holds any other task type makes this throw.
     */
    private fun lines(job: PrintJob) = job.tasks.map { (it as Text).content }

    /**
     * The second argument is the same factor that center takes. At 2, center("预结单", 2, 32) uses 16
     * columns: (16 - 6) / 2 = 5 leading spaces.
     */
    private fun row(width: Int, vararg cells: Pair<String, Int>) =
        formatRow(cells.map { PrintElement(it.first, it.second) }, 1, width)

    @Test
    fun orderCardOnSize80() {
        val order = OrderModel(recipeType = "", tableName = "A8", foodAmount = "78", foodList = listOf(food, side))
        val job = buildOrderCard(context, order, PageSize.SIZE_80, 2)
        val lines = lines(job)
        assertEquals(center("结账单", 1, 48), lines[0])
        assertTrue(lines.contains("桌号：A8"))
        // No person was set on this order, so no person line appears. Empty fields are left out
        // rather than printed blank.
        assertFalse(lines.any { it.startsWith("人数") })
        // On size 80 the order card adds a fifth gift column, and the item column has weight 2.
        assertTrue(lines.contains(row(48, "菜品" to 2, "数量" to 1, "单价" to 1, "金额" to 1, "赠送" to 1)))
        assertTrue(lines.contains(row(48, "宫保鸡丁" to 2, "2" to 1, "38" to 1, "76" to 1, "0" to 1)))
        // The side dish shows price 0 but its own total of 2, with a gift value of 0.
        assertTrue(lines.contains(row(48, "  米饭" to 2, "1" to 1, "0" to 1, "2" to 1, "0" to 1)))
        assertEquals(2, job.copies)
    }

    @Test
    fun preCheckoutReceipt() {
        val order = OrderModel(shopName = "示例餐厅", person = "4", unPaidAmount = "10", foodList = listOf(food),
            payList = listOf(PayModel("微信", "66.5")))
        val lines = lines(buildReceipt(context, order, PageSize.SIZE_58, 1))
        assertEquals(center("预结单", 2, 32), lines[0])
        assertTrue(lines.contains("人数：4"))
        // tableName and createTime are unset, so their lines are omitted.
        assertFalse(lines.any { it.startsWith("桌号") || it.startsWith("下单时间") })
        // On size 58 the pre-checkout receipt keeps the price column, while the leave ticket below
        // shows only three columns.
        assertTrue(lines.contains(row(32, "宫保鸡丁" to 2, "2" to 1, "38" to 1, "76" to 1)))
        assertTrue(lines.contains(row(32, "微信" to 1, "66.5" to 1)))
        assertTrue(lines.contains(row(32, "待付金额" to 1, "10" to 1)))
    }

    @Test
    fun leaveTicket() {
        val job = buildOrderView(context, OrderModel(orderNo = "1001", createTime = "2024-05-01 12:30:45", foodList = listOf(food)), PageSize.SIZE_58, 1)
        // The leave title is printed with TextFont(2, 2, 1) and centred at factor 2.
        assertEquals(Text(TextFont(2, 2, 1), center("离店单", 2, 32)), job.tasks[0])
        val lines = lines(job)
        assertTrue(lines.contains("单号：1001"))
        assertTrue(lines.contains("创建时间：2024-05-01 12:30:45"))
        assertTrue(lines.contains(row(32, "菜品" to 2, "数量" to 1, "金额" to 1)))
        assertTrue(lines.contains(row(32, "宫保鸡丁" to 2, "2" to 1, "76" to 1)))
    }

    @Test
    fun kitchenTicket() {
        val order = MakeModel(tableName = "A8", department = "热菜", checkOutTime = "2024-05-01 12:30:45", foodList = listOf(food))
        val narrow = buildOrderView(context, order, PageSize.SIZE_58, 1)
        val lines = lines(narrow)
        assertEquals(center("制作单", 2, 32), lines[0])
        assertTrue(lines.contains("下单时间：2024-05-01 12:30:45"))
        // The table and each food row are printed double height so they can be read at the pass.
        assertTrue(narrow.tasks.contains(Text(TextFont.doubleHeight(), "桌号：A8")))
        assertTrue(narrow.tasks.contains(Text(TextFont.doubleHeight(), row(32, "宫保鸡丁" to 2, "2" to 1))))
        val wide = buildOrderView(context, order, PageSize.SIZE_80, 1)
        // On size 80 the department and the table share one row at factor 2 instead of taking two
        // lines.
        val sideBySide = formatRow(listOf(PrintElement("热菜", 1), PrintElement("桌号：A8", 1)), 2, 48)
        assertTrue(wide.tasks.contains(Text(TextFont(2, 2, 0), sideBySide)))
    }

    private val receiverOrder = ReceiverOrderModel(expressArrTime = "2024-05-01 18:45:30", foodList = listOf(food),
        receiverOrderFoodLst = listOf(mapOf("1号袋" to listOf(side))))

    @Test
    fun receiptViewOnSize80() {
        val lines = lines(createReceiptView(context, receiverOrder, PageSize.SIZE_80, 1))
        assertEquals(center("外卖单", 1, 48), lines[0])
        // The arrival time keeps only hours and minutes: 18:45:30 becomes 18:45.
        assertTrue(lines.contains("预计送达时间：2024-05-01 18:45"))
        assertTrue(lines.contains(row(48, "菜品名称" to 2, "数量" to 1, "单价" to 1, "金额" to 1)))
        val heading = lines.indexOf(center("1号袋", 1, 48))
        // The bag heading is centred, and its foods follow on the very next line, indented as
        // child items.
        assertEquals(row(48, "  米饭" to 2, "1" to 1, "0" to 1, "2" to 1), lines[heading + 1])
    }

    @Test
    fun receiverOrderViewFactoryFormatsTheArrivalTime() {
        val lines = lines(ReceiverOrderViewFactory.create(context, receiverOrder, PageSize.SIZE_58, 1))
        // The factory on size 58 uses a different arrival label from createReceiptView on size 80,
        // with the same minute precision.
        assertTrue(lines.contains("送达时间：2024-05-01 18:45"))
        assertTrue(lines.contains(row(32, "菜品" to 2, "数量" to 1, "金额" to 1)))
        assertTrue(lines.contains(row(32, "宫保鸡丁" to 2, "2" to 1, "76" to 1)))
    }

    @Test
    fun passMenu() {
        val order = PassMenuModel(checkOutTime = "2024-05-01 13:05:10", foodList = listOf(food))
        val job = createPager(context, order, PageSize.SIZE_58, 3)
        val lines = lines(job)
        assertEquals(center("传菜单", 1, 32), lines[0])
        // The pass menu shows only the time of day of the checkout: 13:05.
        assertTrue(lines.contains("结账时间：13:05"))
        // The third column holds the unit, not the price.
        assertTrue(lines.contains(row(32, "宫保鸡丁" to 2, "2" to 1, "份" to 1)))
        assertEquals(3, job.copies)
    }

    @Test
    fun layoutRules() {
        // Weights 2:1:1 split 32 columns exactly; 1:1:1 leaves 2 columns for the first cell.
        assertEquals("ab" + " ".repeat(14) + "       c" + "       d", row(32, "ab" to 2, "c" to 1, "d" to 1))
        // 32 / 3 gives 10 per cell, and the remainder of 2 goes to the first cell, so the split is
        // 12, 10 and 10.
        assertEquals("a" + " ".repeat(11) + " ".repeat(9) + "b" + " ".repeat(9) + "c", row(32, "a" to 1, "b" to 1, "c" to 1))
        // A weightless cell keeps its own width; wide characters take two columns.
        assertEquals("数量" + " ".repeat(27) + "9", row(32, "数量" to 0, "9" to 1))
        assertEquals(" ".repeat(15) + "AB", center("AB", 1, 32))
        // An odd gap rounds down: (32 - 3) / 2 = 14.
        assertEquals(" ".repeat(14) + "ABC", center("ABC", 1, 32))
        assertEquals(" ".repeat(5) + "预结单", center("预结单", 2, 32))

        for ((spec, dashes) in listOf(LabelSizeSpec.size58() to 32, LabelSizeSpec.size80() to 48)) {
            val document = Document(spec)
            document.applyStyle()
            // applyStyle adds exactly one normal-font dash line that fills the page width.
            assertEquals(listOf(Text(TextFont.normal(), "-".repeat(dashes))), document.elements)
        }
    }

    @Test
    fun dateParseAndFormat() {
        val date = Formatter.parseDateTime("2024-05-01 12:30:45")
        assertEquals("2024-05-01 12:30:45", Formatter.formatDateTime(date))
        // round drops the seconds here: 12:30:45 becomes 12:30, not 12:31.
        assertEquals("2024-05-01 12:30", Formatter.format(Formatter.round("2024-05-01 12:30:45")))
        assertEquals("2024-05-01 12:30:00", Formatter.formatDateTime(Formatter.round("2024-05-01 12:30:45")))
        assertEquals("12:30", Formatter.formatTime(date))
        // A time without a date does not parse and yields null.
        assertEquals(null, Formatter.parseDateTime("12:30"))
        // A null date formats as the empty string instead of throwing.
        assertEquals("", Formatter.formatDateTime(Formatter.parseDate(null)))
    }
}
