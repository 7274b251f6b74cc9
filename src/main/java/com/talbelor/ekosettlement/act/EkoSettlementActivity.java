package com.talbelor.ekosettlement.act;

import com.talbelor.activity.ToolbarActivity;

/** The plain screen (see ToolbarActivity): the app opens it, nothing in it describes its content. */
public class EkoSettlementActivity extends ToolbarActivity {
}
