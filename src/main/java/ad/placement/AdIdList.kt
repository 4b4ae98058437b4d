/*
 * Holds a fixed, read-only list of three ad ID strings.
 */
package ad.placement

object AdIdList {
    private val ids = listOf<String>("118001","118022","118023");

    fun getIds(): List<String> {
        return ids
    }
}
