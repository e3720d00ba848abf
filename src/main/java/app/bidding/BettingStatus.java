package app.bidding;

/** Betting availability state. */
public enum BettingStatus {
    /**
     * Declaration order fixes ordinal() and values(). Reordering changes any stored or compared
     * ordinals.
     */
    Open,
    CloseSessionOnly,
    Closed
}
