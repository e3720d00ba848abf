/*
 * Orders PanaWithType items by their pana field through compareValues, which sorts a null pana
 * before any value.
 */
package app.bidding;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PanaWithTypeComparator<T> implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        return ComparisonsKt.compareValues(((PanaWithType) lhs).pana, ((PanaWithType) rhs).pana);
    }
}
