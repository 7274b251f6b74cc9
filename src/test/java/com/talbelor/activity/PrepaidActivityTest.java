/*
 * Drives the mobile prepaid recharge screen under Robolectric against the test backend, from the
 * logged-in home's tile through number lookup, plans, discount, validation and each payment path.
 * Every test logs in as the vendor or the member, opens home tile 101, and types through helpers
 * that wait until lookup and plan requests have answered and the 2 s discount pause has run out.
 * Backend settings, users, operators or provider types are changed before logging in. Results are
 * read from dialogs, started intents, toasts, the on-screen balance and the backend's users and
 * transactions.
 */
package com.talbelor.activity;

import static com.talbelor.activity.Recharges.MEMBER;
import static com.talbelor.activity.Recharges.VENDOR;
import static com.talbelor.activity.Recharges.amount;
import static com.talbelor.activity.Recharges.button;
import static com.talbelor.activity.Recharges.confirm;
import static com.talbelor.activity.Recharges.gatewayMember;
import static com.talbelor.activity.Recharges.home;
import static com.talbelor.activity.Recharges.lastTransaction;
import static com.talbelor.activity.Recharges.pressForDialog;
import static com.talbelor.activity.Recharges.tabs;
import static com.talbelor.activity.Recharges.tap;
import static com.talbelor.activity.Recharges.texts;
import static com.talbelor.activity.Recharges.tile;
import static com.talbelor.activity.Recharges.type;
import static com.talbelor.activity.Screens.shown;
import static com.talbelor.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.config.AppConfig;
import com.talbelor.payment.PaymentManager;
import com.talbelor.payment.PaymentSession;
import com.talbelor.secure.TransactionPinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PrepaidActivityTest {

    /**
     * Number field id; a full number typed here starts the operator lookup and the plan load that
     * the helpers wait for.
     */
    private static final int NUMBER = R.id.input_prepaidnumber;
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestServer.backend();
    }

    /**
     * The vendor, whose main wallet shows ₹1500.00, opens the mobile screen through home tile 101.
     */
    private Activity vendorScreen() throws Exception {
        return tile(home(VENDOR, "pass123"), 101);
    }

    /** The mobile screen of a Member with the number and amount typed (Airtel, ₹199: ₹196.01 after discount). */
    private Activity memberForm(String amount) throws Exception {
        // The member's backend balance is 250.00, so ₹300 is more than the wallet holds while ₹100
        // and ₹199 fit in it.
        Activity prepaid = tile(home(MEMBER, "member123"), 101);
        type(prepaid, NUMBER, "9876543210");
        amount(prepaid, amount);
        return prepaid;
    }

    @Test
    public void opensWithTheNoticeAndTheWalletBalance() throws Exception {
        Activity prepaid = vendorScreen();
        assertTrue(prepaid instanceof PrepaidActivity);
        assertTrue(shown(prepaid, R.id.marqueetext));
        assertEquals("Welcome to Talbelor.", text(prepaid, R.id.marqueetext));
        assertEquals("₹1500.00", text(prepaid, R.id.balance));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void prepaidOnTheDmrWalletShowsAndSpendsIt() throws Exception {
        ((Map<String, Object>) backend.providertypes().get(0)).put("usemainwallet", "false");
        Activity prepaid = vendorScreen();
        assertEquals("₹200.00", text(prepaid, R.id.balance));
        type(prepaid, NUMBER, "9876543210");
        amount(prepaid, "100");
        assertTrue(texts(confirm(prepaid, "Recharge")).startsWith("SUCCESS"));
        // ₹100 less its ₹1.50 discount costs 98.50, so the DMR balance drops from 200.00 to 101.50
        // while the main balance stays 1500.00.
        assertEquals("₹101.50", text(prepaid, R.id.balance));
        assertEquals("101.50 1500.00", backend.user(VENDOR).get("dmrbalance") + " " + backend.user(VENDOR).get("balance"));
    }

    @Test
    public void aTypedNumberFindsItsOperatorAndCircleOrOpensThePicker() throws Exception {
        Activity prepaid = vendorScreen();
        type(prepaid, NUMBER, "9876543210");
        assertEquals("Airtel Delhi NCR", text(prepaid, R.id.input_op) + " " + text(prepaid, R.id.input_op_circle));
        assertTrue(shown(prepaid, R.id.input_amount) && shown(prepaid, R.id.recharge));
        // A number with no lookup match opens the operator picker for prepaid operators instead of
        // filling the operator.
        type(prepaid, NUMBER, "5555555555");
        Intent next = shadowOf(prepaid).getNextStartedActivity();
        assertEquals(OperatorsSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConfig.Prepaid, next.getStringExtra(AppConfig.SELECTTYPE));
    }

    /** The phone's contacts, as the contacts app's provider answers a picked row. */
    public static class Contacts extends ContentProvider {
        /**
         * Number the next query returns; static because Robolectric creates the provider instance,
         * so pickContact sets it before each press.
         */
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query, whatever the URI or selection, with one row holding just the
            // Phone.NUMBER column.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER});
            cursor.addRow(new Object[]{number});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Presses the phone book and picks a contact with this number in the contacts app. */
    private void pickContact(Activity prepaid, String number) {
        Contacts.number = number;
        prepaid.findViewById(R.id.phbook).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(prepaid).getNextStartedActivityForResult();
        // The phone book press must start ACTION_PICK on the phone content URI with request code
        // 91.
        assertEquals(Intent.ACTION_PICK + " " + Phone.CONTENT_URI + " 91", pick.intent.getAction() + " " + pick.intent.getData() + " " + pick.requestCode);
        // Returns RESULT_OK with a row URI; Contacts ignores the row and answers with the number
        // set above.
        shadowOf(prepaid).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
        // Waits out the lookup the filled number starts.
        Recharges.quiet();
    }

    @Test
    public void aPickedContactFillsTheNumberWithoutItsPrefix() throws Exception {
        // Registers Contacts under the contacts authority before the screen opens, so the picked
        // row resolves through it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity prepaid = vendorScreen();
        pickContact(prepaid, "+91 98765-43210");
        // Country code, spaces and dashes are stripped: +91 98765-43210 becomes 9876543210, which
        // looks up as Airtel.
        assertEquals("9876543210 Airtel", text(prepaid, NUMBER) + " " + text(prepaid, R.id.input_op));
        // A leading 0 is dropped (09123456789 gives 9123456789), and +9107000012345 loses both +91
        // and the 0.
        pickContact(prepaid, "09123456789");
        assertEquals("9123456789", text(prepaid, NUMBER));
        pickContact(prepaid, "+9107000012345");
        assertEquals("7000012345 Jio", text(prepaid, NUMBER) + " " + text(prepaid, R.id.input_op));
        // 123-45 is refused: the toast ends with its digits 12345 and the field keeps the previous
        // 7000012345.
        pickContact(prepaid, "123-45");
        assertEquals("Enter a valid mobile number12345", ShadowToast.getTextOfLatestToast());
        assertEquals("7000012345", text(prepaid, NUMBER));
    }

    @Test
    public void changeOperatorListsThePrepaidOperatorsAndRebuildsTheForm() throws Exception {
        Activity prepaid = vendorScreen();
        type(prepaid, NUMBER, "9876543210");
        // After a lookup, change-operator opens the picker, which lists the prepaid operators
        // under a Mobile heading.
        prepaid.findViewById(R.id.change_op).performClick();
        Intent open = shadowOf(prepaid).getNextStartedActivity();
        assertEquals("Mobile Prepaid ", open.getStringExtra(AppConfig.TITLE) + " " + open.getStringExtra(AppConfig.SELECTTYPE) + " " + open.getStringExtra(AppConfig.FIELD1));
        Activity picker = AppHost.launch(open);
        assertEquals("Mobile\nAirtel\nJio\nVi\nBSNL\n", AppHost.visibleTexts(picker.getWindow().getDecorView()));
        // Picking Jio closes the picker; the screen switches operator, keeps Delhi NCR, and
        // reloads plans that include ₹149.
        Recharges.pick(picker, "Jio");
        Recharges.quiet();
        assertEquals("Jio Delhi NCR", text(prepaid, R.id.input_op) + " " + text(prepaid, R.id.input_op_circle));
        assertTrue(AppHost.visibleTexts(prepaid.findViewById(R.id.viewpagerrecharge)).contains("₹149"));
    }

    @Test
    public void offersFillTheTabsAndAPickedPlanFillsTheAmount() throws Exception {
        Activity prepaid = vendorScreen();
        type(prepaid, NUMBER, "9876543210");
        // Airtel's plans come as a single Offers tab, and tapping its first row fills ₹179 into
        // the amount.
        assertEquals("Offers", tabs(prepaid));
        tap(prepaid.findViewById(R.id.plan_list), 0);
        assertEquals("179", text(prepaid, R.id.input_amount));
    }

    @Test
    public void simplePlansShowWhenOffersAreOffOrNoneAreMade() throws Exception {
        Activity prepaid = vendorScreen();
        type(prepaid, NUMBER, "9447012345");
        // These BSNL and Vi numbers get plan tabs other than Offers.
        assertEquals("BSNL: Unlimited Talktime", text(prepaid, R.id.input_op) + ": " + tabs(prepaid));
        type(prepaid, NUMBER, "9999912345");
        assertEquals("Vi: Unlimited Data Talktime", text(prepaid, R.id.input_op) + ": " + tabs(prepaid));
        amount(prepaid, "48");   // BSNL's Recharge Type is not asked for Vi
        // Switching from BSNL to Vi drops BSNL's mandatory Recharge Type, so the press goes
        // straight to the confirmation.
        assertTrue(texts(pressForDialog(prepaid.findViewById(R.id.recharge))).startsWith("Vi\n9999912345\n₹48\n"));
    }

    @Test
    public void anAmountShowsItsDiscountAndTotalAfterAPause() throws Exception {
        Activity prepaid = vendorScreen();
        type(prepaid, NUMBER, "9876543210");
        Screens.type(prepaid, R.id.input_amount, "199");
        // 1.9 s is short of the 2 s pause, so no discount is shown yet; amount() then waits the
        // full pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals("", text(prepaid, R.id.dis_text));
        amount(prepaid, "199");
        // ₹199 less its ₹2.99 discount gives the ₹196.01 on the button.
        assertEquals("Discount\n₹ 2.99", text(prepaid, R.id.dis_text));
        assertEquals("Recharge & Pay  ₹196.01", text(prepaid, R.id.recharge));
    }

    @Test
    public void aWalletRechargeIsConfirmedSentAndItsResultShown() throws Exception {
        Activity prepaid = vendorScreen();
        type(prepaid, NUMBER, "9876543210");
        amount(prepaid, "199");
        Dialog confirm = pressForDialog(prepaid.findViewById(R.id.recharge));
        // The confirmation lists operator, number, amount, the disclaimer and its two buttons.
        assertEquals("Airtel\n9876543210\n₹199\n" + prepaid.getString(R.string.disclaimer_recharge) + "\nDeny\nRecharge\n", texts(confirm));
        Dialog result = pressForDialog(button(confirm, "Recharge"));
        assertEquals("SUCCESS\nRecharge of ₹199.00 for 9876543210 successful (commission ₹2.99)\nOK\n", texts(result));
        // The wallet paid 196.01, so 1500.00 − 196.01 = 1303.99 on screen and in the backend; the
        // number field is cleared after success.
        assertEquals("₹1303.99", text(prepaid, R.id.balance));
        assertEquals("", text(prepaid, NUMBER));
        Map<String, Object> t = lastTransaction(backend, VENDOR);
        assertEquals("Prepaid 9876543210 199.00 SUCCESS", t.get("type") + " " + t.get("mn") + " " + t.get("amt") + " " + t.get("status"));
        assertEquals("1303.99", backend.user(VENDOR).get("balance"));
    }

    @Test
    public void validationStopsAtTheFirstFailureInTheFormsOrder() throws Exception {
        Activity prepaid = vendorScreen();
        type(prepaid, NUMBER, "9447012345");   // BSNL: 10 digits, a mandatory Recharge Type, ₹10 to ₹5000
        // A full number first loads BSNL's form; the nine-digit one then fails the 10-digit check.
        type(prepaid, NUMBER, "944701234");
        prepaid.findViewById(R.id.recharge).performClick();
        assertEquals("invalid Mobile Number", text(prepaid, R.id.errorprepaidNumber));
        type(prepaid, NUMBER, "9447012345");
        // With a valid number, the empty mandatory Recharge Type is the next failure and comes as
        // an alert.
        Dialog alert = pressForDialog(prepaid.findViewById(R.id.recharge));
        assertEquals("Oops!\nRecharge Type\nOK\n", texts(alert));
        alert.dismiss();
        // Choosing position 1 fills Special Tariff (STV); the empty amount is then the first
        // failure.
        Recharges.choose(prepaid, R.id.search, 1);
        assertEquals("Special Tariff (STV)", text(prepaid, R.id.drop_field_one));
        prepaid.findViewById(R.id.recharge).performClick();
        assertEquals("invalid Amount", text(prepaid, R.id.errorinputAmount));
        // 5001 is over BSNL's ₹5000 limit, so the amount error shows as soon as it is typed.
        Screens.type(prepaid, R.id.input_amount, "5001");
        assertTrue(shown(prepaid, R.id.errorinputAmount));
        amount(prepaid, "107");
        assertTrue(texts(confirm(prepaid, "Recharge")).startsWith("SUCCESS"));
        // The choice's code, STV, is sent as field1 of the transaction.
        assertEquals("STV", lastTransaction(backend, VENDOR).get("field1"));
    }

    @Test
    public void anOperatorsTextFieldsReplaceTheLastOnesDropdown() throws Exception {
        // Gives Vi two mandatory text fields before login, so the app loads them with the operator
        // list.
        Recharges.operator(backend, "V").putAll(Map.of("showfield1", "true", "field1label", "Account", "field1ismandatory", "true",
                "showfield2", "true", "field2label", "Customer Mobile", "field2ismandatory", "true"));
        Activity prepaid = vendorScreen();
        type(prepaid, NUMBER, "9447012345");
        // BSNL's dropdown is filled first; after switching to Vi it is hidden and Vi's text fields
        // are used.
        Recharges.choose(prepaid, R.id.search, 1);
        type(prepaid, NUMBER, "9999912345");
        assertFalse(shown(prepaid, R.id.show_drop_field_one));
        Screens.type(prepaid, R.id.input_field1, "ACC1");
        Screens.type(prepaid, R.id.input_field2, "9000000001");
        amount(prepaid, "48");
        assertTrue(texts(confirm(prepaid, "Recharge")).startsWith("SUCCESS"));
        Map<String, Object> t = lastTransaction(backend, VENDOR);
        // Both text fields reach the transaction as field1 and field2.
        assertEquals("ACC1 9000000001", t.get("field1") + " " + t.get("field2"));
    }

    @Test
    public void aLookupMissedOfflineRunsWhenTheNumberIsTypedAgain() throws Exception {
        Activity prepaid = vendorScreen();
        ConnectivityManager network = (ConnectivityManager) prepaid.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The first lookup runs with no active network and is missed; after the network returns,
        // changing the number and typing it again runs it.
        shadowOf(network).setActiveNetworkInfo(null);
        type(prepaid, NUMBER, "9876543210");
        shadowOf(network).setActiveNetworkInfo(online);
        type(prepaid, NUMBER, "987654321");
        type(prepaid, NUMBER, "9876543210");
        assertEquals("Airtel", text(prepaid, R.id.input_op));
    }

    @Test
    public void pendingAndFailedResultsShowTheStandInsRemark() throws Exception {
        Activity prepaid = vendorScreen();
        type(prepaid, NUMBER, "9876500000");
        amount(prepaid, "100");
        Dialog pending = confirm(prepaid, "Recharge");
        // 9876500000 gets a pending result rather than success.
        assertTrue(texts(pending).startsWith("PENDING\nRecharge of ₹100.00 for 9876500000 is pending with Airtel"));
        pending.dismiss();
        type(prepaid, NUMBER, "9876543210");
        amount(prepaid, "13");
        // ₹13 fails with its 12.80 cost refunded, so only the pending ₹100 is charged: 1500.00 −
        // 98.50 = 1401.50.
        assertTrue(texts(confirm(prepaid, "Recharge")).startsWith("FAILED\nAirtel declined the recharge of ₹13.00 for 9876543210; ₹12.80 refunded"));
        assertEquals("₹1401.50", text(prepaid, R.id.balance));
        assertEquals("1401.50", backend.user(VENDOR).get("balance"));
    }

    @Test
    public void tooLittleBalanceIsRefusedByTheStandIn() throws Exception {
        Activity prepaid = memberForm("300");
        // ₹300 is more than the member's 250.00; the backend refuses and leaves the balance
        // unchanged.
        assertEquals("FAILED\nInsufficient balance\nOK\n", texts(confirm(prepaid, "Recharge")));
        assertEquals("250.00", backend.user(MEMBER).get("balance"));
    }

    @Test
    public void withThePinOnTheRechargeGoesThroughThePinScreen() throws Exception {
        // With the PIN setting on, Recharge starts the PIN screen instead of paying.
        backend.settings().put("enablepin", "true");
        Activity prepaid = vendorScreen();
        type(prepaid, NUMBER, "9876543210");
        amount(prepaid, "199");
        button(pressForDialog(prepaid.findViewById(R.id.recharge)), "Recharge").performClick();
        Intent pin = shadowOf(prepaid).getNextStartedActivity();
        assertEquals(TransactionPinActivity.class.getName(), pin.getComponent().getClassName());
        // Collects the extras in order; empty slots are extras sent as empty strings, since a
        // missing one would append "null".
        StringBuilder extras = new StringBuilder();
        for (String key : new String[]{AppConfig.TYPE, AppConfig.MN, AppConfig.OP, AppConfig.AMT, AppConfig.CUSTMN,
                AppConfig.FIELD1, AppConfig.FIELD2, AppConfig.FIELD3, AppConfig.FIELD10, AppConfig.CIRCLEID}) {
            extras.append(pin.getStringExtra(key)).append('|');
        }
        assertEquals("Prepaid|9876543210|A|199||||0|0|Delhi NCR|", extras.toString());
        assertEquals("Operator : Airtel\nMobile Number : 9876543210\nAmount ₹199", pin.getStringExtra(AppConfig.TEXT));
        assertTrue(pin.getStringExtra(AppConfig.OPICON).endsWith("/files/airtel.png"));
        // The number is cleared once the request is handed to the PIN screen.
        assertEquals("", text(prepaid, NUMBER));

        // Submitting PIN 1234 pays as the wallet path does, leaving ₹1303.99 on the first screen.
        Activity pinScreen = AppHost.launch(pin);
        Screens.type(pinScreen, R.id.pinview, "1234");
        assertTrue(texts(pressForDialog(pinScreen.findViewById(R.id.submit))).startsWith("SUCCESS"));
        assertEquals("₹1303.99", text(prepaid, R.id.balance));
    }

    @Test
    public void aGatewayMemberPaysThroughTheChosenGateway() throws Exception {
        // In gateway mode the sheet hides the wallet and lists the two gateways; picking ICICI UPI
        // shows the discounted 196.01.
        gatewayMember(backend, "gateway");
        Activity prepaid = memberForm("199");
        Dialog sheet = pressForDialog(prepaid.findViewById(R.id.recharge));
        assertFalse(sheet.findViewById(R.id.wallet).isShown());
        assertTrue(texts(sheet).contains("\nICICI UPI\nPay with any UPI app\nCashfree\nCards, net banking and wallets\n"));
        tap(sheet.findViewById(R.id.recycler_view), 0);
        assertTrue(texts(sheet).contains("\nICICI UPI\nPay with any UPI app\n₹196.01\n"));
        button(pressForDialog(sheet.findViewById(R.id.pay)), "Recharge").performClick();
        // Payment goes to PaymentManager with icici, 196.01 and the main type, and the wallet
        // balance stays 250.00.
        Intent pay = shadowOf(prepaid).getNextStartedActivity();
        assertEquals(PaymentManager.class.getName(), pay.getComponent().getClassName());
        assertEquals("icici 196.01 main", pay.getStringExtra(PaymentSession.UPI_PG_TYPE) + " "
                + pay.getStringExtra(PaymentSession.AMT) + " " + pay.getStringExtra(PaymentSession.TYPE));
        assertEquals("250.00", backend.user(MEMBER).get("balance"));
    }

    @Test
    public void combineModeSendsOnlyTheShortfallToAGateway() throws Exception {
        // In combine mode ₹100 fits the 250.00 wallet and gets the plain confirmation; ₹299 does
        // not and brings up the gateway sheet.
        gatewayMember(backend, "walletandgatewaycombine");
        Activity prepaid = memberForm("100");
        Dialog wallet = pressForDialog(prepaid.findViewById(R.id.recharge));
        assertTrue(texts(wallet).startsWith("Airtel\n9876543210\n₹100\n"));
        button(wallet, "Deny").performClick();
        type(prepaid, NUMBER, "9876543210");
        amount(prepaid, "299");
        Dialog sheet = pressForDialog(prepaid.findViewById(R.id.recharge));
        tap(sheet.findViewById(R.id.recycler_view), 1);
        button(pressForDialog(sheet.findViewById(R.id.pay)), "Recharge").performClick();
        Intent pay = shadowOf(prepaid).getNextStartedActivity();
        // Only the shortfall goes to Cashfree: 294.51 payable less the 250.00 wallet is 44.51.
        assertEquals("cashfreepg 44.51", pay.getStringExtra(PaymentSession.UPI_PG_TYPE) + " " + pay.getStringExtra(PaymentSession.AMT));
    }

    @Test
    public void anAmountChangedBeforeItsDiscountIsChargedInFull() throws Exception {
        gatewayMember(backend, "gateway");
        Activity prepaid = memberForm("199");
        // Typing 100 with no pause after the ₹199 discount arrived leaves no discount asked for
        // 100, so the sheet charges the full ₹100.00.
        Screens.type(prepaid, R.id.input_amount, "100");
        Dialog sheet = pressForDialog(prepaid.findViewById(R.id.recharge));
        tap(sheet.findViewById(R.id.recycler_view), 0);
        assertTrue(texts(sheet).contains("\nICICI UPI\nPay with any UPI app\n₹100.00\n"));
    }

    @Test
    public void separateModeOffersTheWalletChosen() throws Exception {
        gatewayMember(backend, "walletandgatewayseparate");
        Activity prepaid = memberForm("100");
        Dialog sheet = pressForDialog(prepaid.findViewById(R.id.recharge));
        // Separate mode shows the wallet with its 250.0 balance; paying from it leaves 250.00 −
        // 98.50 = 151.50.
        assertTrue(texts(sheet).contains("\nTalbelor Wallet\n₹250.0\n"));
        Dialog result = pressForDialog(button(pressForDialog(sheet.findViewById(R.id.pay)), "Recharge"));
        assertTrue(texts(result).startsWith("SUCCESS"));
        assertEquals("151.50", backend.user(MEMBER).get("balance"));
    }

    @Test
    public void gatewayModeWithNoGatewayOnIsRefused() throws Exception {
        // Gateway mode with no gateway enabled for the member is refused with a toast.
        backend.user(MEMBER).put("defaultpaymentmode", "gateway");
        Activity prepaid = memberForm("100");
        prepaid.findViewById(R.id.recharge).performClick();
        assertEquals("Please enable a payment gateway.", ShadowToast.getTextOfLatestToast());
    }
}
