/*
 * Finishes a results load by calling the optional completion callback, if given.
 */
package com.vellanix.ui

internal fun HomeActivity.endResultsLoad(onComplete: (() -> Unit)?) {
    onComplete?.invoke()
}
