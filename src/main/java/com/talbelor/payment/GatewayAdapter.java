/*
 * Shows payment gateway rows in a RecyclerView, each with an icon, a name and an optional
 * description. The row whose id equals its selectedId also gets a tick and the balance text. The
 * constructor keeps the given list itself as the live data and copies its starting items into a
 * second list. filter replaces the live list's contents and redraws every row. Errors during
 * binding are logged to Crashlytics instead of being thrown.
 */
package com.talbelor.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talbelor.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class GatewayAdapter extends RecyclerView.Adapter<GatewayAdapter.MyViewHolder> {

    public static final String TAG = "GatewayAdapter";
    public final Context CONTEXT;
    /**
     * The live rows, used by both binding and getItemCount; this is the caller's list object
     * itself.
     */
    public List<PaymentTabBean> GATEWAY_LIST;
    /**
     * Balance text, shown only on the selected row.
     */
    public String BAL = "";
    public LayoutInflater LAYOUT_INFLATER;
    /**
     * Snapshot of the rows given at construction, which filter leaves unchanged.
     */
    public List<PaymentTabBean> ARRAY_LIST;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gateway_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        try {
            if (GATEWAY_LIST.size() > 0) {

                holder.upi_img.setImageResource(GATEWAY_LIST.get(position).getIcon());
                holder.text.setText(GATEWAY_LIST.get(position).getName());

                // An empty description hides the view so the row collapses; a null description
                // throws, and the catch below records it.
                if (GATEWAY_LIST.get(position).getDescription().length() > 0) {
                    holder.text_desc.setVisibility(View.VISIBLE);
                    holder.text_desc.setText(GATEWAY_LIST.get(position).getDescription());
                } else {
                    holder.text_desc.setVisibility(View.GONE);
                }

                // Every bean from getUPIList carries the same selectedId.
                // Only the matching row shows the tick and the balance.
                if (GATEWAY_LIST.get(position).getId() == GATEWAY_LIST.get(position).getSelectedId()) {
                    holder.upi_check.setVisibility(View.VISIBLE);
                    holder.upi_balance.setText(BAL);
                } else {
                    // INVISIBLE rather than GONE keeps the tick's space, so ticked and unticked
                    // rows line up.
                    holder.upi_check.setVisibility(View.INVISIBLE);
                    // Holders are recycled, so the balance a previously selected row showed must
                    // be cleared here.
                    holder.upi_balance.setText("");
                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Counts the live list, so the count follows whatever filter last put in it.
        return GATEWAY_LIST.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView upi_img, upi_check;
        public TextView text, text_desc, upi_balance;

        public MyViewHolder(View view) {
            super(view);

            upi_img = view.findViewById(R.id.upi_img);
            text = view.findViewById(R.id.text);
            text_desc = view.findViewById(R.id.text_desc);
            upi_check = view.findViewById(R.id.upi_check);
            upi_balance = view.findViewById(R.id.upi_balance);
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    public void filter(List<PaymentTabBean> gatewayList) {

        try {
            // GATEWAY_LIST is the list passed to the constructor, so clearing it also empties the
            // caller's list.
            GATEWAY_LIST.clear();
            if (gatewayList.size() > 0) {
                GATEWAY_LIST.addAll(gatewayList);
            }
            // Every row is rebound because no per-item changes are tracked.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public GatewayAdapter(Context mContext, List<PaymentTabBean> gatewayList, String bal) {

        this.CONTEXT = mContext;
        this.GATEWAY_LIST = gatewayList;
        this.BAL = bal;
        // Copies the item references into a new list, so later changes to GATEWAY_LIST do not
        // reach ARRAY_LIST.
        ARRAY_LIST = new ArrayList<>();
        ARRAY_LIST.addAll(GATEWAY_LIST);
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
}
