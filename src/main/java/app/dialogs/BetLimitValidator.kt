/*
 * Decides whether a batch of bids may be placed, and returns an allowed flag with a user-facing
 * message. Each bid's amount is checked first. Each bid with a numeric game type is then turned
 * into a combination key and collected, per type and session, into a set of distinct keys. After
 * the loop, each set's size is compared with a coverage limit from preferences, and the summed
 * stake is compared with a total cap. The first failure found is returned, so later checks run
 * only when earlier ones pass.
 */
package app.dialogs

import app.bidding.BaseActivity
import java.util.Locale

/**
 * Validates bets against configured bidding limits.
 * Checks per-digit limits, per-session limits, and general amount restrictions.
 */
object BetLimitValidator {

    /**
     * Validate a list of bids against configured betting limits.
     * @param bids List of bid maps to validate
     * @return SettingsResult indicating if bids are allowed and any error message
     */
    fun validateBids(settings: SettingsManager, bids: List<Map<String, Any?>>): SettingsManager.SettingsResult {
        val prefs = settings.preferences
        // An empty batch is allowed without reading any limit.
        if (bids.isEmpty()) return SettingsManager.SettingsResult(true, "")

        // Group distinct combinations by game/session.
        val groups = mutableMapOf<String, MutableSet<String>>()
        // These two maps are filled under the same group key as groups, so the second loop can
        // read the type and session without parsing the key.
        val groupTypes = mutableMapOf<String, Int>()
        val groupSessions = mutableMapOf<String, String>()

        var totalStake = 0
        for (bid in bids) {
            // --- Standard stake check per bid ---
            val amount = when (val v = bid["amount"]) {
                is Number -> v.toInt()
                is String -> v.toIntOrNull() ?: 0
                else -> 0
            }
            // An amount that is missing or not numeric becomes 0 and still goes through
            // validateAmount. The first rejected bid ends validation with that bid's result.
            val stakeResult = settings.validateAmount(amount)
            if (!stakeResult.allowed) return stakeResult
            totalStake += amount

            // --- Fair-play per-digit check ---
            val typeStr = bid["game_type"]?.toString() ?: ""
            // A bid without a numeric game_type still counts toward totalStake but is left out of
            // the coverage grouping.
            val ty = typeStr.toIntOrNull() ?: continue
            // A session value that is not a String becomes "", so it forms its own group apart
            // from "open" and "close".
            val session = (bid["session"] as? String)?.lowercase(Locale.ROOT) ?: ""
            val open = bid["open_digit"]?.toString()
            val close = bid["close_digit"]?.toString()
            val openPanna = bid["open_panna"]?.toString()
            val closePanna = bid["close_panna"]?.toString()

            // The key's prefix keeps combinations of different families apart. For example, digit
            // 5 gives "D:5" and panna 5 gives "P:5".
            val key: String? = when (ty) {
                1, 8, 9 -> {
                    // Single Digit, Left Digit, Right Digit
                    val d = if (session == "open") open ?: close
                            else if (session == "close") close ?: open
                            else open ?: close
                    if (d.isNullOrBlank()) null else "D:$d"
                }
                2, 10 -> {
                    // Jodi / Jodi Galidesawar
                    val jodi = (open ?: "") + (close ?: "")
                    // A two-character open with a blank close is taken as a full jodi. So open
                    // "45" with no close, and open "4" with close "5", both give "J:45" and count
                    // once.
                    if (!jodi.isBlank() && close.isNullOrBlank() && open?.length == 2) "J:$open"
                    else if (!open.isNullOrBlank() && !close.isNullOrBlank()) "J:$jodi"
                    else null
                }
                3, 4, 5 -> {
                    // Single Panna, Double Panna, Triple Panna
                    val panna = if (session == "open") openPanna ?: closePanna
                               else if (session == "close") closePanna ?: openPanna
                               else openPanna ?: closePanna
                    if (panna.isNullOrBlank()) null else "P:$panna"
                }
                6 -> {
                    // Half Sangam
                    if (!open.isNullOrBlank() && !closePanna.isNullOrBlank()) "HS:$open-$closePanna"
                    else if (!openPanna.isNullOrBlank() && !close.isNullOrBlank()) "HS:$openPanna-$close"
                    else null
                }
                7 -> {
                    // Full Sangam
                    if (!openPanna.isNullOrBlank() && !closePanna.isNullOrBlank()) "FS:$openPanna-$closePanna"
                    else null
                }
                else -> null
            }

            if (key != null) {
                // Types and sessions are counted apart. "1|open" and "1|close" each get the full
                // limit, and types 8 and 9 read the same preference but are checked separately.
                val groupKey = "$ty|$session"
                // The set counts a repeated combination only once, whatever its amount.
                groups.getOrPut(groupKey) { mutableSetOf() }.add(key)
                groupTypes[groupKey] = ty
                groupSessions[groupKey] = session
            }
        }

        // Limits keyed by session+type
        for ((groupKey, combinations) in groups) {
            val ty = groupTypes[groupKey] ?: continue
            val session = groupSessions[groupKey] ?: ""

            val limit = when (ty) {
                1, 8, 9 -> prefs.getInt("cov_single_digit", 4)
                2, 10 -> prefs.getInt("cov_jodi", 40)
                3 -> prefs.getInt("cov_single_panna", 40)
                4 -> prefs.getInt("cov_double_panna", 13)
                5 -> prefs.getInt("cov_triple_panna", 1)
                6 -> prefs.getInt("cov_half_sangam", 15)
                7 -> prefs.getInt("cov_full_sangam", 8)
                else -> 0
            }

            // A limit of zero or below turns off the coverage check for that type.
            if (limit <= 0) continue

            // With the default single-digit limit of 4, bids on five different digits in the open
            // session fail here. Four different digits, even with repeats, pass.
            if (combinations.size > limit) {
                val typeName = when (ty) {
                    1 -> "Single Digit"; 2 -> "Jodi"; 3 -> "Single Panna"; 4 -> "Double Panna"
                    5 -> "Triple Panna"; 6 -> "Half Sangam"; 7 -> "Full Sangam"
                    8 -> "Left Digit"; 9 -> "Right Digit"; 10 -> "Jodi Galidesawar"
                    else -> "Game"
                }

                // This value only appears in the message as the total count of possible numbers.
                // It does not affect the decision.
                val possibleMax = when (ty) {
                    1, 8, 9, 5 -> 10  // Single Digit, Left Digit, Right Digit, Triple Panna
                    2, 4, 10 -> 100   // Jodi, Double Panna, Jodi Galidesawar
                    3 -> 120          // Single Panna
                    else -> 0         // Half/Full Sangam: no total shown
                }
                val maxStr = if (possibleMax > 0) " / $possibleMax" else ""

                // Types 2, 7 and 10 are described per market, and every other type per session.
                val applySession = (ty == 1 || ty == 3 || ty == 4 || ty == 5 || ty == 6 || ty == 8 || ty == 9)
                // A blank session reads as "CURRENT" in the message.
                val sessionStr = if (applySession) "for the ${session.uppercase(Locale.ROOT).ifBlank { "current" }} session" else "for this market"
                
                val otherStr = if (applySession) {
                    when (session) {
                        "open" -> " You can still place bets in the CLOSE session."
                        "close" -> " You can still place bets in the OPEN session."
                        else -> ""
                    }
                } else ""

                // mutableMapOf keeps insertion order, so the reported group is the first one, in
                // bid order, that is over its limit.
                return SettingsManager.SettingsResult(
                    allowed = false,
                    message = "Fair-play limit: at most $limit$maxStr $typeName numbers $sessionStr. Please reduce your selection.$otherStr"
                )
            }
        }

        // Global per-market stake check
        val maxStake = prefs.getInt("max_total_stake", 5000)
        // The cap applies to the sum over all bids in this batch. A cap of zero or below turns it
        // off.
        if (maxStake > 0 && totalStake > maxStake) {
            return SettingsManager.SettingsResult(
                allowed = false,
                message = "Daily stake limit: max ₹$maxStake per market/session."
            )
        }

        return SettingsManager.SettingsResult(true, "")
    }

    /**
     * Validate bids: amounts between limits and fair-play per-digit share limits.
     * This is the suspend version that loads SettingsManager first.
     */
    suspend fun validateBidsSuspend(activity: BaseActivity, bids: List<Map<String, Any?>>): SettingsManager.SettingsResult {
        // A failed load is ignored, so validation runs on whatever values the SettingsManager
        // holds after that failure.
        val settings = SettingsManager(activity)
        try { settings.load() } catch (e: Exception) {}
        return validateBids(settings, bids)
    }
}
