/*
 * Tests the app's FCM service against the in-process backend that TestServer supplies, with no FCM
 * server: each test creates the service through Robolectric and hands onMessageReceived a data map
 * on a worker thread, or calls onNewToken. Results are read from the shadow NotificationManager,
 * the SessionManager preferences, the MediaPlayer and TextToSpeech shadows and the backend's user
 * record. A test that depends on the user's settings logs in first, because the login is what
 * copies the backend record into the session. It also edits the backend record before that login,
 * since later edits do not reach the session until the next login.
 */
package com.talbelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.nex3z.notificationbadge.NotificationBadge;
import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.activity.CustomActivity;
import com.talbelor.activity.NotificationsActivity;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.secure.PinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Backend;

/**
 * No FCM server exists here: each test plays its part, creating the service and handing
 * onMessageReceived a RemoteMessage (built with RemoteMessage.Builder) on a worker thread, as
 * Firebase's messaging thread does, or calling onNewToken.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * The vendor's mobile: it is both the login user id and the key of the backend's user record.
     */
    private static final String VENDOR = "9876543210";
    private Backend backend;
    private Context app;
    /**
     * Only a handle; shadowOf(manager) is what lists the notifications the service posted.
     */
    private NotificationManager manager;

    @Before
    public void setUp() {
        backend = TestServer.backend();
        app = ApplicationProvider.getApplicationContext();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppConfig.BALUPDATELISTENER_CUSTOMTAB = null;   // a shell left by an earlier test in this JVM
    }

    /**
     * create() runs the service's onCreate. Each call gives a fresh instance, so a test that
     * pushes twice keeps one service and the TTS state it holds.
     */
    private MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** The data push the server sends: title, body, image, voice, amount, balance, dmrbalance. */
    private static Map<String, String> data(String... values) {
        // Each value's position picks its key. Fewer values leave the later keys absent rather
        // than empty: data("Hello", "x") sets only the title and body keys. More than seven values
        // would overrun this array.
        String[] keys = {AppConfig.V_T, AppConfig.V_B, AppConfig.V_BG, AppConfig.V_E, AppConfig.V_A,
                AppConfig.V_BAL, AppConfig.V_DMRBAL};
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < values.length; i++) data.put(keys[i], values[i]);
        return data;
    }

    private void push(MyFirebaseMessagingService service, Map<String, String> data) throws InterruptedException {
        RemoteMessage message = new RemoteMessage.Builder("talbelor@fcm.googleapis.com").setData(data).build();
        // Run on a separate named thread and joined, so the service's work is finished before any
        // assertion. An exception thrown there does not reach the test thread and shows only as a
        // missing effect.
        Thread fcm = new Thread(() -> service.onMessageReceived(message), "Firebase-Messaging");
        fcm.start();
        fcm.join();
        // The condition is true from the start, so this call matters only for whatever waitFor
        // does before it tests the condition.
        TestServer.waitFor(() -> true);
    }

    /** The device's side: its media player can open the coin sound, and the ringer is not muted. */
    private List<ShadowMediaPlayer> soundsPlay() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Robolectric's MediaInfo(duration, preparationDelay): every source reports 400 ms of
        // audio and no preparation delay, so a player can prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // Collects the shadow of every player created after this point, so it must run before the
        // push that plays the sound; players.get(0) is the first sound played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        return players;
    }

    /**
     * Gives the first posted notification, or null when nothing has been posted yet.
     */
    private Notification posted() {
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void balancePushUpdatesTheSessionAndRefreshesTheShell() throws Exception {
        TestServer.login(VENDOR, "pass123");
        // The launcher screen serves as the shell whose badge and balance button the push should
        // refresh.
        Activity shell = AppHost.launch(new Intent(app, PinActivity.class));
        NotificationBadge badge = shell.findViewById(R.id.badge);
        // The badge fills in asynchronously; "1" is the seeded user's unread notice count before
        // the push.
        TestServer.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getTextView().getText().toString());

        // The server credits the wallet, records the notice, and pushes the new balances.
        Map<String, Object> user = backend.user(VENDOR);
        user.put("balance", "1750.00");
        user.put("dmrbalance", "250.00");
        ((List<Object>) user.get("notifications")).add(new HashMap<>(Map.of("title", "Wallet credited",
                "body", "₹250 added", "time", "2024-02-01 10:00:00", "read", false)));
        // The values are: title, body, empty image, voice "false", amount "250", balance "1750.00"
        // and DMR balance "250".
        push(service(), data("Wallet credited", "₹250 added", "", "false", "250", "1750.00", "250"));

        // The push carries no unread count, so the badge reaching "2" shows the shell re-read the
        // server's list, which now holds two unread notices.
        TestServer.waitFor(() -> badge.getTextView().getText().toString().equals("2"));
        SessionManager session = new SessionManager(app);
        // The session holds "1750.0" for the pushed "1750.00" and "250.0" for "250". The checks
        // use that decimal form, not the pushed text.
        assertEquals("1750.0", session.getUSER_BALANCE());
        assertEquals("250.0", session.getDMRBAL());
        // The balance button's dialog reads the same session values, so it must show the new
        // figures with no further server call.
        shell.findViewById(R.id.balance).performClick();
        String shown = AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("Main Wallet: ₹1750.0\nDMR Wallet: ₹250.0"));
    }

    @Test
    public void pushIsPostedOnItsChannelAndTapOpensThatPush() throws Exception {
        MyFirebaseMessagingService service = service();
        // No login happens in this test, so a push is shown even when no session exists. An empty
        // image value gives no picture extra.
        push(service, data("Wallet credited", "₹250 added", "", "false", "250", "", ""));
        Notification first = posted();
        assertNull(first.extras.get(Notification.EXTRA_PICTURE));

        // The backend answers any /files/<name>.png with a generated PNG, so the second push's
        // image can be downloaded.
        String image = backend.baseUrl() + "files/offer.png";
        push(service, data("Recharge done", "Airtel ₹199 for 9123456789", image, "false", "199", "", ""));

        Notification n = posted();
        // Two pushes leave one notification, so the second one takes the place of the first rather
        // than adding to it.
        assertEquals(1, shadowOf(manager).size());
        NotificationChannel channel = manager.getNotificationChannel(n.getChannelId());
        assertEquals("Notifications", channel.getName().toString());
        // Without the voice flag the push goes on the "Notifications" channel at default
        // importance.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
        assertEquals("Recharge done", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Airtel ₹199 for 9123456789", n.extras.getString(Notification.EXTRA_TEXT));
        // The picture extra and the large icon are both set only when the image URL loaded.
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        assertNotNull(n.getLargeIcon());
        assertEquals(R.mipmap.ic_launcher_round, n.getSmallIcon().getResId());
        assertEquals(app.getColor(R.color.colorPrimary), n.color);

        // Fires the tap's PendingIntent. Robolectric records the activity it starts, and AppHost
        // then launches that activity.
        n.contentIntent.send();
        Activity details = AppHost.launch(shadowOf((android.app.Application) app).getNextStartedActivity());
        assertTrue(details instanceof NotificationsActivity);
        String shown = AppHost.visibleTexts(details.getWindow().getDecorView());
        // The screen shows the tapped push's title, then a time in the form date, two spaces,
        // 12-hour clock with AM or PM, then its body.
        assertTrue(shown, shown.matches("(?s)Notifications\nRecharge done\n\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d [AP]M\n"
                + "Airtel ₹199 for 9123456789\n"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.notification_icon).getVisibility());
    }

    @Test
    public void balanceAndVoiceRules() throws Exception {
        TestServer.login(VENDOR, "pass123");   // voice notifications are off for this user
        MyFirebaseMessagingService service = service();
        SessionManager session = new SessionManager(app);

        // An empty data map must post nothing at all.
        push(service, new HashMap<>());   // no data: nothing happens
        assertNull(posted());

        // Voice is "true" here, but the session's voice switch is off, so the push still lands on
        // the default channel.
        push(service, data("Hello", "No balance in this one", "", "true", "10", "", ""));
        // 1500.00 and 200.00 are the balances the login stored. Empty balance values in a push
        // leave them unchanged.
        assertEquals("1500.00", session.getUSER_BALANCE());   // empty balances keep the stored ones
        assertEquals("200.00", session.getDMRBAL());
        assertEquals(MyFirebaseMessagingService.CHANNEL_ID, posted().getChannelId());   // voice off in session
        // Clears the tray, so that the next posted() sees only what the following push does.
        manager.cancelAll();

        // "12abc" is not a number. The whole push is dropped: no balance change and no
        // notification.
        push(service, data("Bad", "Broken balance", "", "false", "10", "12abc", ""));
        assertEquals("1500.00", session.getUSER_BALANCE());
        assertNull(posted());   // a balance that is not a number drops the push

        // Only the title and body keys exist here, unlike the empty strings above. This covers the
        // case where the other entries are absent.
        Map<String, String> plain = data("Hello", "No image, voice or balance entries");
        push(service, plain);
        assertEquals("1500.00", session.getUSER_BALANCE());
        assertEquals("Hello", posted().extras.getString(Notification.EXTRA_TITLE));
        assertNull(posted().extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void voicePushPlaysTheCoinAndPostsOnTheBeepChannel() throws Exception {
        // Set before the login, because the login reply copies this flag into the session that the
        // service reads.
        backend.user(VENDOR).put("enablevoicenotification", "true");
        TestServer.login(VENDOR, "pass123");
        List<ShadowMediaPlayer> players = soundsPlay();
        MyFirebaseMessagingService service = service();

        push(service, data("Payment received", "₹250 received", "", "true", "250", "", ""));

        // The first player created is the coin sound, and it has reached STARTED.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        Notification n = posted();
        NotificationChannel channel = manager.getNotificationChannel(n.getChannelId());
        // The voice push uses a separate high-importance channel with its own name.
        assertEquals("Beep Notifications Talbelor", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals("Payment received", n.extras.getString(Notification.EXTRA_TITLE));
        // No TTS engine answers under Robolectric: onInit never comes, so nothing is spoken.
        assertTrue(shadowOf(service.tts).getSpokenTextList().isEmpty());
    }

    @Test
    public void whenTheEngineAnswersTheAmountIsSpokenInTheSessionLanguage() throws Exception {
        backend.user(VENDOR).put("enablevoicenotification", "true");
        TestServer.login(VENDOR, "pass123");   // the login stores the notification language "hi"
        soundsPlay();
        MyFirebaseMessagingService service = service();
        push(service, data("Payment received", "₹250 received", "", "true", "250", "", ""));

        // Robolectric's TextToSpeech shadow treats a language as unavailable until it is added, so
        // "hi" has to be made available before onInit.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("hi"));
        // The first push came before the engine was ready. Its amount, 250, is spoken only once
        // this onInit arrives, so the service keeps it until then.
        service.onInit(TextToSpeech.SUCCESS);   // the engine's answer, played by the test
        assertEquals("प्राप्त हुए 250 रुपये", shadowOf(service.tts).getLastSpokenText());

        // Now that the engine is ready, the second push's amount, 100, is spoken at once.
        push(service, data("Payment received", "₹100 received", "", "true", "100", "", ""));
        assertEquals("प्राप्त हुए 100 रुपये", shadowOf(service.tts).getLastSpokenText());
    }

    @Test
    public void newTokenIsStoredBroadcastAndSentAtTheNextLogin() throws Exception {
        // A one-element array lets the anonymous receiver hand the token back to the test.
        String[] heard = new String[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = intent.getStringExtra("token");
            }
        }, new IntentFilter("registrationComplete"));

        service().onNewToken("fcm-token-42");
        shadowOf(Looper.getMainLooper()).idle();   // local broadcasts are delivered from the main looper

        assertEquals("fcm-token-42", heard[0]);
        // The token is kept in two places: the session, and the "ah_firebase" preferences under
        // "regId".
        assertEquals("fcm-token-42", new SessionManager(app).getRegID());
        assertEquals("fcm-token-42", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));

        // A full login with username and password. The backend's login stores the request's "reg"
        // value as the user's fcmtoken.
        Activity login = AppHost.launch(new Intent(app, PinActivity.class));
        ((EditText) login.findViewById(R.id.input_username)).setText(VENDOR);
        login.findViewById(R.id.otplogin).performClick();
        TestServer.waitFor(() -> login.findViewById(R.id.pwd).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.input_password)).setText("pass123");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing marks the end of the login. CustomActivity is what it starts
        // next.
        TestServer.waitFor(() -> login.isFinishing());

        assertEquals(CustomActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored token reached the server with the login, as its "reg" parameter.
        assertEquals("fcm-token-42", backend.user(VENDOR).get("fcmtoken"));
    }
}
