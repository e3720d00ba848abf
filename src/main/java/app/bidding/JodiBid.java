/*
 * An immutable value holding a jodi bid's id, jodi text and points, with equality, hashing and
 * toString based on all three.
 */
package app.bidding;

import kotlin.jvm.internal.Intrinsics;

public final class JodiBid {
    public final String id;
    public final String jodi;
    public final int points;

    public int hashCode() {
        // The fields are combined with the usual factor of 31, consistent with equals, so bids
        // that are equal hash alike.
        return ((this.id.hashCode() * 31 + this.jodi.hashCode()) * 31) + this.points;
    }

    /**
     * The points come first in the arguments, ahead of id and jodi.
     */
    public JodiBid(int i, String str, String str2) {
        // A null id or jodi fails here with Kotlin's null-parameter exception.
        Intrinsics.checkNotNullParameter(str, "id");
        Intrinsics.checkNotNullParameter(str2, "jodi");
        this.id = str;
        this.jodi = str2;
        this.points = i;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JodiBid)) {
            return false;
        }
        JodiBid jodiBid = (JodiBid)obj;
        if (!Intrinsics.areEqual(this.id, jodiBid.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.jodi, jodiBid.jodi)) {
            return false;
        }
        if (this.points != jodiBid.points) {
            return false;
        }
        return true;
    }

    public String toString() {
        return "JodiBid(id=" + this.id + ", jodi=" + this.jodi + ", points=" + this.points + ")";
    }
}
