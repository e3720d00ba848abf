/*
 * Converts raw server bet error strings into localized text and shows them in a bottom-sheet
 * notice. formatError tries a fixed sequence of whole-string regex matches and prefix checks. From
 * each message it pulls numbers, game type, session tag and trailing hints, and feeds them into
 * string resources; unmatched text comes back trimmed but otherwise unchanged. showFairPlayNotice
 * sorts the message into one of five keyword categories to pick a headline and tip visibility,
 * then runs it through formatError for the body. translateGameType maps the game-type names
 * embedded in those messages to resource strings.
 */
package app.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.vellanix.R;

import app.bidding.BaseActivity;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Turns server bet error messages (balance, stake limits, bid limits, fair-play limits)
 * into localized text and shows them in a bottom-sheet notice.
 */
public final class FairPlayMessages {

    public static final Regex balanceCurrentPattern = new Regex("^Insufficient balance\\. Current balance: ₹(.+)$");
    public static final Regex balanceAvailablePattern = new Regex("^Insufficient balance\\. Available: ₹(.+)$");
    public static final Regex balanceNeededPattern = new Regex("^Insufficient balance! Need ₹(\\d+) but have ₹(\\d+)$");
    public static final Regex stakeServerPattern = new Regex("^Daily stake limit reached for this market\\. Max ₹([\\d,]+) per session \\(already placed ₹([\\d,]+)\\)\\.$");
    public static final Regex stakeClientPattern = new Regex("^Daily stake limit: max ₹(\\d+) per market/session\\.$");
    public static final Regex minBidPattern = new Regex("^Minimum bid is ₹(\\d+)$");
    public static final Regex maxBidPattern = new Regex("^Maximum bid is ₹(\\d+)$");

    /**
     * Compiled through java.util.regex with DOT_MATCHES_ALL, so the trailing (.*) group also
     * captures text after a line break; groups are 1 limit, 3 optional second limit, 4 game type,
     * 5 session tag, 6 tail.
     */
    public static final Regex fairPlayLimitPattern;

    static {
        RegexOption options = RegexOption.DOT_MATCHES_ALL;

        Pattern pattern =
                Pattern.compile(
                        "^Fair-play limit: at most (\\d+)( / (\\d+))? (.+?) numbers " +
                                "(?:for the ([A-Za-z]+) session|for this market)\\." +
                                " Please reduce your selection\\.(.*)$",
                        options.getValue()
                );

        fairPlayLimitPattern = new Regex(pattern);
    }
    /**
     * Translates a known server error message into a localized one.
     * Returns the trimmed message unchanged if no pattern matches.
     */
    public static String formatError(Context ctx, String msg) {
        String s = StringsKt.trim(msg).toString();
        // The prefix test ignores case, so "Error: ", "error: " and "ERROR: " all enter here and
        // the remainder is formatted recursively. For example, "Error: Minimum bid is ₹10" becomes
        // bet_error_fmt wrapping the fp_msg_min_bid text for 10; repeated prefixes unwrap one
        // level per call.
        if (StringsKt.startsWith(s, "Error: ", true)) {
            String inner = StringsKt.removePrefix(s, "Error: ");
            inner = StringsKt.removePrefix(inner, "error: ");
            if (inner.equals(s)) {
                // prefix in another letter case, e.g. "ERROR: "
                inner = s.substring("Error: ".length());
            }
            return ctx.getString(R.string.bet_error_fmt, formatError(ctx, inner));
        }

        MatchResult m;
        // Patterns are tried in this fixed order with matchEntire, so the whole message must fit
        // with no extra text; the first hit wins, and its groups go to the resource as strings
        // unless parsed below.
        if ((m = balanceCurrentPattern.matchEntire(s)) != null) {
            return ctx.getString(R.string.fp_msg_insufficient, m.getGroupValues().get(1));
        }
        if ((m = balanceAvailablePattern.matchEntire(s)) != null) {
            return ctx.getString(R.string.bet_insufficient_balance_fmt, m.getGroupValues().get(1));
        }
        if ((m = balanceNeededPattern.matchEntire(s)) != null) {
            // Both amounts are passed as raw digit strings, e.g. "Need ₹500 but have ₹120"
            // supplies "500" and "120".
            return ctx.getString(R.string.fp_msg_insufficient_short, m.getGroupValues().get(1), m.getGroupValues().get(2));
        }
        if ((m = stakeServerPattern.matchEntire(s)) != null) {
            // Amounts keep any thousands commas, since these groups allow commas and are not
            // parsed.
            return ctx.getString(R.string.fp_msg_stake_server,
                    m.getGroupValues().get(1), m.getGroupValues().get(2));
        }
        if ((m = stakeClientPattern.matchEntire(s)) != null) {
            // The digits are parsed to int so the resource receives a number; a value beyond int
            // range makes parseInt throw NumberFormatException.
            return ctx.getString(R.string.fp_msg_stake_client,
                    Integer.parseInt(m.getGroupValues().get(1)));
        }
        if ((m = minBidPattern.matchEntire(s)) != null) {
            return ctx.getString(R.string.fp_msg_min_bid,
                    Integer.parseInt(m.getGroupValues().get(1)));
        }
        if ((m = maxBidPattern.matchEntire(s)) != null) {
            return ctx.getString(R.string.fp_msg_max_bid,
                    Integer.parseInt(m.getGroupValues().get(1)));
        }
        // Coverage limit: "Fair-play coverage limit reached for {game type}. You already hold {M} of {N}[ / {K}] allowed numbers for the {tag} session|for this market today.{tail}"
        if (StringsKt.startsWith(s, "Fair-play coverage limit reached for ", false)) {
            // Case-sensitive search for the separator; if it is absent this branch is skipped and
            // the message falls through to the later checks.
            int holdIdx = StringsKt.indexOf(s, ". You already hold ", 0, false);
            if (holdIdx >= 0) {
                // 37 and 19 are the lengths of the leading phrase and of ". You already hold ". In
                // "...reached for Single Digit. You already hold 4 of 4 allowed numbers for this
                // market today." gameTypeRaw is "Single Digit".
                String gameTypeRaw = s.substring(37, holdIdx); // "{game type}"
                String afterHold = s.substring(holdIdx + 19);
                // "{M} of {N}[ / {K}] allowed numbers ... today.{tail}"
                var pattern =
                        Pattern.compile(
                                "^(\\d+) of (\\d+)( / (\\d+))? allowed numbers " +
                                        "(?:for the ([A-Za-z]+) session|for this market) today\\.(.*)$",
                                RegexOption.DOT_MATCHES_ALL.getValue()
                        );

                Regex cm = new Regex(pattern);

                var mc = cm.find(afterHold, 0);
                // If the remainder does not fit, the fair-play check below cannot match this
                // prefix either, so the trimmed message is returned unchanged.
                if (mc != null) {
                    int held = Integer.parseInt(mc.getGroupValues().get(1));
                    int max = Integer.parseInt(mc.getGroupValues().get(2));
                    // Group 4 is the optional second count without the slash: "4 of 4 / 6 allowed"
                    // gives " / 6", otherwise empty. Group 5 is empty for the market form, which
                    // selects the market phrase.
                    String sessionPart = mc.getGroupValues().get(4).length() > 0 ? " / " + mc.getGroupValues().get(4) : "";
                    String st2 = mc.getGroupValues().get(5);
                    String tail2 = mc.getGroupValues().get(6);
                    String phr2 = st2.length() > 0
                            ? ctx.getString(R.string.fp_phrase_for_session, st2)
                            : ctx.getString(R.string.fp_phrase_for_market);
                    String tail2clean = StringsKt.trim(tail2).toString();
                    String sugg2 = "";
                    if (tail2clean.length() != 0) {
                        // Keyword tests ignore case and CLOSE is checked before OPEN, so a tail
                        // mentioning both picks the close suggestion; a tail lacking "this game"
                        // or "session" gives none.
                        if (StringsKt.contains(tail2clean, "this game", true) && StringsKt.contains(tail2clean, "CLOSE", true) && StringsKt.contains(tail2clean, "session", true)) {
                            sugg2 = ctx.getString(R.string.fp_suggest_bets_game_close);
                        } else if (StringsKt.contains(tail2clean, "this game", true) && StringsKt.contains(tail2clean, "OPEN", true) && StringsKt.contains(tail2clean, "session", true)) {
                            sugg2 = ctx.getString(R.string.fp_suggest_bets_game_open);
                        }
                    }
                    // Arguments in order are translated game type, held and max as ints,
                    // sessionPart, phrase, suggestion; the resource must expect this order.
                    return ctx.getString(R.string.fp_msg_coverage_server,
                            translateGameType(ctx, gameTypeRaw),
                            held, max, sessionPart, phr2, sugg2);
                }
            }
        }
        // Fair-play limit: "Fair-play limit: at most {N}[ / {K}] {game type} numbers for the {tag} session|for this market. Please reduce your selection.{tail}"
        if (StringsKt.startsWith(s, "Fair-play limit: at most ", false)) {
            MatchResult fpm;
            // The lazy (.+?) stops the game type at the first " numbers ". For example, "at most 3
            // / 5 Jodi numbers for the OPEN session. Please reduce your selection." gives limit 3,
            // sessionPart " / 5", game type "Jodi", tag "OPEN" and an empty tail.
            if ((fpm = fairPlayLimitPattern.find(s, 0)) != null) {
                int limit = Integer.parseInt(fpm.getGroupValues().get(1));
                String sessionPart = fpm.getGroupValues().get(3).length() > 0 ? " / " + fpm.getGroupValues().get(3) : "";
                String gameType = fpm.getGroupValues().get(4);
                String st2 = fpm.getGroupValues().get(5);
                String tail3 = fpm.getGroupValues().get(6);
                String phr3 = st2.length() > 0
                        ? ctx.getString(R.string.fp_phrase_for_session, st2)
                        : ctx.getString(R.string.fp_phrase_for_market);
                String tail3clean = StringsKt.trim(tail3).toString();
                String sugg3 = "";
                if (tail3clean.length() != 0) {
                    // These suggestions require "bets in" and reject any tail containing "this
                    // game", so they never overlap the coverage branch's suggestions; CLOSE again
                    // wins over OPEN.
                    if (StringsKt.contains(tail3clean, "CLOSE", true) && StringsKt.contains(tail3clean, "bets in", true) && StringsKt.contains(tail3clean, "session", true) && !StringsKt.contains(tail3clean, "this game", true)) {
                        sugg3 = ctx.getString(R.string.fp_suggest_bets_in_close);
                    } else if (StringsKt.contains(tail3clean, "OPEN", true) && StringsKt.contains(tail3clean, "bets in", true) && StringsKt.contains(tail3clean, "session", true) && !StringsKt.contains(tail3clean, "this game", true)) {
                        sugg3 = ctx.getString(R.string.fp_suggest_bets_in_open);
                    }
                }
                String pt = translateGameType(ctx, gameType);
                // Argument order differs from the coverage resource: limit, sessionPart,
                // translated game type, phrase, suggestion.
                return ctx.getString(R.string.fp_msg_coverage_client, limit, sessionPart, pt, phr3, sugg3);
            }
        }
        // Reached when nothing matched, including a coverage or fair-play prefix whose remainder
        // did not fit its pattern.
        return s;
    }

    /**
     * Shows a bottom-sheet notice for fair-play, balance, bid-limit and session errors.
     * Returns null if the activity is finishing or the dialog cannot be shown.
     */
    public static BottomSheetDialog showFairPlayNotice(BaseActivity context, String message) {
        // Null is treated as empty text, which later shows the generic headline as the body.
        String safeMessage = StringsKt.trim(message != null ? message : "").toString();
        // The keyword tests run on this lower-cased copy, and their order settles overlaps.
        // Fair-play or stake wording gives 1 even if "balance" also appears, and "balance" gives 3
        // before bid wording is checked. So "Insufficient balance..." is 3 and "Minimum bid is
        // ₹10" is 2.
        String lower = safeMessage.toLowerCase(Locale.ROOT);

        // 1 fair-play / stake limit, 2 bid limits, 3 balance, 4 session closed, 5 other
        int category =
                StringsKt.contains(lower, "fair-play", false) ||
                        StringsKt.contains(lower, "coverage limit", false) ||
                        StringsKt.contains(lower, "allowed numbers", false) ||
                        StringsKt.contains(lower, "fair-play limit", false) ||
                        StringsKt.contains(lower, "already hold", false) ||
                        StringsKt.contains(lower, "daily stake limit", false) ?
                        1 :

                        StringsKt.contains(lower, "balance", false) ?
                                3 :

                                StringsKt.contains(lower, "minimum bid", false) ||
                                        StringsKt.contains(lower, "maximum bid", false) ||
                                        StringsKt.contains(lower, "min bid", false) ||
                                        StringsKt.contains(lower, "max bid", false) ||
                                        StringsKt.contains(lower, "enter valid", false) ||
                                        StringsKt.contains(lower, "at least one", false) ?
                                        2 :

                                        StringsKt.contains(lower, "session closed", false) ||
                                                StringsKt.contains(lower, "session is closed", false) ||
                                                StringsKt.contains(lower, "market is closed", false) ||
                                                StringsKt.contains(lower, "betting time", false) ||
                                                StringsKt.contains(lower, "time has ended", false) ||
                                                StringsKt.contains(lower, "session has passed", false) ||
                                                StringsKt.contains(lower, "result has been declared", false) ?
                                                4 :
                                                5;

        // Nothing is built for a finishing or destroyed activity; the computed category is simply
        // dropped.
        if (context.isFinishing() || context.isDestroyed()) {
            return null;
        }

        // Strings and layout come from a context in the saved language, while the dialog itself is
        // attached to the activity; wrapContext also changes the process default locale.
        Context ctx = LocaleUtils.wrapContext(context);
        var bsd = new BottomSheetDialog(context);
        View root = LayoutInflater.from(ctx).inflate(R.layout.dialog_fair_play_notice, null);
        bsd.setContentView(root);
        bsd.setCancelable(true);

        TextView tvFpHeadline = root.findViewById(R.id.tvFpHeadline);
        TextView tvFpMessage = root.findViewById(R.id.tvFpMessage);
        TextView tvFpTip = root.findViewById(R.id.tvFpTip);
        TextView btnFpOk = root.findViewById(R.id.btnFpOk);
        TextView btnFpContact = root.findViewById(R.id.btnFpContact);

        String headline = switch (category) {
            case 1 -> ctx.getString(R.string.fp_headline_coverage);
            case 2 -> ctx.getString(R.string.fp_headline_min_max_bid);
            case 3 -> ctx.getString(R.string.fp_headline_balance);
            case 4 -> ctx.getString(R.string.fp_headline_session_closed);
            case 5 -> ctx.getString(R.string.fp_headline_generic);
            // category is always 1 to 5 from the chain above, so this branch is never reached.
            default -> throw new NoWhenBranchMatchedException();
        };

        tvFpHeadline.setText(headline);
        String cleaned = StringsKt.trim(safeMessage).toString();
        // A blank message shows the generic headline text as the body; otherwise formatError
        // localizes it.
        tvFpMessage.setText(
                StringsKt.isBlank(cleaned)
                        ? ctx.getString(R.string.fp_headline_generic)
                        : formatError(ctx, cleaned)
        );
        // The tip row appears only for category 1, the fair-play and stake-limit messages.
        tvFpTip.setVisibility(category == 1 ? View.VISIBLE : View.GONE);

        btnFpOk.setOnClickListener(v -> bsd.dismiss());
        btnFpContact.setOnClickListener(v -> {
            bsd.dismiss();
            context.openContactOptionsDialog();
        });

        // Any exception from show() is swallowed and reported as null, as in the finishing case,
        // so callers must handle a null return.
        try {
            bsd.show();
            return bsd;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The trimmed name must match exactly and case-sensitively, so " Jodi " maps to fp_gt_jodi.
     * Anything else, e.g. "jodi", comes back as the original untrimmed input rather than a
     * resource string.
     */
    public static String translateGameType(Context ctx, String gameType) {
        String s = StringsKt.trim(gameType).toString();
        int resId;
        switch (s) {
            case "Left Digit":
                resId = R.string.fp_gt_left_digit;
                break;
            case "Jodi Galidesawar":
                resId = R.string.fp_gt_jodi_galidesawar;
                break;
            case "Half Sangam":
                resId = R.string.fp_gt_half_sangam;
                break;
            case "Triple Panna":
                resId = R.string.fp_gt_triple_panna;
                break;
            case "Full Sangam":
                resId = R.string.fp_gt_full_sangam;
                break;
            case "Double Panna":
                resId = R.string.fp_gt_double_panna;
                break;
            case "Right Digit":
                resId = R.string.fp_gt_right_digit;
                break;
            case "Game":
                resId = R.string.fp_gt_game;
                break;
            case "Jodi":
                resId = R.string.fp_gt_jodi;
                break;
            case "Single Digit":
                resId = R.string.fp_gt_single_digit;
                break;
            case "Single Panna":
                resId = R.string.fp_gt_single_panna;
                break;
            case "Unknown":
                resId = R.string.fp_gt_unknown;
                break;
            default:
                return gameType;
        }
        return ctx.getString(resId);
    }
}
