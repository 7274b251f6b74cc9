package com.talbelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.model.OperatorBean;
import com.talbelor.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The operator picker: the enabled operators (Constant.OP) of the service type SELECTTYPE, under
 * the TITLE. Opened by a recharge screen (the prepaid screen, or FIELD1 "1"), it hands the chosen
 * operator back through AppConfig.OPSELECTLISTENER.onUpdate(session, null, code, circle, icon) and
 * closes; the prepaid screen gets "null" as the circle (it keeps the one it looked up), the others
 * get the operator's name. Opened from a home tile, it opens that service's screen with the chosen
 * operator: DthActivity for DTH, the plain DyanmicActivity for the other services.
 */
public class OperatorsSelectActivity extends AppCompatActivity {

    public static final String TAG = "OperatorsSelectActivity";
    public Context CONTEXT;
    public SessionManager session;
    public String TITLE = "", SELECTTYPE = "", FIELD1 = "";
    public List<OperatorBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operators_select);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            TITLE = extras.getString(AppConfig.TITLE, "");
            SELECTTYPE = extras.getString(AppConfig.SELECTTYPE, "");
            FIELD1 = extras.getString(AppConfig.FIELD1, "");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(TITLE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(v -> finish());

        for (OperatorBean bean : Constant.OP) {
            if (bean.getProvidertype().equals(SELECTTYPE) && bean.getIsenabled().equals("true")) {
                list.add(bean);
            }
        }

        ListView oplist = findViewById(R.id.oplist);
        oplist.setEmptyView(findViewById(R.id.empty));
        oplist.setAdapter(new OperatorAdapter());
        oplist.setOnItemClickListener((parent, view, position, id) -> select(list.get(position)));
    }

    public void select(OperatorBean bean) {
        if (FIELD1.equals("1") || SELECTTYPE.equals(AppConfig.Prepaid)) {
            String circle = SELECTTYPE.equals(AppConfig.Prepaid) ? "null" : bean.getProvidername();
            AppConfig.OPSELECTLISTENER.onUpdate(session, null, bean.getProvidercode(), circle, bean.getProvidericon());
        } else {
            Intent intent = new Intent(CONTEXT, SELECTTYPE.equals(AppConfig.DTH) ? DthActivity.class : DyanmicActivity.class);
            intent.putExtra(AppConfig.TITLE, TITLE);
            intent.putExtra(AppConfig.SELECTTYPE, SELECTTYPE);
            intent.putExtra(AppConfig.OPCODE, bean.getProvidercode());
            intent.putExtra(AppConfig.OPICON, bean.getProvidericon());
            intent.putExtra(AppConfig.OPNAME, bean.getProvidername());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        }
        finish();
    }

    /** The rows: operator icon and name. */
    public class OperatorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(CONTEXT).inflate(R.layout.operator_item, parent, false);
            OperatorBean bean = list.get(position);
            ((TextView) view.findViewById(R.id.op_name)).setText(bean.getProvidername());
            ImageView icon = view.findViewById(R.id.op_icon);
            if (!bean.getProvidericon().isEmpty()) {
                Picasso.get().load(bean.getProvidericon()).into(icon);
            }
            return view;
        }
    }
}
