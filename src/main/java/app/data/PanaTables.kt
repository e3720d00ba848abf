package app.data

/**
 * The panas of each digit, computed from the panna rules. A pana is three digits written in
 * ascending order with 0 counted as 10, so 0 comes last (127, 190, 550, 100). Its digit is the sum
 * of its digits mod 10. A single pana has three distinct digits (12 per digit), a double pana
 * exactly two equal digits (9 per digit), a triple pana three equal digits (one per digit).
 */
object PanaTables {

    /** Digit 0 to 9 to its single panas, each list in String order. */
    @JvmField
    val singlePanaMap: LinkedHashMap<Int, List<String>> = byDigit(3)

    @JvmField
    val doublePanaMap: LinkedHashMap<Int, List<String>> = byDigit(2)

    @JvmField
    val triplePanaMap: LinkedHashMap<Int, List<String>> = byDigit(1)

    /** The digit-to-panas table of game type 3 (single), 4 (double) or 5 (triple); empty otherwise. */
    @JvmStatic
    fun mapForType(type: Int): Map<Int, List<String>> = when (type) {
        3 -> singlePanaMap
        4 -> doublePanaMap
        5 -> triplePanaMap
        else -> emptyMap()
    }

    /** Every pana of game type 3, 4 or 5, in String order. */
    @JvmStatic
    fun panasForType(type: Int): List<String> = mapForType(type).values.flatten().sorted()

    /**
     * The normalising key the search uses: the digits in plain ascending order, so "190", "910"
     * and "019" all give "019".
     */
    @JvmStatic
    fun baseKey(pana: String): String = String(pana.toCharArray().sortedArray())

    /** Writes the digits in pana order: ascending, with 0 counted as 10. */
    private fun panaOrder(digits: String): String =
        String(digits.toCharArray().sortedBy { if (it == '0') 10 else it - '0' }.toCharArray())

    /** All panas whose digits hold [distinct] different values, grouped by digit. */
    private fun byDigit(distinct: Int): LinkedHashMap<Int, List<String>> {
        val panas = (0..999).map { it.toString().padStart(3, '0') }
            .filter { it.toSet().size == distinct }
            .map { panaOrder(it) }
            .distinct()
            .sorted()
        val map = LinkedHashMap<Int, List<String>>()
        for (digit in 0..9) {
            map[digit] = panas.filter { pana -> pana.sumOf { it - '0' } % 10 == digit }
        }
        return map
    }
}
