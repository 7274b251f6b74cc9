package com.talbelor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbelor.R;
import com.squareup.picasso.Picasso;

/**
 * The plain screen a push notification opens: a toolbar with a back arrow, and the pushed title,
 * body, time and image that MyFirebaseMessagingService put as the extras "title", "body", "time"
 * and "icon".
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

        Bundle extras = getIntent().getExtras();
        String title = extras != null ? extras.getString("title", "") : "";
        String body = extras != null ? extras.getString("body", "") : "";
        String time = extras != null ? extras.getString("time", "") : "";
        String icon = extras != null ? extras.getString("icon", "") : "";

        ((TextView) findViewById(R.id.notification_title)).setText(title.isEmpty() ? getString(R.string.no_notifications) : title);
        ((TextView) findViewById(R.id.notification_body)).setText(body);
        ((TextView) findViewById(R.id.notification_time)).setText(time);
        ImageView image = findViewById(R.id.notification_icon);
        if (icon.isEmpty()) {
            image.setVisibility(View.GONE);
        } else {
            Picasso.get().load(icon).into(image);
        }
    }
}
