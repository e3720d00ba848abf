package com.vellanix.ui

/**
 * Turns off the pull-to-refresh spinner of the Gali Disawar screen.
 */
fun MainGaliStopRefreshing(activity: MainGaliDisawarActivity) {
    activity.swipeRefresh.isRefreshing = false
}
