package com.vellanix.ui

import app.bidding.SessionTimeCalculator
import com.vellanix.network.ResultsResponse

internal fun HomeActivity.storeResults(
    response: ResultsResponse,
    onComplete: (() -> Unit)?
) {
    // Clearing first drops results from earlier fetches that this response no longer contains.
    resultsByName.clear()

    response.data?.results?.forEach { result ->
        val key = SessionTimeCalculator.normalizeKey(result.gameName)
        // Names that normalize to empty are skipped. If two names share a key, the later result
        // wins.
        if (key.isNotEmpty()) {
            resultsByName[key] = result
        }
    }

    // The adapter clears resultsByName before copying, so hand it a snapshot
    gamesAdapter.setResults(resultsByName.toMap())
    // A response with no data or results still clears the map, sends an empty snapshot and calls
    // onComplete.
    onComplete?.invoke()
}
