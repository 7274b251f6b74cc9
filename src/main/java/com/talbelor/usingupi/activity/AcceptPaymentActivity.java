package com.talbelor.usingupi.activity;

import com.talbelor.activity.ToolbarActivity;

/** The plain screen (see ToolbarActivity): the app opens it, nothing in it describes its content. */
public class AcceptPaymentActivity extends ToolbarActivity {
}
