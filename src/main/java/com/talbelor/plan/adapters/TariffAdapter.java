/*
 * Binds a plan list to plan_item rows. Each row shows the rupee sign before the amount, then the
 * validity and description of the TariffBean at its position. The adapter shows the list it was
 * given, not a copy, so a caller that changes the list must notify the adapter.
 */
package com.talbelor.plan.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talbelor.R;
import com.talbelor.config.AppConfig;
import com.talbelor.plan.planutils.TariffBean;

import java.util.List;

/** The rows of one plan tab: amount, validity and what the plan gives. */
public class TariffAdapter extends RecyclerView.Adapter<TariffAdapter.MyViewHolder> {

    /**
     * Public and shared with the caller. getItemCount reads its size, and onBindViewHolder indexes
     * into it.
     */
    public List<TariffBean> list;

    public TariffAdapter(List<TariffBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while still using
        // the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TariffBean bean = list.get(position);
        // Amount is text, so the sign is joined as a string: amount "199" shows as the rupee sign
        // followed by 199.
        holder.amount.setText(AppConfig.RUPEE_SIGN + bean.getAmount());
        holder.validity.setText(bean.getValidity());
        holder.desc.setText(bean.getDesc());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three text views once per row view, so binding only sets text.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView amount, validity, desc;

        public MyViewHolder(View view) {
            super(view);
            amount = view.findViewById(R.id.plan_amount);
            validity = view.findViewById(R.id.plan_validity);
            desc = view.findViewById(R.id.plan_desc);
        }
    }
}
