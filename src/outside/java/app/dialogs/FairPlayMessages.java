package app.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import c6.d_2$a;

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

    /**
     * Every pattern is anchored with ^ and $, so it must match the whole trimmed message. Captured
     * amounts go into the strings as text.
     */
    public static final c6.e_2 balanceCurrentPattern = new c6.e_2("^Insufficient balance\\. Current balance: ₹(.+)$");
    public static final c6.e_2 balanceAvailablePattern = new c6.e_2("^Insufficient balance\\. Available: ₹(.+)$");
    public static final c6.e_2 balanceNeededPattern = new c6.e_2("^Insufficient balance! Need ₹(\\d+) but have ₹(\\d+)$");
    public static final c6.e_2 stakeServerPattern = new c6.e_2("^Daily stake limit reached for this market\\. Max ₹([\\d,]+) per session \\(already placed ₹([\\d,]+)\\)\\.$");
    public static final c6.e_2 stakeClientPattern = new c6.e_2("^Daily stake limit: max ₹(\\d+) per market/session\\.$");
    public static final c6.e_2 minBidPattern = new c6.e_2("^Minimum bid is ₹(\\d+)$");
    public static final c6.e_2 maxBidPattern = new c6.e_2("^Maximum bid is ₹(\\d+)$");

    /**
     * Built in the static block because it needs DOT_MATCHES_ALL, which lets the trailing (.*)
     * tail span line breaks.
     */
    public static final c6.e_2 fairPlayLimitPattern;

    static {
        c6.f options = c6.f.DOT_MATCHES_ALL;

        // Groups: 1 = N, 3 = optional K, 4 = game type, 5 = session tag (empty for "this market"),
        // 6 = tail. Example: "Fair-play limit: at most 10 Jodi numbers for this market. Please
        // reduce your selection." gives N=10, an empty K, tag and tail.
        Pattern pattern =
                Pattern.compile(
                        "^Fair-play limit: at most (\\d+)( / (\\d+))? (.+?) numbers " +
                                "(?:for the ([A-Za-z]+) session|for this market)\\." +
                                " Please reduce your selection\\.(.*)$",
                        options.getValue()
                );

        fairPlayLimitPattern = new c6.e_2(pattern);
    }
    /**
     * Translates a known server error message into a localized one.
     * Returns the trimmed message unchanged if no pattern matches.
     */
    public static String formatError(Context ctx, String msg) {
        // Trimmed first so that surrounding whitespace cannot defeat the anchored patterns.
        String s = c6.p.j1(msg).toString();
        if (c6.l_2.P0(true, s, "Error: ")) {
            String inner = c6.p.c1("Error: ", s);
            inner = c6.p.c1("error: ", inner);
            if (inner.equals(s)) {
                // prefix in another letter case, e.g. "ERROR: "
                inner = s.substring("Error: ".length());
            }
            // The unwrapped text is formatted recursively, so a known message inside "Error: " is
            // still translated. Repeated prefixes recurse once per layer.
            return ctx.getString(R.string.bet_error_fmt, formatError(ctx, inner));
        }

        c6.d_2 m;
        // Checks run in order and the first match wins. Unmatched messages fall through to the
        // fair-play checks.
        if ((m = balanceCurrentPattern.b(s)) != null) {
            return ctx.getString(R.string.fp_msg_insufficient, ((d_2$a) m.a()).get(1));
        }
        if ((m = balanceAvailablePattern.b(s)) != null) {
            return ctx.getString(R.string.bet_insufficient_balance_fmt, ((d_2$a) m.a()).get(1));
        }
        if ((m = balanceNeededPattern.b(s)) != null) {
            return ctx.getString(R.string.fp_msg_insufficient_short, ((d_2$a) m.a()).get(1), ((d_2$a) m.a()).get(2));
        }
        // Both amounts stay strings because they may contain commas, which Integer.parseInt would
        // reject.
        if ((m = stakeServerPattern.b(s)) != null) {
            return ctx.getString(R.string.fp_msg_stake_server,
                    ((d_2$a) m.a()).get(1), ((d_2$a) m.a()).get(2));
        }
        // Integer.parseInt throws NumberFormatException if a \d+ capture exceeds the int range.
        // The same applies to the bid patterns below.
        if ((m = stakeClientPattern.b(s)) != null) {
            return ctx.getString(R.string.fp_msg_stake_client,
                    Integer.parseInt((String) ((d_2$a) m.a()).get(1)));
        }
        if ((m = minBidPattern.b(s)) != null) {
            return ctx.getString(R.string.fp_msg_min_bid,
                    Integer.parseInt((String) ((d_2$a) m.a()).get(1)));
        }
        if ((m = maxBidPattern.b(s)) != null) {
            return ctx.getString(R.string.fp_msg_max_bid,
                    Integer.parseInt((String) ((d_2$a) m.a()).get(1)));
        }
        // Coverage limit: "Fair-play coverage limit reached for {game type}. You already hold {M} of {N}[ / {K}] allowed numbers for the {tag} session|for this market today.{tail}"
        if (c6.l_2.P0(false, s, "Fair-play coverage limit reached for ")) {
            int holdIdx = c6.p.W0(s, ". You already hold ", 0, false, 6);
            if (holdIdx >= 0) {
                // 37 is the length of "Fair-play coverage limit reached for " and 19 is the length
                // of ". You already hold ". Example: "...reached for Jodi. You already hold 40 of
                // 50 allowed numbers for this market today." gives game type "Jodi" and the
                // remainder "40 of 50 ...".
                String gameTypeRaw = s.substring(37, holdIdx); // "{game type}"
                String afterHold = s.substring(holdIdx + 19);
                // "{M} of {N}[ / {K}] allowed numbers ... today.{tail}"
                var pattern =
                        Pattern.compile(
                                "^(\\d+) of (\\d+)( / (\\d+))? allowed numbers " +
                                        "(?:for the ([A-Za-z]+) session|for this market) today\\.(.*)$",
                                c6.f.DOT_MATCHES_ALL.getValue()
                        );

                // This pattern is compiled on every call. If the remainder does not fit it,
                // control falls through to the fair-play limit check and finally to returning the
                // trimmed message.
                c6.e_2 cm = new c6.e_2(pattern);

                var mc = c6.e_2.a(cm, afterHold);
                if (mc != null) {
                    int held = Integer.parseInt((String) ((d_2$a) mc.a()).get(1));
                    int max = Integer.parseInt((String) ((d_2$a) mc.a()).get(2));
                    // An absent K leaves group 4 empty, so the part is "". With K=60 the part is "
                    // / 60".
                    String sessionPart = (((CharSequence) ((d_2$a) mc.a()).get(4)).length() > 0 ? 1 : 0) != 0 ? " / " + ((d_2$a) mc.a()).get(4) : "";
                    String st2 = (String) ((d_2$a) mc.a()).get(5);
                    String tail2 = (String) ((d_2$a) mc.a()).get(6);
                    String phr2 = (st2.length() > 0 ? 1 : 0) != 0
                            ? ctx.getString(R.string.fp_phrase_for_session, st2)
                            : ctx.getString(R.string.fp_phrase_for_market);
                    String tail2clean = c6.p.j1(tail2).toString();
                    String sugg2 = "";
                    if ((tail2clean.length() == 0 ? 1 : 0) == 0) {
                        // A suggestion is shown only when the tail contains all three phrases.
                        // CLOSE is tested before OPEN, so a tail that mentions both gets the close
                        // suggestion.
                        if (c6.p.R0(tail2clean, "this game", true) && c6.p.R0(tail2clean, "CLOSE", true) && c6.p.R0(tail2clean, "session", true)) {
                            sugg2 = ctx.getString(R.string.fp_suggest_bets_game_close);
                        } else if (c6.p.R0(tail2clean, "this game", true) && c6.p.R0(tail2clean, "OPEN", true) && c6.p.R0(tail2clean, "session", true)) {
                            sugg2 = ctx.getString(R.string.fp_suggest_bets_game_open);
                        }
                    }
                    // held and max are passed as ints, so the string resource must format them as
                    // numbers.
                    return ctx.getString(R.string.fp_msg_coverage_server,
                            translateGameType(ctx, gameTypeRaw),
                            held, max, sessionPart, phr2, sugg2);
                }
            }
        }
        // Fair-play limit: "Fair-play limit: at most {N}[ / {K}] {game type} numbers for the {tag} session|for this market. Please reduce your selection.{tail}"
        if (c6.l_2.P0(false, s, "Fair-play limit: at most ")) {
            c6.d_2 fpm;
            if ((fpm = c6.e_2.a(fairPlayLimitPattern, s)) != null) {
                int limit = Integer.parseInt((String) ((d_2$a) fpm.a()).get(1));
                String sessionPart = (((CharSequence) ((d_2$a) fpm.a()).get(3)).length() > 0 ? 1 : 0) != 0 ? " / " + ((d_2$a) fpm.a()).get(3) : "";
                String gameType = (String) ((d_2$a) fpm.a()).get(4);
                String st2 = (String) ((d_2$a) fpm.a()).get(5);
                String tail3 = (String) ((d_2$a) fpm.a()).get(6);
                String phr3 = (st2.length() > 0 ? 1 : 0) != 0
                        ? ctx.getString(R.string.fp_phrase_for_session, st2)
                        : ctx.getString(R.string.fp_phrase_for_market);
                String tail3clean = c6.p.j1(tail3).toString();
                String sugg3 = "";
                if ((tail3clean.length() == 0 ? 1 : 0) == 0) {
                    // Unlike the coverage branch, these suggestions apply only when "this game" is
                    // absent from the tail.
                    if (c6.p.R0(tail3clean, "CLOSE", true) && c6.p.R0(tail3clean, "bets in", true) && c6.p.R0(tail3clean, "session", true) && !c6.p.R0(tail3clean, "this game", true)) {
                        sugg3 = ctx.getString(R.string.fp_suggest_bets_in_close);
                    } else if (c6.p.R0(tail3clean, "OPEN", true) && c6.p.R0(tail3clean, "bets in", true) && c6.p.R0(tail3clean, "session", true) && !c6.p.R0(tail3clean, "this game", true)) {
                        sugg3 = ctx.getString(R.string.fp_suggest_bets_in_open);
                    }
                }
                String pt = translateGameType(ctx, gameType);
                return ctx.getString(R.string.fp_msg_coverage_client, limit, sessionPart, pt, phr3, sugg3);
            }
        }
        // Unrecognised messages come back trimmed but untranslated.
        return s;
    }

    /**
     * Shows a bottom-sheet notice for fair-play, balance, bid-limit and session errors.
     * Returns null if the activity is finishing or the dialog cannot be shown.
     */
    public static BottomSheetDialog showFairPlayNotice(BaseActivity context, String message) {
        // A null message is treated as empty.
        String safeMessage = c6.p.j1(message != null ? message : "").toString();
        // Categories are matched on lower-cased text, and the first matching group wins. A message
        // that mentions both "fair-play" and "balance" is therefore category 1, and one with
        // "balance" and "min bid" is category 3.
        String lower = safeMessage.toLowerCase(Locale.ROOT);

        // 1 fair-play / stake limit, 2 bid limits, 3 balance, 4 session closed, 5 other
        int category =
                c6.p.R0(lower, "fair-play", false) ||
                        c6.p.R0(lower, "coverage limit", false) ||
                        c6.p.R0(lower, "allowed numbers", false) ||
                        c6.p.R0(lower, "fair-play limit", false) ||
                        c6.p.R0(lower, "already hold", false) ||
                        c6.p.R0(lower, "daily stake limit", false) ?
                        1 :

                        c6.p.R0(lower, "balance", false) ?
                                3 :

                                c6.p.R0(lower, "minimum bid", false) ||
                                        c6.p.R0(lower, "maximum bid", false) ||
                                        c6.p.R0(lower, "min bid", false) ||
                                        c6.p.R0(lower, "max bid", false) ||
                                        c6.p.R0(lower, "enter valid", false) ||
                                        c6.p.R0(lower, "at least one", false) ?
                                        2 :

                                        c6.p.R0(lower, "session closed", false) ||
                                                c6.p.R0(lower, "session is closed", false) ||
                                                c6.p.R0(lower, "market is closed", false) ||
                                                c6.p.R0(lower, "betting time", false) ||
                                                c6.p.R0(lower, "time has ended", false) ||
                                                c6.p.R0(lower, "session has passed", false) ||
                                                c6.p.R0(lower, "result has been declared", false) ?
                                                4 :
                                                5;

        // Classification happens before this check, but a finishing or destroyed activity cannot
        // host the sheet, so null is returned.
        if (context.isFinishing() || context.isDestroyed()) {
            return null;
        }

        // wrapContext also changes the process default locale. Strings come from ctx, while the
        // dialog itself is built on the original activity.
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
            // Unreachable, because category is always between 1 and 5.
            default -> throw new m5.a_2();
        };

        tvFpHeadline.setText(headline);
        String cleaned = c6.p.j1(safeMessage).toString();
        // A message that is blank after trimming shows the generic headline text instead.
        tvFpMessage.setText(
                c6.l_2.L0(cleaned)
                        ? ctx.getString(R.string.fp_headline_generic)
                        : formatError(ctx, cleaned)
        );
        // The tip is shown only for fair-play and stake-limit messages.
        tvFpTip.setVisibility(category == 1 ? View.VISIBLE : View.GONE);

        btnFpOk.setOnClickListener(v -> bsd.dismiss());
        // The sheet closes before the contact options open, so the two never stack.
        btnFpContact.setOnClickListener(v -> {
            bsd.dismiss();
            context.openContactOptionsDialog();
        });

        // Any exception from show yields null, the same result as the finishing check.
        try {
            bsd.show();
            return bsd;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Matches the trimmed name exactly and is case-sensitive. Unknown names are returned as the
     * original, untrimmed argument.
     */
    public static String translateGameType(Context ctx, String gameType) {
        String s = c6.p.j1(gameType).toString();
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
        String str = ctx.getString(resId);
        return str;
    }
}
