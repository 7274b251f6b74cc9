package com.talbelor.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbelor.R;
import com.talbelor.config.AppConfig;

/**
 * The plain screen for pages the app opens whose content nothing in it describes: a toolbar with
 * the page's title and a back arrow, and the values its caller handed it.
 */
public class ToolbarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        Bundle extras = getIntent().getExtras();
        String title = extras != null ? extras.getString(AppConfig.TITLE) : null;
        toolbar.setTitle(title != null ? title : getTitle());
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(v -> finish());
        StringBuilder text = new StringBuilder();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!AppConfig.TITLE.equals(key) && value != null && !value.toString().isEmpty()) {
                    text.append(key).append(": ").append(value).append('\n');
                }
            }
        }
        ((TextView) findViewById(R.id.content)).setText(text.toString().trim());
    }
}
