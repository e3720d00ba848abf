/*
 * Comparator that casts both arguments to String and compares them with Kotlin's compareValues,
 * which places null before any string.
 */
package app.bidding;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class StringComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues((String) obj, (String) obj2);
    }
}
