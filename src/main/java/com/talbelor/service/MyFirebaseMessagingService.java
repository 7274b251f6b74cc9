/*
 * Turns Firebase data pushes into balance updates and notifications, and keeps the device's push
 * token stored locally. Each push with data copies its balances into the session, tells the
 * balance listener on the main thread, then builds a JSONObject that one of two posting methods
 * reads back. When the push's enable flag and the user's voice setting are both "true", the
 * service plays a bundled sound, speaks the amount through TextToSpeech and posts on a silent
 * high-importance channel; otherwise it posts on a default-importance channel with the system
 * notification sound. TextToSpeech starts up asynchronously from onCreate, so onInit also speaks
 * an amount that arrived before the engine was ready. Both posting methods share notification id 0
 * and one counter, so every post replaces the previous one.
 */
package com.talbelor.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talbelor.R;
import com.talbelor.activity.NotificationsActivity;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements TextToSpeech.OnInitListener {

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    public static final String CHANNEL_ID = "101010com.talbelor";
    public static final String CHANNEL_NAME = "Notifications";
    public static final String CHANNEL_VOICE_ID = "123456com.talbelor";
    public static final String CHANNEL_VOICE_NAME = "Beep Notifications " + AppConfig.APP_NAME;
    public static final String CHANNEL_DESC = "Beep Messaging " + AppConfig.APP_NAME;
    /**
     * Incremented before every post by either posting method and shown as the notification number;
     * it belongs to this service instance, so it starts again at 0 whenever the service is
     * recreated.
     */
    public int numMessages = 0;
    public Intent resIntent;
    /**
     * Set from every push so that onInit, which may run after the push arrived, can speak the
     * amount; a push without these keys sets them to null.
     */
    public String enable_voice = "false";
    public String voice_amt = "";
    /**
     * Raw strings from the latest push; only the parsed copies written to the session are read
     * elsewhere.
     */
    public String balance = "";
    public String dmrbalance = "";
    public TextToSpeech tts;
    public SessionManager sessionManager;
    /**
     * Becomes true only after the engine accepted the notification language; onMessageReceived
     * speaks only while it is set.
     */
    public boolean isInit;

    public void onCreate() {
        try {
            super.onCreate();
            // Assigned before the engine is created because onInit and speak both read the
            // session.
            sessionManager = new SessionManager(getApplicationContext());
            // AppConfig.TTS is passed as the engine package; initialisation finishes later in
            // onInit with a status.
            tts = new TextToSpeech(getApplicationContext(), this, AppConfig.TTS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            try {
                // The session's language tag becomes the engine locale, and the same value picks
                // which string resources build the spoken sentence.
                int result = tts.setLanguage(Locale.forLanguageTag(sessionManager.getNotificationLang()));
                // A missing or unsupported language leaves isInit false, so later pushes play
                // their sound and post a notification but are never spoken.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                } else {
                    // Speaks an amount that a push stored before initialisation finished, for
                    // example voice_amt "150" is spoken as the received-prefix string, then "150",
                    // then the suffix string of the chosen language.
                    if ("true".equals(enable_voice) && sessionManager.getVoiceNotification().equals("true"))
                        if (voice_amt.length() > 0) {
                            // Only the HIN setting uses the Hindi strings; every other language
                            // falls back to the English ones.
                            if (sessionManager.getNotificationLang().equals(AppConfig.ENG)) {
                                sessionManager.setNotificationBody(getString(R.string.en_tts_notification_received) + voice_amt + getString(R.string.en_tts_notification_rs));
                                speak(getString(R.string.en_tts_notification_received) + voice_amt + getString(R.string.en_tts_notification_rs));
                            } else if (sessionManager.getNotificationLang().equals(AppConfig.HIN)) {
                                sessionManager.setNotificationBody(getString(R.string.hi_tts_notification_received) + voice_amt + getString(R.string.hi_tts_notification_rs));
                                speak(getString(R.string.hi_tts_notification_received) + voice_amt + getString(R.string.hi_tts_notification_rs));
                            } else {
                                sessionManager.setNotificationBody(getString(R.string.en_tts_notification_received) + voice_amt + getString(R.string.en_tts_notification_rs));
                                speak(getString(R.string.en_tts_notification_received) + voice_amt + getString(R.string.en_tts_notification_rs));
                            }
                        }
                    isInit = true;
                }

                // The listener's callbacks do nothing, so utterance progress is not tracked.
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String s) {
                    }

                    @Override
                    public void onDone(String s) {

                    }

                    @Override
                    public void onError(String s) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void speak(String text) {
        try {
            if (tts != null)
                if (sessionManager.getVoiceNotification().equals("true")) {
                    // Pitch and rate are set before each utterance, so both pushes and onInit
                    // speak with the same voice settings.
                    tts.setPitch((float) 1.05);
                    tts.setSpeechRate((float) 0.95);
                    // Queuing a single space with QUEUE_FLUSH drops any speech still playing; the
                    // real text is then added behind it with QUEUE_ADD, so only the newest amount
                    // is heard.
                    tts.speak(" ", TextToSpeech.QUEUE_FLUSH, null, "tts1");
                    tts.speak(text, TextToSpeech.QUEUE_ADD, null, "tts2");
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        try {
            if (tts != null) {
                // stop ends speech in progress and shutdown releases the engine; the service has
                // no way to speak after this.
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @SuppressLint({"ShortAlarm", "DefaultLocale"})
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            super.onMessageReceived(remoteMessage);
            if (AppConfig.LOG)
                Log.e("From", " = " + remoteMessage.getFrom());
            if (AppConfig.LOG)
                Log.e("Data Payload: ", " = " + remoteMessage.getData().toString());
            // Pushes with an empty data map, such as notification-only messages, are logged and
            // otherwise ignored here.
            if (remoteMessage.getData().size() > 0) {
                if (AppConfig.LOG)
                    Log.e("Data Payload: ", " = " + remoteMessage.getData().toString());
                try {
                    // 12-hour clock with an AM/PM marker and two spaces between date and time; the
                    // string is only passed along as the notification's time extra.
                    SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd  hh:mm aa");
                    Calendar calendar = Calendar.getInstance();
                    String dateandtime = timestampFormat.format(calendar.getTime());

                    String vTitle = remoteMessage.getData().get(AppConfig.V_T);
                    String vBody = remoteMessage.getData().get(AppConfig.V_B);
                    String vImage = remoteMessage.getData().get(AppConfig.V_BG);
                    String vEnable = remoteMessage.getData().get(AppConfig.V_E);
                    String vAmount = remoteMessage.getData().get(AppConfig.V_A);
                    // The fields are refreshed from every push so that a pending onInit speaks
                    // this push's amount.
                    enable_voice = remoteMessage.getData().get(AppConfig.V_E);
                    voice_amt = remoteMessage.getData().get(AppConfig.V_A);
                    balance = remoteMessage.getData().get(AppConfig.V_BAL);
                    dmrbalance = remoteMessage.getData().get(AppConfig.V_DMRBAL);

                    // Reparsed through Double, so "150" is stored as "150.0". A missing entry keeps
                    // the stored value. A non-numeric value throws, and the exception is caught
                    // below, so no notification is posted for that push.
                    if (balance != null && !balance.equals(""))
                        if (balance.length() > 0)
                            sessionManager.setBalance(Double.valueOf(balance).toString());
                    // Same rule as for balance: a missing entry keeps the stored value and a
                    // non-numeric value ends handling of this push.
                    if (dmrbalance != null && !dmrbalance.equals(""))
                        if (dmrbalance.length() > 0)
                            sessionManager.setDMRBalance(Double.valueOf(dmrbalance).toString());
                    // The listener is notified even when neither balance was present in the push,
                    // on the main thread, since it updates the shell's views.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (AppConfig.BALUPDATELISTENER_CUSTOMTAB != null)
                            AppConfig.BALUPDATELISTENER_CUSTOMTAB.onUpdate(sessionManager, null, "NO", "");
                    });

                    // Both posting methods read these keys back with getString. A missing image is
                    // stored as "", a push without a picture. Any other null value removes its key
                    // from the JSONObject, and the resulting JSONException is reported to
                    // Crashlytics.
                    JSONObject data = new JSONObject();
                    data.put(AppConfig.V_T, vTitle);
                    data.put(AppConfig.V_B, vBody);
                    data.put(AppConfig.V_BG, vImage == null ? "" : vImage);
                    data.put(AppConfig.V_E, vEnable);
                    data.put(AppConfig.V_A, vAmount);
                    data.put("timestamp", dateandtime);
                    // Voice-enabled messages play a sound and speak the received amount
                    if ("true".equals(vEnable) && sessionManager.getVoiceNotification().equals("true")) {
                        // An android.resource URI pointing at the bundled raw sound, played once
                        // as a ringtone independent of any notification channel.
                        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.mario_coin);
                        Ringtone ringTone = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);
                        ringTone.play();
                        // When the engine is not ready yet, the amount is spoken by onInit from
                        // the fields set above instead, and the notification is still posted now.
                        if (isInit) {
                            if (sessionManager.getNotificationLang().equals(AppConfig.ENG)) {
                                // The spoken sentence is also saved in the session as the
                                // notification body.
                                sessionManager.setNotificationBody(getString(R.string.en_tts_notification_received) + vAmount + getString(R.string.en_tts_notification_rs));
                                speak(getString(R.string.en_tts_notification_received) + vAmount + getString(R.string.en_tts_notification_rs));
                            } else if (sessionManager.getNotificationLang().equals(AppConfig.HIN)) {
                                sessionManager.setNotificationBody(getString(R.string.hi_tts_notification_received) + vAmount + getString(R.string.hi_tts_notification_rs));
                                speak(getString(R.string.hi_tts_notification_received) + vAmount + getString(R.string.hi_tts_notification_rs));
                            } else {
                                sessionManager.setNotificationBody(getString(R.string.en_tts_notification_received) + vAmount + getString(R.string.en_tts_notification_rs));
                                speak(getString(R.string.en_tts_notification_received) + vAmount + getString(R.string.en_tts_notification_rs));
                            }

                        }
                        // The voice path always posts through the silent channel, even when the
                        // engine was not ready to speak.
                        voiceNotificationData(data);
                    } else {
                        sendNotificationData(data);
                    }
                } catch (Exception e) {
                    if (AppConfig.LOG)
                        Log.e("Exception: ", e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void voiceNotificationData(JSONObject data) {
        try {
            // Copies the data through its string form; getString throws for a missing key, which
            // skips the post and is reported to Crashlytics below.
            JSONObject json = new JSONObject(data.toString());
            String title = json.getString(AppConfig.V_T);
            String body = json.getString(AppConfig.V_B);
            String image = json.getString(AppConfig.V_BG);
            String time = json.getString("timestamp");

            // The extras let NotificationsActivity show the title, body, time and image of the
            // tapped push.
            resIntent = new Intent(MyFirebaseMessagingService.this, NotificationsActivity.class);
            resIntent.putExtra("title", title);
            resIntent.putExtra("body", body);
            resIntent.putExtra("time", time);
            resIntent.putExtra("icon", image);

            PendingIntent pendingIntent;

            NotificationCompat.Builder mBuilder;
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent, so its extras
            // are replaced with those of the latest push.
            pendingIntent = PendingIntent.getActivity(this, 0, resIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // The notification is silent because the ringtone and speech already served as its
            // sound; vibration defaults still apply.
            mBuilder =
                    new NotificationCompat.Builder(this, CHANNEL_VOICE_ID)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setSilent(true)
                            .setContentIntent(pendingIntent)
                            .setContentInfo(getString(R.string.app_name))
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo))
                            .setColor(getColor(R.color.colorPrimary))
                            .setLights(Color.RED, 1000, 300)
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .setNumber(++numMessages)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setChannelId(CHANNEL_VOICE_ID)
                            .setSmallIcon(R.mipmap.ic_launcher_round);
            try {
                // The picture is downloaded synchronously in this call before the notification is
                // posted; a malformed URL or failed download throws IOException, which only drops
                // the big-picture style and still posts the plain notification.
                if (!"".equals(image)) {
                    URL url = new URL(image);
                    URLConnection connection = url.openConnection();
                    InputStream is = connection.getInputStream();
                    Bitmap bitmap;
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(body));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android O; on older versions the builder's priority, lights
            // and vibration settings are used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Created on every post; recreating an existing channel does not change the
                // importance the user already has for it.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_VOICE_ID, CHANNEL_VOICE_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(CHANNEL_DESC);
                notificationChannel.setShowBadge(true);
                notificationChannel.canShowBadge();
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Id 0 is also used by sendNotificationData, so a voice notification replaces any
            // earlier notification from this service.
            notificationManager.notify(0, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Posts a push that was not spoken, reading the same keys that onMessageReceived stored, with
     * the same failure rules as voiceNotificationData.
     */
    public final void sendNotificationData(JSONObject data) {
        try {
            JSONObject json = new JSONObject(data.toString());
            String title = json.getString(AppConfig.V_T);
            String body = json.getString(AppConfig.V_B);
            String image = json.getString(AppConfig.V_BG);
            String time = json.getString("timestamp");

            resIntent = new Intent(MyFirebaseMessagingService.this, NotificationsActivity.class);
            // Unlike the voice path, CLEAR_TOP closes activities above an existing
            // NotificationsActivity so the tap brings that screen to the front.
            resIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resIntent.putExtra("title", title);
            resIntent.putExtra("body", body);
            resIntent.putExtra("time", time);
            resIntent.putExtra("icon", image);

            PendingIntent pendingIntent;
            NotificationCompat.Builder mBuilder;
            // Shares request code 0 with the voice path, so both kinds of notification point at
            // the same PendingIntent carrying the latest extras.
            pendingIntent = PendingIntent.getActivity(this, 0, resIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder =
                    new NotificationCompat.Builder(this, CHANNEL_ID)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setSilent(false)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentIntent(pendingIntent)
                            .setContentInfo(getString(R.string.app_name))
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo))
                            .setColor(getColor(R.color.colorPrimary))
                            .setLights(Color.RED, 1000, 300)
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .setNumber(++numMessages)
                            .setChannelId(CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher_round);
            try {
                // An empty string means the push carried no picture, since onMessageReceived
                // stores a missing image as "".
                if (!"".equals(image)) {
                    URL url = new URL(image);
                    URLConnection connection = url.openConnection();
                    InputStream is = connection.getInputStream();
                    Bitmap bitmap;
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(body));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Default importance keeps this channel less intrusive than the voice channel,
                // while the builder plays the default notification sound on older versions.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(CHANNEL_DESC);
                notificationChannel.setShowBadge(true);
                notificationChannel.canShowBadge();
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Same id 0 as the voice path, so either kind of notification replaces the other.
            notificationManager.notify(0, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onNewToken(String token) {
        if (AppConfig.LOG)
            Log.e("TOKEN", "New token received");
        // The token ends up in the session twice, here and inside storeRegIdInPref, and also in
        // the ah_firebase preferences under regId.
        sessionManager.setRegID(token);
        storeRegIdInPref(token);
        sendRegistrationToServer(token);
        // The local broadcast reaches only receivers inside this app that registered for the
        // registrationComplete action; the token travels in the "token" extra.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        sendRegistrationToServer(token);
    }

    public final void sendRegistrationToServer(final String token) {
    }

    public final void storeRegIdInPref(String token) {
        // commit writes synchronously, so the token is saved before this returns.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
        // A separate SessionManager is created here, so this method also works when called without
        // the service's own session.
        new SessionManager(getApplicationContext()).setRegID(token);
    }
}
