/*
 * Builds the add-funds page inside the base page's content container, then starts one setup
 * coroutine on the lifecycle scope's default context and a load and a sync coroutine on the IO
 * dispatcher. It lays out eight quick-amount chips in a four-column grid and wires the UPI app
 * cards, the submit button and the support button to their listeners. findUpiAppPackage picks an
 * installed package that can handle a given UPI intent for an app key. onActivityResult turns the
 * reply to request code 1001 into "success", "pending" or "cancelled" and hands it, with the
 * transaction id, to DepositResultTask. State such as upiId, supportPhone and lastTxnId sits in
 * public fields that other classes can read and write.
 */
package com.vellanix.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import actions.AddFundsLoadTask;
import actions.AddFundsSetupTask;
import actions.AddFundsSyncTask;
import app.bidding.BottomNavSelector;
import actions.DepositResultTask;
import app.bidding.GenericClickListener;
import app.bidding.QuickChipClickListener;
import app.bidding.UpiOptionClickListener;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.ranges.IntRange;

import com.google.android.material.card.MaterialCardView;
import com.vellanix.R;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.LifecycleOwnerKt;

import app.dialogs.PrefManager;
import app.dialogs.SettingsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class AddFundsActivity extends BasePageActivity {
    public final String title = "Add Funds";
    public final String subtitle = "Pick an amount and UPI app";
    public final int navItemId = R.id.nav_funds;
    public final int bottomNavItemId = R.id.bottom_wallet;
    public PrefManager prefManager;
    public SettingsManager settingsManager;
    /**
     * Order sets each chip's grid cell: entry i goes to row i / 4 and column i % 4, so "1000"
     * (index 3) ends row 0 in column 3 and "2000" (index 4) starts row 1 in column 0.
     */
    public final List<String> quickAmounts = CollectionsKt.listOf(new String[]{"300", "500", "800", "1000", "2000", "5000", "10000", "20000"});
    public String upiId = "";
    public String selectedUpiApp;
    public String paymentAmount;
    public final String merchantName = "SAMPLE MERCHANT";
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread, whichever thread
     * posts it.
     */
    private final Handler chartHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<TextView> chartBarViews = new ArrayList<>();
    /**
     * While this stays blank, openWhatsAppSupport shows a toast and opens nothing.
     */
    public String supportPhone = "";
    public String lastTxnId = "";
    private final List<IntRange> chartBarRanges = CollectionsKt.listOf(new IntRange[]{
        new IntRange(100, 500),
        new IntRange(500, 1000),
        new IntRange(1000, 2500),
        new IntRange(2500, 5000),
        new IntRange(5000, 10000),
        new IntRange(10000, 25000),
        new IntRange(500, 3000),
        new IntRange(200, 800)
    });
    private final List<String> recentMessages = CollectionsKt.listOf(new String[]{
        "Deposited via UPI",
        "Added to wallet",
        "Fund added successfully",
        "Deposit credited",
        "UPI deposit done",
        "Instant deposit",
        "Wallet topped up",
        "Funds received",
        "Payment successful"
    });
    private final List<String> recentTimes = CollectionsKt.listOf(new String[]{
        "just now",
        "1 min ago",
        "2 min ago",
        "3 min ago",
        "5 min ago",
        "just now",
        "just now",
        "1 min ago",
        "2 min ago"
    });

    @Override
    public final int getDefaultBottomItemId() {
        return bottomNavItemId;
    }

    @Override
    public final int getCheckedNavItemId() {
        return navItemId;
    }

    @Override
    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public final String getPageTitle() {
        return title;
    }

    @Override
    public final Integer getHeaderIconRes() {
        return null;
    }

    /**
     * super.onCreate runs first, and contentContainer and the bottom navigation are read only
     * after it returns.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        settingsManager = new SettingsManager(this);
        // lifecycleScope runs on Main.immediate, so with an empty context the setup task can start
        // running right here, before the layout below is inflated. All three tasks are cancelled
        // when the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AddFundsSetupTask(this, null));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                Dispatchers.getIO(), CoroutineStart.DEFAULT, new AddFundsLoadTask(this, null));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                Dispatchers.getIO(), CoroutineStart.DEFAULT, new AddFundsSyncTask(this, null));
        ViewGroup viewGroup = this.contentContainer;
        // With no container, nothing is inflated and no chip, card or button listeners are set,
        // but the bottom navigation is still wired below.
        if (viewGroup != null) {
            // Clears the container first so the page layout is its only child.
            viewGroup.removeAllViews();
            // Inflates with attachToRoot false and then adds the view once, so the container's
            // layout params apply without adding it twice.
            View view = LayoutInflater.from(this).inflate(R.layout.activity_add_funds, viewGroup, false);
            viewGroup.addView(view);
            EditText editText = (EditText) view.findViewById(R.id.etAmount);
            ViewGroup quickAmountGrid = (GridLayout) view.findViewById(R.id.gridQuickAmounts);
            View submitButton = (Button) view.findViewById(R.id.btnSubmitAddFunds);
            MaterialCardView phonePeCard = (MaterialCardView) view.findViewById(R.id.upiPhonePe);
            MaterialCardView paytmCard = (MaterialCardView) view.findViewById(R.id.upiPaytm);
            MaterialCardView gpayCard = (MaterialCardView) view.findViewById(R.id.upiGpay);
            ((LinearLayout) view.findViewById(R.id.btnWalletWhatsapp)).setOnClickListener(v -> startWhatsAppSupport(this));
            LinearLayout notificationsContainer = (LinearLayout) view.findViewById(R.id.notificationsContainer);
            View liveCountView = view.findViewById(R.id.tvLiveCount);
            TextView textView = (TextView) liveCountView;
            // Each card is paired with the lowercase app key its listener receives, and every
            // listener gets this same list, so one tap can reach all three cards.
            List upiApps = CollectionsKt.listOf(new Pair[]{
                    new Pair<>(phonePeCard, "phonepe"),
                    new Pair<>(paytmCard, "paytm"),
                    new Pair<>(gpayCard, "gpay")
            });
            // Every chip listener shares this one list. It is still filling during the loop, but
            // it holds all eight buttons by the time any tap can happen.
            ArrayList<Button> chips = new ArrayList<>();
            int index = 0;
            for (Object item : this.quickAmounts) {
                int nextIndex = index + 1;
                // index starts at 0 and goes negative only on int overflow, which eight items
                // cannot reach.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                String amount = (String) item;
                Button button = new Button(this);
                button.setText("₹" + amount);
                button.setTextColor(-15058064);
                button.setTextSize(13.0f);
                button.setAllCaps(false);
                button.setPadding(4, 0, 4, 0);
                button.setMinHeight(0);
                button.setMinimumHeight(0);
                button.setBackgroundResource(R.drawable.add_funds_quick_chip_bg);
                button.setTypeface(null, Typeface.BOLD);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.rowSpec = GridLayout.spec(index / 4);
                // A zero width with column weight 1 makes the four columns split the grid width
                // equally.
                layoutParams.columnSpec = GridLayout.spec(index % 4, 1.0f);
                layoutParams.width = 0;
                // 40 dp converted to pixels and truncated, so at a density of 2.0 this gives 80 px
                // and at 1.5 it gives 60 px.
                layoutParams.height = (int) (40 * getResources().getDisplayMetrics().density);
                // These margins, like the padding above, are raw pixels and do not scale with
                // density.
                layoutParams.setMargins(4, 6, 4, 6);
                quickAmountGrid.addView(button, layoutParams);
                chips.add(button);
                button.setOnClickListener(new QuickChipClickListener(editText, amount, chips, button));
                index = nextIndex;
            }
            for (Pair pair : (List<Pair>) upiApps) {
                MaterialCardView card = (MaterialCardView) pair.getFirst();
                String appName = (String) pair.getSecond();
                card.setOnClickListener(new UpiOptionClickListener(this, appName, upiApps, card));
            }
            submitButton.setOnClickListener(new GenericClickListener(editText, 0, this));
        }
        // The listener is set before the selected item, so the selection made on the next line
        // happens with BottomNavSelector already in place.
        getBottomNavigation().setOnItemSelectedListener(new BottomNavSelector(this));
        getBottomNavigation().setSelectedItemId(bottomNavItemId);
    }

    /**
     * Keeps only the digits of supportPhone, so "+12 345-678" becomes "12345678". It appends the
     * encoded message as the text query and opens the link with a VIEW intent. Any exception,
     * including having no app to handle the intent, ends in a toast instead of a crash.
     */
    private void openWhatsAppSupport() {
        if (StringsKt.isBlank(this.supportPhone)) {
            showToast("WhatsApp support not available");
            return;
        }
        try {
            PrefManager prefManager = this.prefManager;
            // A missing stored name falls back to "User", and a missing mobile falls back to an
            // empty string, so the message never contains "null".
            String userName = prefManager.prefs.getString("user_name", null);
            if (userName == null) {
                userName = "User";
            }
            PrefManager prefManager2 = this.prefManager;
            String mobile = prefManager2.getUserMobile();
            if (mobile == null) {
                mobile = "";
            }
            // trimIndent drops the leading and trailing blank lines and the common indent, so the
            // message starts at "Hi".
            String message = StringsKt.trimIndent("\nHi, I need help with deposit.\n\nName: " + userName + "\nMobile: " + mobile + "\n\nI am having problem with deposit.\n            ");
            String phone = this.supportPhone;
            Pattern pattern = Pattern.compile("[^0-9]");
            String digits = pattern.matcher(phone).replaceAll("");
            String url = "https://wa.me/" + digits + "?text=" + Uri.encode(message);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            showToast("Could not open WhatsApp");
        }
    }

    /**
     * Has the same effect as startWhatsAppSupport: both delegate to the private
     * openWhatsAppSupport.
     */
    public static void handleWhatsAppTap(AddFundsActivity activity) {
        activity.openWhatsAppSupport();
    }

    public static final void startWhatsAppSupport(AddFundsActivity activity) {
        activity.openWhatsAppSupport();
    }

    /**
     * Returns null at once when nothing resolves the intent. It first tries fixed package names
     * for the key, comparing without case and returning the name as written in the list, with list
     * order deciding ties. It then falls back to the first resolved activity whose package name or
     * label contains a hint, again ignoring case. The key is lowercased, so "GPay", "gpay",
     * "googlepay" and "google pay" all map to the same candidates, and an unknown key gives no
     * candidates, a blank hint and null.
     */
    public final String findUpiAppPackage(Intent upiIntent, String upiApp) {
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(upiIntent, 0);
        if (resolveInfos.isEmpty()) {
            return null;
        }
        ArrayList packageNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(resolveInfos, 10));
        Iterator<ResolveInfo> it = resolveInfos.iterator();
        while (it.hasNext()) {
            packageNames.add(it.next().activityInfo.packageName);
        }
        ArrayList lowerPackageNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(packageNames, 10));
        Iterator it2 = packageNames.iterator();
        while (it2.hasNext()) {
            String lowerCase = ((String) it2.next()).toLowerCase(Locale.ROOT);
            lowerPackageNames.add(lowerCase);
        }
        String appKey = upiApp.toLowerCase(Locale.ROOT);
        List candidatePackages;
        switch (appKey) {
            case "google pay":
                candidatePackages = CollectionsKt.listOf("com.google.android.apps.nbu.paisa.user");
                break;
            case "phonepe":
                candidatePackages = CollectionsKt.listOf(new String[]{"com.phonepe.app", "com.phonepe.app.business", "com.phonepe.app.consumer"});
                break;
            case "gpay":
                candidatePackages = CollectionsKt.listOf("com.google.android.apps.nbu.paisa.user");
                break;
            case "paytm":
                candidatePackages = CollectionsKt.listOf(new String[]{"net.one97.paytm", "com.paytm.app"});
                break;
            case "googlepay":
                candidatePackages = CollectionsKt.listOf("com.google.android.apps.nbu.paisa.user");
                break;
            default:
                candidatePackages = CollectionsKt.emptyList();
                break;
        }
        Iterator<String> it3 = candidatePackages.iterator();
        while (it3.hasNext()) {
            String candidate = it3.next();
            String lowerCandidate = candidate.toLowerCase(Locale.ROOT);
            if (lowerPackageNames.contains(lowerCandidate)) {
                return candidate;
            }
        }
        String appKey2 = upiApp.toLowerCase(Locale.ROOT);
        // Fallback: match installed apps whose package or label contains this hint
        String labelHint = "paytm";
        switch (appKey2) {
            case "google pay":
                labelHint = "gpay";
                break;
            case "phonepe":
                labelHint = "phonepe";
                break;
            case "gpay":
                labelHint = "gpay";
                break;
            case "paytm":
                break;
            case "googlepay":
                labelHint = "gpay";
                break;
            default:
                labelHint = "";
                break;
        }
        if (StringsKt.isBlank(labelHint)) {
            return null;
        }
        Iterator<ResolveInfo> it4 = resolveInfos.iterator();
        ResolveInfo match;
        while (true) {
            if (!it4.hasNext()) {
                match = null;
                break;
            }
            match = it4.next();
            String pkg = match.activityInfo.packageName;
            CharSequence labelText = match.loadLabel(getPackageManager());
            String label;
            // A label that loads as null becomes an empty string, so only the package name can
            // match the hint.
            if (labelText == null || (label = labelText.toString()) == null) {
                label = "";
            }
            if (StringsKt.contains(pkg, labelHint, true) || StringsKt.contains(label, labelHint, true)) {
                break;
            }
        }
        if (match != null) {
            return match.activityInfo.packageName;
        }
        return null;
    }

    /**
     * Only request code 1001 is handled. The reply is read from the "response" extra, then from
     * the data string, and otherwise taken as empty. It is split on "&" and then on the first "=",
     * the key is lowercased, and the rest of the piece is rejoined on "=" and passed through
     * Uri.decode. Pieces with no "=" are dropped, and a repeated key keeps its last value. For
     * example, "txnId=AB1&Status=SUCCESS" gives txnid "AB1" and status "success", so the result is
     * "success".
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        String response;
        String status;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1001) {
            return;
        }
        if (data == null || (response = data.getStringExtra("response")) == null) {
            if (data != null) {
                response = data.getDataString();
            } else {
                response = null;
            }
            if (response == null) {
                response = "";
            }
        }
        int notCancelled = 1;
        Map params;
        if (StringsKt.isBlank(response)) {
            params = MapsKt.emptyMap();
        } else {
            Iterable parts = StringsKt.split(response, new String[]{"&"}, false, 0);
            ArrayList pairs = new ArrayList();
            Iterator it = parts.iterator();
            while (it.hasNext()) {
                List keyValue = StringsKt.split((String) it.next(), new String[]{"="}, false, 0);
                Pair pair = null;
                if (keyValue.size() >= 2) {
                    String key = ((String) keyValue.get(0)).toLowerCase(Locale.ROOT);
                    pair = new Pair(key, Uri.decode(CollectionsKt.joinToString(keyValue.subList(1, keyValue.size()), "=", "", "", -1, "...", null)));
                }
                if (pair != null) {
                    pairs.add(pair);
                }
            }
            params = MapsKt.toMap(pairs);
        }
        String rawStatus = (String) params.get("status");
        if (rawStatus != null) {
            status = rawStatus.toLowerCase(Locale.ROOT);
        } else {
            status = "";
        }
        String txnId = (String) params.get("txnid");
        // "txnid" is preferred over "txn_id", and the same order holds for "responsecode" over
        // "response_code". A missing value becomes an empty string.
        if (txnId == null && (txnId = (String) params.get("txn_id")) == null) {
            txnId = "";
        }
        String responseCode = (String) params.get("responsecode");
        if (responseCode == null && (responseCode = (String) params.get("response_code")) == null) {
            responseCode = "";
        }
        // A status containing "success" wins outright. Otherwise the result is "pending" when the
        // response code is U69 (in any case) or when the status is non-blank and contains neither
        // "cancel" nor "failure". For example, "failure" with U69 gives "pending", "failure" with
        // any other code gives "cancelled", and an empty reply gives "cancelled".
        boolean isSuccess = StringsKt.contains(status, "success", false);
        boolean isPendingCode = StringsKt.equals(responseCode, "u69", true);
        if (StringsKt.contains(status, "cancel", false) || (StringsKt.contains(status, "failure", false) && !isPendingCode) || StringsKt.isBlank(status)) {
            notCancelled = 0;
        }
        String result = isSuccess ? "success" : (isPendingCode || notCancelled != 0) ? "pending" : "cancelled";
        // The task runs on the lifecycle scope, so it is cancelled if the activity is destroyed
        // before it finishes.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DepositResultTask(this, result, txnId, null));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
