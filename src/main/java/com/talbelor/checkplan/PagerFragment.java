/*
 * Builds one tab of plans. onCreateView reads the "type" argument, keeps only the entries of
 * plans() with that type, and shows them in a RecyclerView through TariffAdapter. A tap looks up
 * the row at the tapped position in that same filtered list and hands it to select().
 * DthPagerFragment overrides only plans() and select(), so both screens share the filtering and
 * the touch handling.
 */
package com.talbelor.checkplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbelor.R;
import com.talbelor.config.AppConfig;
import com.talbelor.listener.RecyclerTouchListener;
import com.talbelor.plan.adapters.TariffAdapter;
import com.talbelor.plan.planutils.PlanConstant;
import com.talbelor.plan.planutils.TariffBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the mobile plans: the PlanConstant.TARIFFS_MOBILE entries of the tab's "type"
 * argument. A tapped plan goes back to the prepaid screen through AppConfig.SELECTLISTENER_MOBILE.
 */
public class PagerFragment extends Fragment {

    /**
     * Rebuilt on each onCreateView before the adapter is made, so the adapter and the tap handler
     * read one list and a row position indexes straight into it.
     */
    public List<TariffBean> list = new ArrayList<>();
    public String type = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan, container, false);
        if (getArguments() != null) {
            // Without arguments, or without a "type" key, the tab keeps "" and shows only the
            // plans whose type is "".
            type = getArguments().getString("type", "");
        }
        list = new ArrayList<>();
        for (TariffBean bean : plans()) {
            if (bean.getType().equals(type)) {
                list.add(bean);
            }
        }
        RecyclerView recyclerView = view.findViewById(R.id.plan_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new TariffAdapter(list));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                select(list.get(position));
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return view;
    }

    /** The plan list this tab reads. */
    protected List<TariffBean> plans() {
        return PlanConstant.TARIFFS_MOBILE;
    }

    /** Hands the chosen plan's amount to the screen. */
    protected void select(TariffBean bean) {
        // The mobile listener gets the tab type as its third argument; DthPagerFragment passes it
        // as the second instead. The listener is called with no null check, so it must be set
        // before a plan can be tapped.
        AppConfig.SELECTLISTENER_MOBILE.onSelect(bean.getAmount(), "", type);
    }
}
