/*
 * Robolectric tests for the DTH recharge screen, reached the way a user does it: from the home's
 * tile 102, through the operator picker, into DthActivity with the chosen operator's type, code,
 * name and icon in the intent extras. Most tests first look up a subscriber, because the amount
 * field and the recharge button show only after a successful lookup. They then drive the confirm
 * dialog and check both the screen and the transaction the backend recorded. Operator records and
 * settings in the backend are edited before the screens open; that switches on the PIN hand-off,
 * the operator's extra form fields and the payment-gateway path for members.
 */
package com.talbelor.activity;

import static com.talbelor.activity.Recharges.MEMBER;
import static com.talbelor.activity.Recharges.VENDOR;
import static com.talbelor.activity.Recharges.amount;
import static com.talbelor.activity.Recharges.button;
import static com.talbelor.activity.Recharges.gatewayMember;
import static com.talbelor.activity.Recharges.home;
import static com.talbelor.activity.Recharges.lastTransaction;
import static com.talbelor.activity.Recharges.pick;
import static com.talbelor.activity.Recharges.pressForDialog;
import static com.talbelor.activity.Recharges.tabs;
import static com.talbelor.activity.Recharges.tap;
import static com.talbelor.activity.Recharges.texts;
import static com.talbelor.activity.Recharges.tile;
import static com.talbelor.activity.Screens.shown;
import static com.talbelor.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DthActivityTest {

    /**
     * The subscriber ID input; the same view takes the number for every DTH operator.
     */
    private static final int NUMBER = R.id.input_number;
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestServer.backend();
    }

    /** The home's DTH tile, then Tata Play in the picker: the DTH screen it opens. */
    private Activity tataPlay(String mobile, String password) throws Exception {
        // The picker is its own activity. Picking starts DthActivity, which is then launched from
        // the recorded intent.
        Activity picker = tile(home(mobile, password), 102);
        pick(picker, "Tata Play");
        return AppHost.launch(shadowOf(picker).getNextStartedActivity());
    }

    /** The Tata Play screen with Anita Sharma's subscriber ID looked up. */
    private Activity anita(String mobile, String password) throws Exception {
        Activity dth = tataPlay(mobile, password);
        // A ten-digit ID is typed and sent by the lookup button; quiet() runs before returning,
        // and callers then assert on the looked-up state.
        Screens.type(dth, NUMBER, "1023456789");
        dth.findViewById(R.id.mdi_customerinfo).performClick();
        Recharges.quiet();
        return dth;
    }

    @Test
    public void theDthTileOpensThePickerAndTheChosenOperatorsForm() throws Exception {
        Activity picker = tile(home(VENDOR, "pass123"), 102);
        // The picker ends with the two operators, in this order.
        assertTrue(AppHost.visibleTexts(picker.getWindow().getDecorView()).endsWith("\nTata Play\nDish TV\n"));
        pick(picker, "Tata Play");
        Intent open = shadowOf(picker).getNextStartedActivity();
        // The picker passes type, operator code and name as extras; DthActivity takes its operator
        // label and number hint from them.
        assertEquals("DTH TTV Tata Play", open.getStringExtra(AppConfig.SELECTTYPE) + " "
                + open.getStringExtra(AppConfig.OPCODE) + " " + open.getStringExtra(AppConfig.OPNAME));
        assertTrue(open.getStringExtra(AppConfig.OPICON).endsWith("/files/tataplay.png"));
        Activity dth = AppHost.launch(open);
        assertTrue(dth instanceof DthActivity);
        assertEquals("Tata Play", text(dth, R.id.input_op));
        assertEquals("Subscriber ID", ((TextView) dth.findViewById(NUMBER)).getHint().toString());
        // The vendor's seeded wallet balance, shown with two decimals.
        assertEquals("₹1500.00", text(dth, R.id.balance));
        assertTrue(shown(dth, R.id.mdi_customerinfo));
        // Before a lookup only the lookup button is offered; the amount and recharge stay hidden.
        assertFalse(shown(dth, R.id.input_amount) || shown(dth, R.id.recharge));
    }

    @Test
    public void changeOperatorAnswersThroughTheListener() throws Exception {
        Activity dth = tataPlay(VENDOR, "pass123");
        dth.findViewById(R.id.change_op).performClick();
        Intent open = shadowOf(dth).getNextStartedActivity();
        // Opened from the DTH screen, the picker gets FIELD1 "1". A pick then starts no new
        // screen: the choice goes back to the open DTH screen, whose operator label changes in
        // place.
        assertEquals("DTH 1", open.getStringExtra(AppConfig.SELECTTYPE) + " " + open.getStringExtra(AppConfig.FIELD1));
        Activity picker = AppHost.launch(open);
        pick(picker, "Dish TV");
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals("Dish TV", text(dth, R.id.input_op));
        // An eleven-digit ID is accepted for the second operator and looked up against it.
        Screens.type(dth, NUMBER, "01523456789");
        dth.findViewById(R.id.mdi_customerinfo).performClick();
        Recharges.quiet();
        assertEquals("Name : Vikram Rao", text(dth, R.id.input_op_circle));
    }

    @Test
    public void customerInfoShowsTheNameAndOpensTheAmount() throws Exception {
        Activity dth = anita(VENDOR, "pass123");
        assertEquals("Name : Anita Sharma", text(dth, R.id.input_op_circle));
        assertTrue(shown(dth, R.id.input_amount) && shown(dth, R.id.recharge));
        assertFalse(shown(dth, R.id.mdi_customerinfo));
    }

    @Test
    public void aShortOrUnknownSubscriberIdIsRefused() throws Exception {
        Activity dth = tataPlay(VENDOR, "pass123");
        // Seven digits fail the local length check, so the press sends nothing and the error shows
        // under the field.
        Screens.type(dth, NUMBER, "1234567");
        assertTrue(Screens.pressSendsNothing(dth, R.id.mdi_customerinfo));
        assertEquals("invalid Subscriber ID", text(dth, R.id.errorNumber));
        // Ten digits pass locally and reach the backend, which answers with an error dialog; the
        // amount field stays hidden.
        Screens.type(dth, NUMBER, "1111111111");
        assertEquals("Oops!\nCustomer not found\nOK\n", texts(pressForDialog(dth.findViewById(R.id.mdi_customerinfo))));
        assertFalse(shown(dth, R.id.input_amount));
    }

    @Test
    public void dthPlansFillTheTabsAndAPickedPlanFillsTheAmount() throws Exception {
        Activity dth = anita(VENDOR, "pass123");
        // The plan categories become tabs. Tapping row 1 of the plan list copies that plan's price
        // into the amount field.
        assertEquals("Monthly Annual", tabs(dth));
        tap(dth.findViewById(R.id.plan_list), 1);
        assertEquals("399", text(dth, R.id.input_amount));
    }

    @Test
    public void aWalletRechargeDebitsTheBalanceAndIsRecorded() throws Exception {
        Activity dth = anita(VENDOR, "pass123");
        amount(dth, "299");
        // The button shows the net cost after commission: 299 − 8.97 (3%) = 290.03, the same
        // commission the result dialog reports.
        assertEquals("Recharge & Pay  ₹290.03", text(dth, R.id.recharge));
        Dialog confirm = pressForDialog(dth.findViewById(R.id.recharge));
        // The confirm dialog lists the operator, ID and amount, then the DTH disclaimer, with Deny
        // and Recharge buttons.
        assertEquals("Tata Play\n1023456789\n₹299\n" + dth.getString(R.string.disclaimer_dth) + "\nDeny\nRecharge\n", texts(confirm));
        Dialog result = pressForDialog(button(confirm, "Recharge"));
        assertTrue(texts(result).startsWith("SUCCESS\nRecharge of ₹299.00 for 1023456789 successful (commission ₹8.97)"));
        // Only the net cost is debited: 1500.00 − 290.03 = 1209.97.
        assertEquals("₹1209.97", text(dth, R.id.balance));
        Map<String, Object> t = lastTransaction(backend, VENDOR);
        // The backend's last record for the vendor keeps the gross amount, 299.00, not the net.
        assertEquals("DTH 1023456789 299.00 SUCCESS", t.get("type") + " " + t.get("mn") + " " + t.get("amt") + " " + t.get("status"));
    }

    @Test
    public void dthAmountLimitsAreItsOperatorsNotPrepaids() throws Exception {
        Activity dth = anita(VENDOR, "pass123");
        // 99 is refused locally and shows an error without opening any dialog.
        Screens.type(dth, R.id.input_amount, "99");
        dth.findViewById(R.id.recharge).performClick();
        assertEquals("invalid Amount", text(dth, R.id.errorinputAmount));
        // 6000 passes and opens the confirm dialog, which shows the limit applied is this
        // operator's.
        amount(dth, "6000");
        assertTrue(texts(pressForDialog(dth.findViewById(R.id.recharge))).startsWith("Tata Play\n1023456789\n₹6000\n"));
    }

    @Test
    public void withThePinTheScreenHandsOverToThePinScreenAndCloses() throws Exception {
        // With the PIN on, confirming the recharge does not charge. It starts the transaction PIN
        // screen with the whole request in extras and finishes the DTH screen.
        backend.settings().put("enablepin", "true");
        Activity dth = anita(VENDOR, "pass123");
        amount(dth, "299");
        button(pressForDialog(dth.findViewById(R.id.recharge)), "Recharge").performClick();
        Intent pin = shadowOf(dth).getNextStartedActivity();
        assertEquals(TransactionPinActivity.class.getName(), pin.getComponent().getClassName());
        // StringBuilder.append writes "null" for a missing extra. The empty slots in the expected
        // string therefore show CUSTMN, FIELD1, FIELD2 and CIRCLEID are sent as empty strings, and
        // FIELD3 and FIELD10 as 0.
        StringBuilder extras = new StringBuilder();
        for (String key : new String[]{AppConfig.TYPE, AppConfig.MN, AppConfig.OP, AppConfig.AMT, AppConfig.CUSTMN,
                AppConfig.FIELD1, AppConfig.FIELD2, AppConfig.FIELD3, AppConfig.FIELD10, AppConfig.CIRCLEID}) {
            extras.append(pin.getStringExtra(key)).append('|');
        }
        assertEquals("DTH|1023456789|TTV|299||||0|0||", extras.toString());
        assertEquals("Operator : Tata Play\nDTH Number : 1023456789\nAmount ₹299", pin.getStringExtra(AppConfig.TEXT));
        assertTrue(dth.isFinishing());

        // The PIN screen completes the request from its extras alone: entering 1234 succeeds and
        // the backend balance drops by the same 290.03 as on the wallet path.
        Activity pinScreen = AppHost.launch(pin);
        Screens.type(pinScreen, R.id.pinview, "1234");
        assertTrue(texts(pressForDialog(pinScreen.findViewById(R.id.submit))).startsWith("SUCCESS"));
        assertEquals("1209.97", backend.user(VENDOR).get("balance"));
    }

    /** The DTH screen of this operator, opened from the home's tile, with the subscriber looked up. */
    private static Activity subscriber(Activity home, String operator, String id) throws Exception {
        Activity picker = tile(home, 102);
        pick(picker, operator);
        Activity dth = AppHost.launch(shadowOf(picker).getNextStartedActivity());
        Screens.type(dth, NUMBER, id);
        dth.findViewById(R.id.mdi_customerinfo).performClick();
        Recharges.quiet();
        return dth;
    }

    /**
     * Rewrites an operator's backend record so its form shows two mandatory fields: field 1 of the
     * given type, and field 2 as a dropdown with one choice. An empty field1values gives field 1
     * an empty list, which the textbox case uses.
     */
    private void form(String opcode, String field1type, String field1values, String field2values) {
        Map<String, Object> op = Recharges.operator(backend, opcode);
        op.putAll(Map.of("showfield1", "true", "field1type", field1type, "field1label", "Field 1", "field1ismandatory", "true",
                "field1values", field1values.isEmpty() ? List.of() : List.of(Map.of("name", "North", "value", field1values))));
        op.putAll(Map.of("showfield2", "true", "field2type", "dropdown", "field2label", "Pack", "field2ismandatory", "true",
                "field2values", List.of(Map.of("name", "Basic", "value", field2values))));
    }

    /** Mandatory text and dropdown fields are each checked and sent as their own type, with the operator's own values. */
    @Test
    public void formFieldsFollowTheOperatorsTypes() throws Exception {
        // Configured before the home opens, so the picker and DTH screens read the changed
        // records.
        form("TTV", "textbox", "", "TTV-B");
        form("DTV", "dropdown", "DTV-N", "DTV-B");
        Activity home = home(VENDOR, "pass123");
        Activity dth = subscriber(home, "Dish TV", "01523456789");
        // The second operator uses dropdowns for both fields, and the first entry of each is
        // chosen.
        Recharges.choose(dth, R.id.search, 0);
        Recharges.choose(dth, R.id.search_two, 0);
        amount(dth, "299");
        assertTrue(texts(Recharges.confirm(dth, "Recharge")).startsWith("SUCCESS"));
        Map<String, Object> t = lastTransaction(backend, VENDOR);
        // The transaction holds the dropdown entries' values, not their displayed names.
        assertEquals("DTV-N DTV-B", t.get("field1") + " " + t.get("field2"));

        dth = subscriber(home, "Tata Play", "1023456789");
        // The first operator's field 1 is a textbox, so the typed text is sent unchanged.
        Screens.type(dth, R.id.input_field1, "SC1");
        Recharges.choose(dth, R.id.search_two, 0);
        amount(dth, "299");
        assertTrue(texts(Recharges.confirm(dth, "Recharge")).startsWith("SUCCESS"));
        t = lastTransaction(backend, VENDOR);
        assertEquals("SC1 TTV-B", t.get("field1") + " " + t.get("field2"));

        // Switching operator on the same screen swaps field 1 from the textbox to the dropdown
        // row.
        dth.findViewById(R.id.change_op).performClick();
        pick(AppHost.launch(shadowOf(dth).getNextStartedActivity()), "Dish TV");
        assertTrue(shown(dth, R.id.show_drop_field_one) && !shown(dth, R.id.field1));
    }

    @Test
    public void anAmountChangedBeforeItsDiscountIsChargedInFull() throws Exception {
        gatewayMember(backend, "gateway");
        Activity dth = anita(MEMBER, "member123");
        // The amount is changed from 299 to 150 before the press. The 150 must be charged whole,
        // with no discount left over from 299.
        amount(dth, "299");
        Screens.type(dth, R.id.input_amount, "150");
        Dialog sheet = pressForDialog(dth.findViewById(R.id.recharge));
        // Row 1 of the payment sheet is picked; the sheet's pay button then leads to the confirm
        // dialog.
        tap(sheet.findViewById(R.id.recycler_view), 1);
        button(pressForDialog(sheet.findViewById(R.id.pay)), "Recharge").performClick();
        assertEquals("150.00", shadowOf(dth).getNextStartedActivity().getStringExtra(PaymentSession.AMT));
    }

    @Test
    public void aGatewayMemberPaysThroughPaymentManager() throws Exception {
        // For 299 the member is sent to PaymentManager with the net 290.03 and type main, the same
        // net figure as the vendor's wallet debit.
        gatewayMember(backend, "gateway");
        Activity dth = anita(MEMBER, "member123");
        amount(dth, "299");
        Dialog sheet = pressForDialog(dth.findViewById(R.id.recharge));
        tap(sheet.findViewById(R.id.recycler_view), 1);
        button(pressForDialog(sheet.findViewById(R.id.pay)), "Recharge").performClick();
        Intent pay = shadowOf(dth).getNextStartedActivity();
        assertEquals(PaymentManager.class.getName(), pay.getComponent().getClassName());
        assertEquals("cashfreepg 290.03 main", pay.getStringExtra(PaymentSession.UPI_PG_TYPE) + " "
                + pay.getStringExtra(PaymentSession.AMT) + " " + pay.getStringExtra(PaymentSession.TYPE));
    }
}
