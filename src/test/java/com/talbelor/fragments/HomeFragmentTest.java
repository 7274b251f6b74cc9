/*
 * Tests the home shell (CustomActivity and its HomeFragment) against the backend from TestServer.
 * They log in, change the backend's user or settings maps, open the shell, and check tiles, lists,
 * menus, dialogs and the screens each entry starts. Static helpers log in and wait for the first
 * replies, name the next started screen, read dialogs, press dialog buttons, and trigger refresh.
 * Each test changes the backend's maps before `home` logs in; changes made later only show after a
 * pull or another request. Several helpers are public static so other tests can reuse them.
 */
package com.talbelor.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.talbelor.*;
import com.talbelor.activity.CustomActivity;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.*;
import com.talbelor.model.HomeTabBean;
import com.talbelor.requestmanager.AutoSettingsRequest;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.*;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The mobile numbers of the three users these tests log in as; their passwords are in the map
     * inside `home`.
     */
    public static final String VENDOR = "9876543210", DEALER = "9876543213", MEMBER = "9876543212";
    Backend backend;

    @Before
    public void start() {
        backend = TestServer.backend();
    }

    /**
     * A new SessionManager on the application context each call, so every read sees what the app
     * last saved.
     */
    public static SessionManager session() {
        return new SessionManager(ApplicationProvider.getApplicationContext());
    }

    /** Logs in as the login screen does (password, then its settings) and opens the shell with its first replies in. */
    public static Activity home(String mobile) throws Exception {
        // The password is looked up by mobile in a fixed map of four numbers; any other number
        // passes null to `TestServer.login`.
        TestServer.login(mobile, Map.of(VENDOR, "pass123", DEALER, "dealer123", MEMBER, "member123", "9876543211", "otp12345").get(mobile));
        Map<String, String> p = new HashMap<>();
        p.put(AppConfig.API_TOKEN, session().getUSER_API_TOKEN());
        p.put(AppConfig.FORMAT, AppConfig.JSON);
        // The reply callback does nothing; the next line instead polls the session until the
        // settings reply has filled the offers preference.
        AutoSettingsRequest.getInstance(ApplicationProvider.getApplicationContext()).serverRequest((c, m) -> { }, AppConfig.SETTINGS_URL, p);
        TestServer.waitFor(() -> !session().getPrefEnableOffers().isEmpty());
        // Reset before launch so the wait below sees PARENTS filled by this launch and not by an
        // earlier test or an earlier `home` call.
        Common.PARENTS = new ArrayList<>();
        Activity home = AppHost.launch(new Intent(ApplicationProvider.getApplicationContext(), CustomActivity.class));
        RecyclerView last = home.findViewById(R.id.lastten_horizontal_recycler_view);
        // Only when the layout has the last-ten list: wait until its adapter is set and PARENTS is
        // filled, so callers start with the first replies in.
        if (last != null) TestServer.waitFor(() -> last.getAdapter() != null && !Common.PARENTS.isEmpty());
        return home;
    }

    /** The next screen started: "Screen/extra" (SELECTTYPE or ROLE), or the address it views. */
    public static String next(Activity a) {
        // Blocks until some activity has been started; every caller expects one.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        // An intent with no component is an implicit one, such as a link or a download address, so
        // its data string is returned instead.
        if (i.getComponent() == null) return i.getDataString();
        // SELECTTYPE wins when both extras are present; when neither is, the extra is null and
        // only the screen name is returned.
        String extra = i.hasExtra(AppConfig.SELECTTYPE) ? i.getStringExtra(AppConfig.SELECTTYPE) : i.getStringExtra(AppConfig.ROLE);
        // The first alternative greedily strips the package and the second strips the suffix, e.g.
        // "com.talbelor.activity.OperatorsSelectActivity" with SELECTTYPE "DTH" gives
        // "OperatorsSelect/DTH".
        return i.getComponent().getClassName().replaceAll(".*\\.|Activity$", "") + (extra == null ? "" : "/" + extra);
    }

    public static String open(Activity a, int id) {
        return open(a, a.findViewById(id));
    }

    static String open(Activity a, View v) {
        v.performClick();
        return next(a);
    }

    /** Does the action, waits for the new dialog (not a progress one) it brings and gives its visible texts. */
    public static String dialogOf(Runnable action) {
        // The latest dialog is remembered first, so a dialog already showing is not mistaken for
        // the reply; progress dialogs are skipped because one may show while the request runs.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Presses the view of the latest dialog that has this text (buttons of dialogs built in code). */
    public static boolean press(String text) {
        return press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static boolean press(View v, String text) {
        // Depth-first: children are searched before the view itself, and the first matching view
        // whose click is handled ends the search.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (press(((ViewGroup) v).getChildAt(i), text)) return true;
        // `performClick` is true only when a click listener ran, so a matching label with no
        // listener lets the search go on.
        return v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The end of the pull gesture: its animation doesn't run under Robolectric, so the listener is called as it would. */
    static void pull(Activity home) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener, so it is read by
        // reflection and called directly.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(home.findViewById(R.id.swirefersh))).onRefresh();
    }

    static RecyclerView.Adapter lastTen(Activity home) {
        return ((RecyclerView) home.findViewById(R.id.lastten_horizontal_recycler_view)).getAdapter();
    }

    @SuppressWarnings("unchecked")
    static View row(Activity home, int position) {
        // A fresh holder of view type 0 is created and bound to the position, so a row can be read
        // even if the list has not laid it out. The raw Adapter type is why the unchecked warning
        // is suppressed.
        RecyclerView.ViewHolder h = lastTen(home).createViewHolder(home.findViewById(R.id.lastten_horizontal_recycler_view), 0);
        lastTen(home).bindViewHolder(h, position);
        return h.itemView;
    }

    @SuppressWarnings("unchecked")
    void addTransaction(String status) {
        ((List<Object>) backend.user(VENDOR).get("transactions")).add(new HashMap<>(Map.of("providername", "Jio", "mn", "9988776655",
                "amt", "10", "status", status, "timestamp", "2024-02-01 12:00:00")));
    }

    /** Taps every tile of a grid in turn: "id:screen" each. */
    static String tapAll(Activity home, int grid) {
        // Tiles are clicked through the adapter's views with their positions and ids, as a tap on
        // the grid would.
        GridView g = home.findViewById(grid);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < g.getCount(); i++) {
            g.performItemClick(g.getAdapter().getView(i, null, g), i, g.getItemIdAtPosition(i));
            // A tile that starts no screen, for example one that opens a dialog, is written as
            // "-".
            out.append(i > 0 ? " " : "").append(g.getItemIdAtPosition(i)).append(':')
                    .append(shadowOf(home).peekNextStartedActivity() == null ? "-" : next(home));
        }
        return out.toString();
    }

    /** The ids of the tiles shown in a grid. */
    static String tiles(Activity home, int grid) {
        GridView g = home.findViewById(grid);
        StringBuilder out = new StringBuilder();
        // A hidden grid yields an empty string, since `isShown` is checked before any tile is
        // read.
        for (int i = 0; g.isShown() && i < g.getCount(); i++) out.append(i > 0 ? " " : "").append(g.getItemIdAtPosition(i));
        return out.toString();
    }

    @Test
    public void pullToRefreshReloadsNoticeHeaderAndLastTen() throws Exception {
        // Start with no notices so the notice bar is hidden; the outlet name, notice and a new
        // transaction are put in afterwards, so only the pull can bring them in.
        backend.user(VENDOR).put("notices", List.of());
        Activity home = home(VENDOR);
        assertFalse(home.findViewById(R.id.notice).isShown());
        backend.user(VENDOR).put("outletname", "Demo Store Two");
        backend.user(VENDOR).put("notices", List.of(Map.of("message", "Diwali offers are live", "type", "info")));
        addTransaction("PENDING");

        pull(home);
        // The backend user already holds one transaction, so two rows means the reply to the pull
        // has been shown; row 0 is the one just added.
        TestServer.waitFor(() -> lastTen(home).getItemCount() == 2);
        View screen = home.getWindow().getDecorView();
        assertEquals("Demo Store Two", text(screen, R.id.outlet));
        assertTrue(home.findViewById(R.id.notice).isShown());
        assertEquals("Diwali offers are live", text(screen, R.id.marqueetext));
        assertEquals("9988776655", text(row(home, 0), R.id.mn));
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swirefersh)).isRefreshing());
    }

    @Test
    public void refreshNeedsALiveSession() throws Exception {
        Activity home = home(VENDOR);
        String token = session().getUSER_API_TOKEN();
        // With the token overwritten, the pull is expected to end in the R.string.something toast.
        // The real token is then restored so the next pull reaches the backend.
        session().setApiToken("00");
        pull(home);
        assertEquals(home.getString(R.string.something), ShadowToast.getTextOfLatestToast());

        session().setApiToken(token);
        backend.reset(); // the stand-in forgets every session: it rejects the token
        pull(home);
        assertEquals("Login", next(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void bannersAndLastTenRowShowWhatTheStandInHolds() throws Exception {
        Activity home = home(VENDOR);
        TestServer.waitFor(() -> home.findViewById(R.id.banner).isShown() && home.findViewById(R.id.banner2).isShown());
        ViewGroup top = home.findViewById(R.id.banner_slider1), bottom = home.findViewById(R.id.banner_slider2);
        // Each slider wraps its pages two levels down: two banners at the top and one at the
        // bottom.
        assertEquals(2, ((ViewGroup) ((ViewGroup) top.getChildAt(0)).getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) ((ViewGroup) bottom.getChildAt(0)).getChildAt(0)).getChildCount());

        View row = row(home, 0);
        // Amount, number, provider, status and date of the backend's one existing transaction,
        // joined with spaces.
        assertEquals("199.0 9123456789 Airtel SUCCESS Jan 15, 2024", text(row, R.id.amt) + " " + text(row, R.id.mn) + " "
                + text(row, R.id.provider) + " " + text(row, R.id.status_first) + " " + text(row, R.id.time));
    }

    @Test
    public void lastTenStatusColoursAndPendingSpinner() throws Exception {
        // Added after the existing SUCCESS entry; the expected rows run newest first, so HOLD is
        // row 0 and SUCCESS row 4.
        for (String status : new String[]{"PENDING", "FAILED", "REFUND", "HOLD"}) addTransaction(status);
        Activity home = home(VENDOR);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            TextView status = row(home, i).findViewById(R.id.status_first);
            // The mask drops the alpha byte, so the colour prints as six hex digits; only the
            // PENDING row is expected to show the spinner.
            seen.append(String.format("%s #%06X %s, ", status.getText(), status.getCurrentTextColor() & 0xFFFFFF,
                    row(home, i).findViewById(R.id.loading).getVisibility() == View.VISIBLE ? "spinner" : "-"));
        }
        assertEquals("HOLD #000000 -, REFUND #1565C0 -, FAILED #C62828 -, PENDING #EF6C00 spinner, SUCCESS #2E7D32 -, ", seen.toString());
    }

    @Test
    public void offersRowOpensItsEntries() throws Exception {
        Activity home = home(VENDOR);
        // Put in after launch, so the session only picks up this title from a request made after
        // the second offer's dialog opens.
        backend.settings().put("offertitle", "Festival offer");
        RecyclerView offers = home.findViewById(R.id.offers_horizontal_recycler_view);
        // Four offers must be laid out before they can be clicked by child index.
        TestServer.waitFor(() -> offers.getChildCount() == 4);

        assertEquals("ProfitReport", open(home, offers.getChildAt(0)));
        assertTrue(dialogOf(() -> offers.getChildAt(1).performClick()).startsWith("Welcome offer"));
        TestServer.waitFor(() -> session().getPrefTitle().equals("Festival offer"));
        assertEquals("Refer", open(home, offers.getChildAt(2)));
        assertEquals(AppConfig.WHATSAPP_CHANNEL, open(home, offers.getChildAt(3)));
    }

    @Test
    public void everyTileOpensItsScreen() throws Exception {
        Map<String, Object> u = backend.user(VENDOR);
        // Turns every "enable..." flag that is the string "false" on; other values are left as
        // they are.
        u.replaceAll((k, v) -> k.startsWith("enable") && "false".equals(v) ? "true" : v);
        u.put("upinativeapi", "tezupi,payumoney,icici,cashfreepg");
        Activity home = home(VENDOR);
        assertEquals("906:UsingTazUPI 905:UsingUPIPayu 901:UsingUPI 902:CashFMoney 904:ScanPay", tapAll(home, R.id.gridviewtab_addmoney));
        assertEquals("1001:Authenticate 1003:EkoSettlement", tapAll(home, R.id.gridviewtab_aeps));
        assertEquals("101:Prepaid 102:OperatorsSelect/DTH 103:OperatorsSelect/Datacard 104:OperatorsSelect/FASTag 105:OperatorsSelect/Cable TV "
                + "106:OperatorsSelect/Wallet 107:Dyanmic/Wallet", tapAll(home, R.id.gridviewtab_rech));
        // Bill and utility tiles open OperatorsSelect with an extra, and split length minus one
        // counts the occurrences: 6 + 16 = 22 in the two grids together.
        assertEquals(6 + 16, (tapAll(home, R.id.gridviewtab_bill) + tapAll(home, R.id.gridviewtab_Utility)).split(":OperatorsSelect/").length - 1);
        assertEquals("1101:MoneyIPay 1102:Money 1103:ClareMoney", tapAll(home, R.id.gridviewtab_dmt));
        assertEquals("1201:" + AppConfig.YOUTUBE + " 1202:" + AppConfig.TELEGRAM + " 1203:" + AppConfig.INSTA + " 1204:" + AppConfig.FB,
                tapAll(home, R.id.gridviewtab_social));

        // The dealer's last tile, 1005, starts no screen because it opens the move-wallet dialog
        // used by `moveDialog`.
        assertEquals("1701:CreateUser 1702:CreditAndDebit 1703:UserList/MDealer 1704:UserList/Dealer 1705:UserList/Vendor "
                + "1706:UserPaymentRequest 1707:Down 1005:-", tapAll(home(DEALER), R.id.gridviewtab_panel));
    }

    @Test
    public void tilesAndMenuFollowRoleAndFlags() throws Exception {
        backend.settings().put("enablepin", "true");
        backend.settings().put("apkurl", "https://talbelor.example/app.apk");
        Activity home = home(VENDOR);
        assertEquals("101 102 107", tiles(home, R.id.gridviewtab_rech));
        home.findViewById(R.id.menu).performClick();
        for (int id : new int[]{R.id.services_tab_aeps, R.id.services_tab_bill, R.id.services_tab_Utility, R.id.services_tab_dmt,
                R.id.services_tab_panel, R.id.bank, R.id.payment_req, R.id.change_pin, R.id.kyc_status})
            assertEquals(id == R.id.change_pin || id == R.id.kyc_status, home.findViewById(id).isShown());
        // The download entry starts an implicit intent, so `next` returns the configured apkurl.
        assertEquals("https://talbelor.example/app.apk", open(home, R.id.download));

        // The same map is changed before each later `home(DEALER)`, so its earlier changes carry
        // over.
        Map<String, Object> d = backend.user(DEALER);
        d.put("pin", "4321");   // with the PIN on, a user without one is sent to create it first
        d.put("allowreversebalance", "false");
        d.put("allowcreatemdealer", "false");
        Activity dealer = home(DEALER);
        // Tile 1703 is expected to be absent here, and the recharge grid hidden.
        assertEquals("1701 1702 1704 1705 1706 1707 1005", tiles(dealer, R.id.gridviewtab_panel));
        // With reverse balance off, the tile at position 1 (1702) is expected to be named
        // "Credit".
        assertEquals("Credit", ((HomeTabBean) ((GridView) dealer.findViewById(R.id.gridviewtab_panel)).getItemAtPosition(1)).getName());
        assertEquals("", tiles(dealer, R.id.gridviewtab_rech));
        assertEquals(View.VISIBLE, dealer.findViewById(R.id.bank).getVisibility());

        d.put("role", "MDealer");
        d.put("allowcreatemdealer", "true");
        d.put("allowupdatepaymentrequests", "false");
        // As MDealer with payment-request updates off, tile 1706 is also expected to drop out.
        assertEquals("1701 1702 1704 1705 1707 1005", tiles(home(DEALER), R.id.gridviewtab_panel));
        d.put("role", "Dealer");
        d.put("allowaddbalance", "false");
        // Back to Dealer with add-balance off as well, leaving only four tiles.
        assertEquals("1701 1705 1707 1005", tiles(home(DEALER), R.id.gridviewtab_panel));
    }

    @Test
    public void moneyTransferNeedsIPayKycWhenMandatory() throws Exception {
        backend.user(VENDOR).put("enableinstantpaydmr", "true");
        backend.user(VENDOR).put("ipaydmrkycmandatory", "true");
        Activity home = home(VENDOR);
        assertEquals("1101:KYCIPay", tapAll(home, R.id.gridviewtab_dmt));

        backend.user(VENDOR).put("isipaykycapproved", "true");
        pull(home);
        // The pull refreshes the login reply, and the wait holds until the session shows the
        // approval before the tile is tapped again.
        TestServer.waitFor(() -> session().LOGIN_RESPONSE().isIsipaykycapproved());
        assertEquals("1101:MoneyIPay", tapAll(home, R.id.gridviewtab_dmt));
    }

    static Dialog moveDialog(Activity dealer, String amount) {
        GridView panel = dealer.findViewById(R.id.gridviewtab_panel);
        // The move-wallet tile is the last one in the dealer's panel.
        int last = panel.getCount() - 1;
        panel.performItemClick(panel.getAdapter().getView(last, null, panel), last, panel.getItemIdAtPosition(last));
        // The dialog opened by that tap; its fields are filled and submitted directly.
        Dialog move = ShadowDialog.getLatestDialog();
        ((TextView) move.findViewById(R.id.amt)).setText(amount);
        move.findViewById(R.id.btn_submit).performClick();
        return move;
    }

    @Test
    public void moveWalletMovesTheAmountOrRefusesIt() throws Exception {
        backend.user(DEALER).put("dmrbalance", "500.00");
        Activity dealer = home(DEALER);
        // A blank amount keeps the dialog open with its amount error instead of sending.
        Dialog move = moveDialog(dealer, " ");
        assertTrue(move.isShowing() && move.findViewById(R.id.erroramt).isShown());

        assertTrue(dialogOf(() -> moveDialog(dealer, "200")).contains("₹200.00 moved to main wallet"));
        // Moving 200 of the 500.00 wallet raises the main balance from 25000.00 to 25200.00 and
        // leaves 300.00.
        assertEquals("25200.00 300.00", backend.user(DEALER).get("balance") + " " + backend.user(DEALER).get("dmrbalance"));
        TestServer.waitFor(() -> session().getUSER_BALANCE().equals("25200.00") && session().getDMRBAL().equals("300.00"));

        // 301 is more than the 300.00 left, so the move is refused and the main balance stays at
        // 25200.00.
        assertTrue(dialogOf(() -> moveDialog(dealer, "301")).endsWith("Oops!\nAmount is more than the available balance\nOk\n"));
        assertEquals("25200.00", backend.user(DEALER).get("balance"));
    }

    @Test
    public void slideUpMenuEntriesLeadWhereTheCodeSays() throws Exception {
        Activity home = home(DEALER);
        home.findViewById(R.id.up).performClick();
        assertTrue(home.findViewById(R.id.expand_container).isShown());
        home.findViewById(R.id.down).performClick();
        assertFalse(home.findViewById(R.id.expand_container).isShown());
        home.findViewById(R.id.menu).performClick();

        StringBuilder seen = new StringBuilder();
        for (int id : new int[]{R.id.report2, R.id.search_trans, R.id.recharge_comm, R.id.kyc, R.id.payment_req, R.id.refer, R.id.bank,
                R.id.dth_tollfree, R.id.change_pass, R.id.enable_disable_pin, R.id.about_us, R.id.contact_us}) {
            assertTrue(home.findViewById(id).isShown());
            seen.append(open(home, id)).append(' ');
        }
        assertEquals("ReportServices Transaction ExpandableSocialListView KycPage/true PaymentRequest Refer BankDetails DthTollfree "
                + "ChangePassword PinEnableDis AboutUs ContactUs ", seen.toString());

        // The balance dialog reads the dealer's main balance from the session.
        assertEquals("Balance\nMain Wallet: ₹25000.00\nOK\n", dialogOf(() -> home.findViewById(R.id.balance2).performClick()));
        assertEquals("Oops!\nPlease try again later.\nOK\n", dialogOf(() -> home.findViewById(R.id.download).performClick()));

        String[] urls = {"/terms-conditions", "/privacy-policy", "/refund-policy", "/deletemyaccount"};
        int[] pages = {R.id.terms, R.id.privacy_pol, R.id.refund_pol, R.id.delete_pol};
        for (int i = 0; i < 4; i++) {
            home.findViewById(pages[i]).performClick();
            // Each page entry starts a screen, which is launched here to read the URL its web view
            // loaded: the files domain plus the page path.
            WebView web = AppHost.launch(shadowOf(home).getNextStartedActivity()).findViewById(R.id.webview);
            assertEquals(session().filesdomain() + urls[i], shadowOf(web).getLastLoadedUrl());
        }

        assertEquals("Settings", open(home, R.id.settings2));
        // Opening settings also finishes the home screen.
        assertTrue(home.isFinishing());
    }

    /** No screen calls the private RequestOTP: the test calls it as one would. */

    static void requestKycOtp(Activity home) {
        try {
            // RequestOTP is private, so it is found by reflection and called on the fragment in
            // R.id.rootLayout.
            java.lang.reflect.Method m = HomeFragment.class.getDeclaredMethod("RequestOTP");
            m.setAccessible(true);
            m.invoke(((CustomActivity) home).getSupportFragmentManager().findFragmentById(R.id.rootLayout));
        } catch (ReflectiveOperationException e) {
            // Wrapped so callers such as `dialogOf` can run this inside a Runnable, which cannot
            // throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    static Dialog typeOtp(String otp) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_otp)).setText(otp);
        dialog.findViewById(R.id.btn_submit).performClick();
        return dialog;
    }

    @Test
    public void kycOtpDialogVerifiesTheOtp() throws Exception {
        Activity home = home(VENDOR);
        assertTrue(dialogOf(() -> requestKycOtp(home)).contains("OTP sent"));
        // A code other than the backend's last OTP is refused, and the dialog stays open for
        // another try.
        assertTrue(dialogOf(() -> typeOtp("000000")).contains("Invalid OTP, try again"));
        assertTrue(dialogOf(() -> typeOtp(backend.lastOtp(VENDOR))).contains("eKYC approved"));
        // The backend stores the approval as the string "true".
        assertEquals("true", backend.user(VENDOR).get("isekokycapproved"));
    }

    @Test
    public void kycOtpRefusalsLeadWhereTheCodeSays() throws Exception {
        backend.user(VENDOR).put("isekokycapproved", "true");
        Activity home = home(VENDOR);
        // A user already approved is refused before any OTP is sent.
        assertTrue(dialogOf(() -> requestKycOtp(home)).endsWith("Oops!\nYour eKYC is already approved\nOk\n"));

        // A user that `noAadhaar` names is sent to the KYC page with "false" and a toast instead
        // of getting an OTP.
        Activity noAadhaar = home("9876543211");
        requestKycOtp(noAadhaar);
        assertEquals("KycPage/false", next(noAadhaar));
        assertEquals("Complete your KYC first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutLogoutAllAndDeleteAccountEndTheSession() throws Exception {
        Activity home = home(VENDOR);
        String token = session().getUSER_API_TOKEN();
        assertEquals("Login", open(home, R.id.logout));
        // Logout must end the token on the backend and reset the saved token.
        assertNull(backend.tokenUser(token));
        assertEquals("00", session().getUSER_API_TOKEN());

        // A separate login whose token stands for another device; `home` then logs in again with a
        // new token.
        TestServer.login(VENDOR, "pass123");
        String otherDevice = session().getUSER_API_TOKEN();
        home = home(VENDOR);
        token = session().getUSER_API_TOKEN();
        assertEquals("Login", open(home, R.id.logoutall));
        assertNull(backend.tokenUser(token));
        // Logout-all must end every token of the user, including the other device's.
        assertNull(backend.tokenUser(otherDevice));

        home = home(VENDOR);
        home.findViewById(R.id.delete_account).performClick();
        // The account is deleted only after the confirmation dialog's OK button is pressed;
        // `press` finds that button by its text.
        assertTrue(press("OK"));
        assertEquals("Login", next(home));
        assertNull(backend.user(VENDOR));
    }
}
