/*
 * Ends a games load after a failed reply by calling onDone.
 */
package com.vellanix.ui

inline fun endGamesLoadOnFailedReply(noinline onDone: (() -> Unit)?) {
    onDone?.invoke()
}
