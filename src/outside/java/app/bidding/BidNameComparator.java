package app.bidding;

import java.util.Comparator;

import compare.ComparatorUtils;

/**
 * Casts both arguments to String, so any other type throws ClassCastException.
 */
public final class BidNameComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparatorUtils.compareValues((String) obj, (String) obj2);
    }
}
