/*
 * Immutable record of one pana bid: id, pana, points and session, with the same equality and hash
 * rules as MotorBid. Because equals checks instanceof PanaBid, a PanaBid never equals a MotorBid
 * that holds identical fields.
 */
package app.bidding;

import kotlin.jvm.internal.Intrinsics;

public final class PanaBid {
    public final String id;
    public final String pana;
    public final int points;
    public final String session;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PanaBid)) {
            return false;
        }
        PanaBid panaBid = (PanaBid) other;
        if (!Intrinsics.areEqual(this.id, panaBid.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pana, panaBid.pana)) {
            return false;
        }
        if (this.points != panaBid.points) {
            return false;
        }
        return Intrinsics.areEqual(this.session, panaBid.session);
    }

    @Override
    public int hashCode() {
        // The fields fold in as ((id*31 + pana)*31 + points)*31 + session, consistent with equals,
        // so equal bids always hash alike.
        int hashCode = this.id.hashCode() * 31;
        int iCombineHash = (((hashCode + this.pana.hashCode()) * 31) + this.points) * 31;
        return this.session.hashCode() + iCombineHash;
    }

    @Override
    public String toString() {
        return new StringBuilder("PanaBid(id=").append(this.id).append(", pana=").append(this.pana).append(", points=")
                .append(this.points).append(", session=").append(this.session).append(')').toString();
    }

    /**
     * Points are the first argument. Null id, pana or session throws before assignment.
     */
    public PanaBid(int points, String id, String pana, String session) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(pana, "pana");
        Intrinsics.checkNotNullParameter(session, "session");
        this.id = id;
        this.pana = pana;
        this.points = points;
        this.session = session;
    }
}
