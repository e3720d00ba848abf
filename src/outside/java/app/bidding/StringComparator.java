package app.bidding;

import java.util.Comparator;

/**
 * Both arguments are cast to String, so a non-String value throws ClassCastException.
 */
public final class StringComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return b0.a_2.h((String) obj, (String) obj2);
    }
}
