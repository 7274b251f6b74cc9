/*
 * Robolectric tests for the KYC screen, which verifies Aadhaar, PAN and bank details one step
 * after another against the backend. Each test logs in as one user and launches KycPageActivity
 * with a SELECTTYPE extra. Backend KYC flags can be set first so the screen opens at a later step.
 * A step's verify button either fails its local format check and sends nothing, or calls the
 * backend. After a successful call the profile reloads, the step's mark shows, its input is locked
 * and the next step's button appears.
 */
package com.talbelor.activity;

import static com.talbelor.activity.Screens.pressForDialog;
import static com.talbelor.activity.Screens.pressSendsNothing;
import static com.talbelor.activity.Screens.pressThrough;
import static com.talbelor.activity.Screens.shown;
import static com.talbelor.activity.Screens.text;
import static com.talbelor.activity.Screens.type;
import static com.talbelor.activity.Screens.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.payment.WithdrawActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class KycPageActivityTest {

    /**
     * The seeded user whose KYC starts with no step verified.
     */
    private static final String USER = "9876543211";
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestServer.backend();
    }

    /**
     * Logs in first so the screen loads this user's profile. A null type is put as a null extra,
     * so the screen's getStringExtra returns null.
     */
    private Activity openKyc(String selectType) throws Exception {
        TestServer.login(USER, "otp12345");
        return AppHost.launch(new Intent(ApplicationProvider.getApplicationContext(), KycPageActivity.class)
                .putExtra(AppConfig.SELECTTYPE, selectType));
    }

    /** Presses a step's button and waits until the profile reload shows the step's verified mark. */
    private void verifyStep(Activity kyc, int button, int mark) {
        kyc.findViewById(button).performClick();
        TestServer.waitFor(() -> shown(kyc, mark));
    }

    @SuppressWarnings("unchecked")
    private void markVerified(String... steps) {
        Map<String, Object> kyc = (Map<String, Object>) backend.user(USER).get("kyc");
        for (String step : steps) ((Map<String, Object>) kyc.get(step)).put("Isverified", true);
    }

    @Test
    public void aadhaarPanAndBankAreVerifiedInTurn() throws Exception {
        Activity kyc = openKyc("ON");
        // The PAN step is offered only after Aadhaar is verified.
        assertFalse(shown(kyc, R.id.btn_pan_verify));

        type(kyc, R.id.input_adhaarnumnber, "234567890123");
        assertTrue(pressForDialog(kyc, R.id.btn_aadhaar_verify_otp).contains("OTP sent to the mobile linked with Aadhaar"));
        assertTrue(shown(kyc, R.id.input_aadhaar_otp));
        // The OTP is taken from the backend's last one sent to this user.
        type(kyc, R.id.input_aadhaar_otp, backend.lastOtp(USER));
        verifyStep(kyc, R.id.btn_aadhaar_verify, R.id.aadhaar_verify);
        // A verified step locks its input and hides its OTP row.
        assertFalse(kyc.findViewById(R.id.input_adhaarnumnber).isEnabled());
        assertFalse(shown(kyc, R.id.aadhaar_otp));
        assertTrue(shown(kyc, R.id.btn_pan_verify));

        type(kyc, R.id.input_pancardno, "ABCDE1234F");
        verifyStep(kyc, R.id.btn_pan_verify, R.id.pancard_verify);
        assertFalse(kyc.findViewById(R.id.input_pancardno).isEnabled());
        assertTrue(shown(kyc, R.id.btn_account_verify));

        type(kyc, R.id.input_accountnumber, "123456789012");
        type(kyc, R.id.input_ifsccode, "HDFC0001234");
        verifyStep(kyc, R.id.btn_account_verify, R.id.account_verify);
        assertFalse(kyc.findViewById(R.id.input_ifsccode).isEnabled());

        // With all three steps done, the backend approves the KYC and stores a bank name.
        assertEquals("APPROVED", backend.user(USER).get("kycstatus"));
        assertEquals("HDFC Bank", backend.user(USER).get("BankName"));
        assertTrue(text(kyc, R.id.status_msg).startsWith("Dear OTP Mart, your KYC verification has been successfully approved."));
        // The continue button leads on to the home shell.
        assertTrue(pressThrough(kyc, R.id.btn_con) instanceof CustomActivity);
    }

    @Test
    public void aadhaarStepRejectsBadNumbersAndWrongOtp() throws Exception {
        Activity kyc = openKyc("ON");
        // Empty input fails locally and the press sends nothing.
        assertTrue(pressSendsNothing(kyc, R.id.btn_aadhaar_verify_otp));
        assertEquals("Enter your Aadhaar number", text(kyc, R.id.error_adhaarnumber));
        // Twelve digits alone are not enough: this number is still refused locally with a format
        // message.
        type(kyc, R.id.input_adhaarnumnber, "123456789012");
        assertTrue(pressSendsNothing(kyc, R.id.btn_aadhaar_verify_otp));
        assertEquals("Enter a valid 12-digit Aadhaar number", text(kyc, R.id.error_adhaarnumber));

        type(kyc, R.id.input_adhaarnumnber, "234567890123");
        pressForDialog(kyc, R.id.btn_aadhaar_verify_otp);
        // After the OTP is sent, an empty OTP is refused locally. A wrong one reaches the backend
        // and fails there, leaving the mark hidden.
        assertTrue(pressSendsNothing(kyc, R.id.btn_aadhaar_verify));
        assertEquals("Enter the OTP", text(kyc, R.id.error_aadhaar_otp));
        type(kyc, R.id.input_aadhaar_otp, wrong(backend.lastOtp(USER)));
        assertTrue(pressForDialog(kyc, R.id.btn_aadhaar_verify).contains("FAILED\nInvalid OTP"));
        assertFalse(shown(kyc, R.id.aadhaar_verify));
    }

    @Test
    public void panAndBankStepsCheckTheirFormats() throws Exception {
        // Aadhaar is marked done in the backend, so the screen opens at the PAN step.
        markVerified("Aadhaarverify");
        Activity kyc = openKyc("ON");
        assertTrue(shown(kyc, R.id.btn_pan_verify));
        assertTrue(pressSendsNothing(kyc, R.id.btn_pan_verify));
        assertEquals("Enter your PAN", text(kyc, R.id.error_pancardno));
        // Four letters instead of five fail the PAN pattern before anything is sent.
        type(kyc, R.id.input_pancardno, "ABCD1234F");
        assertTrue(pressSendsNothing(kyc, R.id.btn_pan_verify));
        assertEquals("Enter a valid PAN (e.g. ABCDE1234F)", text(kyc, R.id.error_pancardno));

        // PAN is now done too; the screen is opened again to land on the bank step.
        markVerified("Pancardverify");
        kyc = openKyc("ON");
        assertTrue(pressSendsNothing(kyc, R.id.btn_account_verify));
        assertEquals("Enter the account number", text(kyc, R.id.error_accountnumber));
        type(kyc, R.id.input_accountnumber, "123456789012");
        assertTrue(pressSendsNothing(kyc, R.id.btn_account_verify));
        assertEquals("Enter the IFSC code", text(kyc, R.id.error_ifsccode));
        // An eight-character IFSC passes the local check but is refused by the backend, so no mark
        // appears.
        type(kyc, R.id.input_ifsccode, "HDFC1234");
        assertTrue(pressForDialog(kyc, R.id.btn_account_verify).contains("FAILED\nInvalid IFSC code"));
        assertFalse(shown(kyc, R.id.account_verify));
    }

    @Test
    public void logoutEndsTheSessionAndClosesTheScreen() throws Exception {
        Activity kyc = openKyc("ON");
        kyc.findViewById(R.id.logout).performClick();
        assertTrue(kyc.isFinishing());
        // Logging out resets the stored API token to "00" as well as finishing the screen.
        assertEquals("00", new SessionManager(kyc).getUSER_API_TOKEN());
    }

    @Test
    public void approvedKycOpenedWithoutATypeAnswersBack() throws Exception {
        // With the KYC already approved and no type given, the screen shows the status message,
        // and its back button closes it.
        backend.user(USER).put("kycstatus", "APPROVED");
        Activity kyc = openKyc(null);
        assertTrue(shown(kyc, R.id.status_msg));
        kyc.findViewById(R.id.back).performClick();
        assertTrue(kyc.isFinishing());
    }

    @Test
    public void homeAndWithdrawOpenIt() throws Exception {
        // The KYC screen here only serves to log in; the home is launched next from it as context.
        Activity home = openKyc("ON");
        home = AppHost.launch(new Intent(home, CustomActivity.class));
        home.findViewById(R.id.kyc).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(KycPageActivity.class.getName(), next.getComponent().getClassName());

        Activity withdraw = AppHost.launch(new Intent(home, WithdrawActivity.class));
        // Both withdraw rows open the KYC screen with type OFF.
        for (int row : new int[]{R.id.add_bank, R.id.kyc_title}) {
            withdraw.findViewById(row).performClick();
            next = shadowOf(withdraw).getNextStartedActivity();
            assertEquals(KycPageActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("OFF", next.getStringExtra(AppConfig.SELECTTYPE));
        }
    }
}
