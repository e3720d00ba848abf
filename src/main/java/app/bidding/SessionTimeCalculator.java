/*
 * Works out whether a game's betting window is open from its text open and close times. Time
 * strings are cleaned up and tried against a list of 12-hour and 24-hour formats, then placed on
 * the reference date. The results are compared with the reference moment, together with the
 * caller's flags for closed sessions. A close time well before the open time is moved to the next
 * day, so overnight games compare correctly.
 */
package app.bidding;

import com.vellanix.network.Game;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SessionTimeCalculator {
    
        /**
         * Patterns are tried in order and the first that parses wins, so the 12-hour patterns with
         * AM/PM are attempted before the 24-hour ones.
         */
        public static final List<DateTimeFormatter> timeFormatters;
        static {
            Locale locale = Locale.ENGLISH;
            timeFormatters = CollectionsKt.listOf(new DateTimeFormatter[]{
                DateTimeFormatter.ofPattern("h:mm a", locale),
                DateTimeFormatter.ofPattern("hh:mm a", locale),
                DateTimeFormatter.ofPattern("hh:mm:ss a", locale),
                DateTimeFormatter.ofPattern("h:mm:ss a", locale),
                DateTimeFormatter.ofPattern("H:mm", locale),
                DateTimeFormatter.ofPattern("HH:mm", locale),
                DateTimeFormatter.ofPattern("HH:mm:ss", locale),
                DateTimeFormatter.ofPattern("HH:mm:ss", locale)
            });
        }
    
        /** Lower-cases the name and strips all whitespace from it. */
        public static final String normalizeKey(String name) {
            // Null gives an empty string. For example, " Day  Open " becomes "dayopen".
            if (name == null) return "";
            String lower = StringsKt.trim((CharSequence) name.toLowerCase(Locale.ROOT)).toString();
            if (lower == null) return "";
            return Pattern.compile("\\s+").matcher(lower).replaceAll("");
        }
    
        public static final LocalDateTime parseTimeOnDate(String timeStr, LocalDate date) {
            LocalTime parsedTime = null;
            if (timeStr != null) {
                String trimmed = StringsKt.trim((CharSequence) timeStr).toString();
                // Null, empty or whitespace-only input skips parsing and yields null.
                if (trimmed != null && trimmed.length() != 0) {
                    String spaced = StringsKt.trim((CharSequence) trimmed).toString();
                    Pattern spacePattern = Pattern.compile("\\s+");
                    Intrinsics.checkNotNullExpressionValue(spacePattern, "compile(pattern)");
                    Intrinsics.checkNotNullParameter(spaced, "input");
                    // Runs of whitespace become one space. Then a missing space before AM/PM is
                    // added in either letter case, so "9:30pm" becomes "9:30 pm". Upper-casing
                    // gives "9:30 PM", which the h:mm a pattern reads.
                    String normalizedSpaces = spacePattern.matcher(spaced).replaceAll(" ");
                    Intrinsics.checkNotNullExpressionValue(normalizedSpaces, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
                    Pattern amPmPattern = Pattern.compile("(?i)(\\d{1,2}:\\d{2})([AP]M)\\b");
                    Intrinsics.checkNotNullExpressionValue(amPmPattern, "compile(pattern)");
                    String correctAmPm = amPmPattern.matcher(normalizedSpaces).replaceAll("$1 $2");
                    Intrinsics.checkNotNullExpressionValue(correctAmPm, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
                    Locale locale = Locale.ENGLISH;
                    Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
                    String finalStr = correctAmPm.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(finalStr, "this as java.lang.String).toUpperCase(locale)");
                    Iterator<DateTimeFormatter> it = timeFormatters.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        DateTimeFormatter formatter = it.next();
                        try {
                            // A format that fails throws and is skipped. For example, "21:15"
                            // fails the four AM/PM patterns and parses with H:mm.
                            parsedTime = LocalTime.parse(finalStr, formatter);
                            break;
                        } catch (Exception unused) {
                        }
                    }
                }
            }
            // If no format matches, the result is null, and getSessionStatus treats that time as
            // unknown.
            if (parsedTime == null) {
                return null;
            }
            return LocalDateTime.of(date, parsedTime);
        }
    
        /**
         * Each set bit in defaultsMask replaces a value with its default. Bit 1 sets the reference
         * to now, and bits 2, 4 and 8 reset the open-closed, close-closed and guru-chart flags to
         * false.
         */
        public static final BettingStatus getSessionStatus(Game game, boolean isOpenSessionClosed, boolean isCloseSessionClosed, boolean isGuruChartMode, int defaultsMask) {
            LocalDateTime reference = null;
            if ((defaultsMask & 1) != 0) {
                reference = LocalDateTime.now();
                Intrinsics.checkNotNullExpressionValue(reference, "now()");
            }
            if ((defaultsMask & 2) != 0) {
                isOpenSessionClosed = false;
            }
            if ((defaultsMask & 4) != 0) {
                isCloseSessionClosed = false;
            }
            if ((defaultsMask & 8) != 0) {
                isGuruChartMode = false;
            }
            Intrinsics.checkNotNullParameter(reference, "reference");
            BettingStatus status = BettingStatus.Closed;
            // A closed close session ends betting whatever the times or the mode.
            if (isCloseSessionClosed) {
                return status;
            }
            LocalDate today = reference.toLocalDate();
            String openTimeStr = game.getOpenTime();
            Intrinsics.checkNotNullExpressionValue(today, "today");
            LocalDateTime openDateTime = parseTimeOnDate(openTimeStr, today);
            LocalDateTime rawClose = parseTimeOnDate(game.getCloseTime(), today);
            LocalDateTime closeDateTime = rawClose;
            if (rawClose != null) {
                // A close time more than 12 hours before the open time belongs to the next day
                if (openDateTime != null && !rawClose.isAfter(openDateTime)) {
                    // Example: open 22:00 and close 01:00 are 1,260 minutes apart, which is above
                    // 720, so close becomes 01:00 the next day. Open 15:00 and close 14:00 differ
                    // by only 60 minutes and stay on the same day.
                    long duration = Duration.between(closeDateTime, openDateTime).toMinutes();
                    if (duration > 0 && duration > 720) {
                        closeDateTime = closeDateTime.plusDays(1);
                    }
                }
            }
            if (isGuruChartMode) {
                if (isOpenSessionClosed) {
                    return status;
                }
                // In guru chart mode the open time serves as the cut-off only when the close time
                // is unparsable. With neither time known, the game counts as open.
                LocalDateTime deadline = closeDateTime != null ? closeDateTime : openDateTime;
                if (deadline == null || reference.isBefore(deadline)) {
                    return BettingStatus.Open;
                }
                return status;
            }
            // From the close time onward betting is closed. An unknown close time never closes
            // betting at this step.
            if (closeDateTime != null && !reference.isBefore(closeDateTime)) {
                return status;
            }
            if (!isOpenSessionClosed && (openDateTime == null || reference.isBefore(openDateTime))) {
                return BettingStatus.Open;
            }
            // In the remaining case the open session is flagged closed or its time has passed, but
            // close has not come yet, so only close-session bets remain. Example: open 11:00,
            // close 12:00 and now 11:30 gives this result.
            return BettingStatus.CloseSessionOnly;
        }
}
