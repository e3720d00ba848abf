/*
 * Ends a games load after an error by calling onDone.
 */
package com.vellanix.ui

inline fun endGamesLoadOnError(noinline onDone: (() -> Unit)?) {
    onDone?.invoke()
}
