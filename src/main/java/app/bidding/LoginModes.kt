package app.bidding

/**
 * The steps of the login screen, in the order ViewClickDispatcher case 9 reads them by ordinal:
 * the mobile check, the PIN (password) login, and sign-up.
 */
enum class LoginModes {
    /**
     * Reordering these constants changes which step each ordinal selects.
     */
    CHECK_MOBILE,
    PASSWORD,
    REGISTER
}
