/*
 * Sorts Game objects by the clock time in their open-time text, using a SimpleDateFormat supplied
 * by the caller. Each side is trimmed and parsed on its own, and any failure, null text included,
 * maps to Long.MAX_VALUE.
 */
package app.bidding;

import com.vellanix.network.Game;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

public final class GameOpenTimeComparator<T> implements java.util.Comparator {
    public final SimpleDateFormat format;

    public GameOpenTimeComparator(SimpleDateFormat format) {
        this.format = format;
    }

    /**
     * Orders games by open time, earliest first. A missing or unparsable
     * open time sorts last.
     */
    @Override
    public final int compare(Object a, Object b) {
        SimpleDateFormat fmt = format;
        Game ga = (Game) a;
        Game gb = (Game) b;
        // t1 ends up holding b's time and t2 holds a's time; both start at the sentinel.
        long t1 = Long.MAX_VALUE;
        long t2;
        try {
            Date parsed = fmt.parse(StringsKt.trim((CharSequence) ga.getOpenTime()).toString());
            t2 = parsed != null ? parsed.getTime() : Long.MAX_VALUE;
        } catch (Exception e) {
            t2 = Long.MAX_VALUE;
        }
        Long x = t2;
        try {
            Date parsed = fmt.parse(StringsKt.trim((CharSequence) gb.getOpenTime()).toString());
            if (parsed != null) t1 = parsed.getTime();
        } catch (Exception e) {
        }
        // Example: a parses to 1000 ms and b fails to parse; compareValues(1000, MAX_VALUE) is
        // negative, so a sorts first. Two unparsable games compare equal.
        return ComparisonsKt.compareValues(x, t1);
    }
}
