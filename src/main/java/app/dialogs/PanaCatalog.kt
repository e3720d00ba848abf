package app.dialogs

import app.data.PanaTables

/**
 * Pana lookups of the bulk and motor screens, built from [PanaTables].
 */
object PanaCatalog {

    /** Digit 0 to 9 to its double panas (the Double Pana Bulk tiles). */
    @JvmField
    val panasByDigit: LinkedHashMap<Int, List<String>> = PanaTables.doublePanaMap

    /** Game type 3, 4 or 5 to a map from each pana's base key to the pana. */
    @JvmField
    val panaLookup: LinkedHashMap<Int, Map<String, String>> = linkedMapOf(
        3 to PanaTables.panasForType(3).associateBy { PanaTables.baseKey(it) },
        4 to PanaTables.panasForType(4).associateBy { PanaTables.baseKey(it) },
        5 to PanaTables.panasForType(5).associateBy { PanaTables.baseKey(it) },
    )

    /**
     * The pana of game type [type] made of the digits of [candidate] in any order, or null when
     * they make no pana of that type. For example findPana(3, "019") is "190".
     */
    @JvmStatic
    fun findPana(type: Int, candidate: String): String? =
        panaLookup[type]?.get(PanaTables.baseKey(candidate))
}
