/*
 * Immutable value for one motor bid: an id, a pana, its points and a session, with all three
 * strings non-null. Equality compares all four fields, so two bids match only when every field
 * matches. The list's remove callback uses only the id.
 */
package app.bidding;

import kotlin.jvm.internal.Intrinsics;

public final class MotorBid {
    public final String id;
    public final String pana;
    public final int points;
    public final String session;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MotorBid)) {
            return false;
        }
        MotorBid motorBid = (MotorBid) other;
        if (!Intrinsics.areEqual(this.id, motorBid.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pana, motorBid.pana)) {
            return false;
        }
        if (this.points != motorBid.points) {
            return false;
        }
        return Intrinsics.areEqual(this.session, motorBid.session);
    }

    @Override
    public int hashCode() {
        // The hash is ((id*31 + pana)*31 + points)*31 + session, folding the fields in the same
        // order that equals compares them; int arithmetic simply wraps.
        int hashCode = this.id.hashCode() * 31;
        int iCombineHash = (((hashCode + this.pana.hashCode()) * 31) + this.points) * 31;
        return this.session.hashCode() + iCombineHash;
    }

    @Override
    public String toString() {
        return new StringBuilder("MotorBid(id=").append(this.id).append(", pana=").append(this.pana).append(", points=")
                .append(this.points).append(", session=").append(this.session).append(')').toString();
    }

    /**
     * Points come first here, unlike the field order. A null string throws before any field is
     * assigned.
     */
    public MotorBid(int points, String id, String pana, String session) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(pana, "pana");
        Intrinsics.checkNotNullParameter(session, "session");
        this.id = id;
        this.pana = pana;
        this.points = points;
        this.session = session;
    }
}
