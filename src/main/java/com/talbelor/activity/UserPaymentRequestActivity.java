package com.talbelor.activity;

/** The plain screen (see ToolbarActivity): the app opens it, nothing in it describes its content. */
public class UserPaymentRequestActivity extends ToolbarActivity {
}
