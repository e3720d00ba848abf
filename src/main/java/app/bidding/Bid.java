/*
 * Immutable value for one bid: an id, digit, type, session and point amount. Equality and hashing
 * cover all five fields, so bids with matching values count as the same entry in hash-based
 * collections, and toString prints the fields in a fixed order.
 */
package app.bidding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class Bid {
    @NonNull
    public final String id, digit, type;
    public final int points;
    @NonNull
    public final String session;

    public Bid(int points, @NonNull String id, @NonNull String digit, @NonNull String type, @NonNull String session) {
        this.id = id;
        this.digit = digit;
        this.points = points;
        this.type = type;
        this.session = session;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Bid)) {
            return false;
        }
        Bid bid = (Bid) obj;
        // Intrinsics.areEqual compares the strings null-safely, and points are compared by value.
        if (!Intrinsics.areEqual(this.id, bid.id) || !Intrinsics.areEqual(this.digit, bid.digit) || this.points != bid.points || !Intrinsics.areEqual(this.type, bid.type) || !Intrinsics.areEqual(this.session, bid.session)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31 and adds the session hash last, unmultiplied. With
        // id, digit, type and session hashes of 1 and points 2: ((32*31+2)*31+1)*31+1 = 955266.
        // Large values wrap silently in int arithmetic.
        return this.session.hashCode() + ((((this.id.hashCode() * 31 + this.digit.hashCode()) * 31 + this.points) * 31 + this.type.hashCode()) * 31);
    }

    @NonNull
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Bid(id=");
        sb.append(this.id);
        sb.append(", digit=");
        sb.append(this.digit);
        sb.append(", points=");
        sb.append(this.points);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", session=");
        return sb.append(this.session).append(')').toString();
    }
}
