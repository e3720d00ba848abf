/*
 * Ends a games load after an empty reply by calling onDone.
 */
package com.vellanix.ui

inline fun endGamesLoadOnEmptyReply(noinline onDone: (() -> Unit)?) {
    onDone?.invoke()
}
