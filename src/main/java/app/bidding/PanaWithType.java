/*
 * Pairs a pana string with an int type as an immutable value. Both must match for equality, and
 * the hash is pana's hash times 31 plus type, so the same pana with types 1 and 2 forms two
 * distinct keys.
 */
package app.bidding;

import kotlin.jvm.internal.Intrinsics;

public final class PanaWithType {
    public final String pana;
    public final int type;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PanaWithType)) {
            return false;
        }
        PanaWithType panaWithType = (PanaWithType) other;
        if (!Intrinsics.areEqual(this.pana, panaWithType.pana)) {
            return false;
        }
        return this.type == panaWithType.type;
    }

    @Override
    public int hashCode() {
        return (this.pana.hashCode() * 31) + this.type;
    }

    @Override
    public String toString() {
        return "PanaWithType(pana=" + this.pana + ", type=" + this.type + ')';
    }

    /**
     * A null pana throws here, which is why hashCode can call pana.hashCode() without a check.
     */
    public PanaWithType(String pana, int type) {
        Intrinsics.checkNotNullParameter(pana, "pana");
        this.pana = pana;
        this.type = type;
    }
}
