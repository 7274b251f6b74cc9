/*
 * Shows one pushed notice taken from the intent extras or, when the extras bring no title, asks
 * the server for the user's list and shows it in a ListView. onCreate fills the single-notice
 * views first; showList runs only in the empty case. Its callback reads the rows from the shared
 * Constant.NOTIFICATIONS rather than from the reply itself.
 */
package com.talbelor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.requestmanager.NotificationListRequest;
import com.talbelor.utils.Constant;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * The plain screen a push notification opens: a toolbar with a back arrow, and the pushed title,
 * body, time and image that MyFirebaseMessagingService put as the extras "title", "body", "time"
 * and "icon". Opened without a notice (the shell's bell), it lists the user's notifications from
 * the server.
 */
public class NotificationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_notifications));
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Each extra falls back to an empty string when the bundle is missing, the key is absent
        // or its value is null, so the checks below need no null tests.
        Bundle extras = getIntent().getExtras();
        String title = extras != null ? extras.getString("title", "") : "";
        String body = extras != null ? extras.getString("body", "") : "";
        String time = extras != null ? extras.getString("time", "") : "";
        String icon = extras != null ? extras.getString("icon", "") : "";

        ((TextView) findViewById(R.id.notification_title)).setText(title.isEmpty() ? getString(R.string.no_notifications) : title);
        ((TextView) findViewById(R.id.notification_body)).setText(body);
        ((TextView) findViewById(R.id.notification_time)).setText(time);
        ImageView image = findViewById(R.id.notification_icon);
        // Without an image URL the view is removed from the layout instead of left blank; any
        // other value is handed to Picasso, which loads it into the view.
        if (icon.isEmpty()) {
            image.setVisibility(View.GONE);
        } else {
            Picasso.get().load(icon).into(image);
        }
        // An empty title marks an opening without a notice, the same test that put the
        // no-notifications text into the title view.
        if (title.isEmpty()) showList();
    }

    /** The user's notifications, newest first; the server marks them read ("list"). */
    private void showList() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, new SessionManager(this).getUSER_API_TOKEN());
        params.put(AppConfig.TYPE, "list");
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        NotificationListRequest.getInstance(this).serverRequest((code, msg) -> {
            // Only code "ND" with at least one row swaps the notice for the list; any other code,
            // or an empty list, leaves the no-notifications text showing.
            if (code.equals("ND") && !Constant.NOTIFICATIONS.isEmpty()) {
                findViewById(R.id.notification_notice).setVisibility(View.GONE);
                ListView list = findViewById(R.id.notification_list);
                list.setVisibility(View.VISIBLE);
                // SimpleAdapter maps each row's "title", "body" and "time" keys, in that order, to
                // the three text views of item_notification.
                list.setAdapter(new SimpleAdapter(this, Constant.NOTIFICATIONS, R.layout.item_notification,
                        new String[]{"title", "body", "time"},
                        new int[]{R.id.notification_title, R.id.notification_body, R.id.notification_time}));
            }
        }, AppConfig.NOTIFICATIONS_V2_URL, params);
    }
}
