/*
 * Robolectric tests of the AEPS module's bank and device selection sheets and its confirm, loading
 * and response dialogs, all shown in the fragment manager of an AuthenticateActivity. Picks reach
 * a shared list through listener method references, so the list's order is the order of the taps.
 * The helpers idle the main looper after every show and tap, so fragment transactions and
 * RecyclerView layout finish before anything is checked. The second test recreates the activity to
 * check how the rebuilt fragments behave.
 */
package com.lordafen.aepssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.app.AepsApplication;
import com.lordafen.aepssdk.data.Bank;
import com.lordafen.aepssdk.data.Device;
import com.lordafen.aepssdk.ui.action.ActionConfirmDialog;
import com.lordafen.aepssdk.ui.action.BankSelectionBottomSheet;
import com.lordafen.aepssdk.ui.action.DeviceSelectionBottomSheet;
import com.lordafen.aepssdk.ui.action.ResponseDisplayDialog;
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity;
import com.lordafen.aepssdk.ui.common.LoadingDialog;
import com.talbelor.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The module's bank and device sheets and its confirm and loading dialogs (nothing in the app opens them). */
@RunWith(RobolectricTestRunner.class)
public class AepsSheetsTest {

    @Test
    public void sheetsPickAndDialogsHold() {
        // The activity only provides a fragment manager to host the sheets and dialogs.
        FragmentManager fm = Robolectric.buildActivity(AuthenticateActivity.class).setup().get().getSupportFragmentManager();
        List<Object> picked = new ArrayList<>();

        // The bank list is placed on the application object before the sheet is shown.
        AepsApplication.getInstance().setBanks(Arrays.asList(new Bank("State Bank of India", "SBI"),
                new Bank("HDFC Bank", "HDFC"), new Bank("ICICI Bank", "ICICI")));
        BankSelectionBottomSheet banks = new BankSelectionBottomSheet();
        banks.setBankListener(picked::add);
        show(banks, fm);
        // Typing "hdfc" in lower case leaves one row out of the three banks, as tap checks, so the
        // search ignores case: only "HDFC Bank" matches.
        banks.getBankNameSearchTextField().getEditText().setText("hdfc");
        tap(banks.getBankRecyclerView(), 1, 0);

        DeviceSelectionBottomSheet devices = new DeviceSelectionBottomSheet();
        devices.setDeviceListener(picked::add);
        show(devices, fm);
        // The device sheet lists six scanners; the row at position 3 is the one that yields the
        // SecuGen device expected below.
        tap(devices.getDeviceRecyclerView(), 6, 3);

        // The comparison relies on Bank and Device equality, and on the picks arriving in the
        // order of the taps.
        assertEquals(Arrays.asList(new Bank("HDFC Bank", "HDFC"), new Device("SecuGen")), picked);
        // Each sheet removes itself once a row is picked.
        assertFalse(banks.isAdded() || devices.isAdded());

        ActionConfirmDialog confirm = new ActionConfirmDialog();
        LoadingDialog loading = LoadingDialog.Companion.newInstance("Capturing fingerprint");
        // For each dialog a back press followed by an idle looper leaves it showing, so neither
        // can be dismissed with back.
        for (DialogFragment d : Arrays.asList(confirm, loading)) {
            show(d, fm);
            d.requireDialog().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(d.requireDialog().isShowing());
        }
        assertTrue(texts(loading.requireDialog()).contains("Capturing fingerprint"));
        assertTrue(texts(confirm.requireDialog()).contains(confirm.getString(R.string.aeps_confirm_title)));
    }

    /** Sheets and the message dialog that the system rebuilt (a rotation) take a tap without the listeners they had. */
    @Test
    public void rebuiltSheetsTakeATap() {
        // The controller is kept so that the activity can be recreated later.
        ActivityController<AuthenticateActivity> screen = Robolectric.buildActivity(AuthenticateActivity.class).setup();
        FragmentManager fm = screen.get().getSupportFragmentManager();
        List<Object> picked = new ArrayList<>();
        AepsApplication.getInstance().setBanks(Arrays.asList(new Bank("HDFC Bank", "HDFC")));
        BankSelectionBottomSheet banks = new BankSelectionBottomSheet();
        banks.setBankListener(picked::add);
        banks.show(fm, "banks");
        DeviceSelectionBottomSheet devices = new DeviceSelectionBottomSheet();
        devices.setDeviceListener(picked::add);
        devices.show(fm, "devices");
        ResponseDisplayDialog.Companion.newInstance("Done", false, "", "").show(fm, "message");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate rebuilds the activity together with its fragments; the rebuilt ones are found
        // by the tags given at show time, and the listeners set through setters are not on them.
        fm = screen.recreate().get().getSupportFragmentManager();
        tap(((BankSelectionBottomSheet) fm.findFragmentByTag("banks")).getBankRecyclerView(), 1, 0);
        // The rebuilt device sheet still lists six rows.
        tap(((DeviceSelectionBottomSheet) fm.findFragmentByTag("devices")).getDeviceRecyclerView(), 6, 0);
        ((ResponseDisplayDialog) fm.findFragmentByTag("message")).getOkButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // All three rebuilt fragments close after their tap, and nothing reaches picked because
        // the old listeners are not attached.
        assertTrue(fm.getFragments().isEmpty());
        assertTrue(picked.isEmpty());
    }

    /**
     * The null tag is enough here, since the callers keep their own references; idling attaches
     * the dialog before any check.
     */
    private static void show(DialogFragment fragment, FragmentManager fm) {
        fragment.show(fm, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at position in a list that shows count rows. */
    private static void tap(RecyclerView list, int count, int position) {
        // Idles first so a pending list change, such as the search filter, is applied before the
        // row count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // position must be one of the rows on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the dialog's own window, which is separate from the activity's view tree.
     */
    private static String texts(Dialog dialog) {
        return AppHost.visibleTexts(dialog.getWindow().getDecorView());
    }
}
