/*
 * Orders two strings by natural string order, placing null before any non-null value.
 */
package app.bidding;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PanaComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues((String) obj, (String) obj2);
    }
}
