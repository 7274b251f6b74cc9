/*
 * Feeds a RecyclerView with one aeps_item_bank row per Bank, showing bank_name over
 * bank_sort_name, and reports the tapped row's bank through OnBankItemClickListener. The shown
 * list can be swapped at any time through updateBanks, which redraws every row.
 */
package com.lordafen.aepssdk.ui.action

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.Bank

/** One row per bank (name and short name); a tap hands the bank to the listener. */
class BankAdapter(
    context: Context?,
    private var banks: List<Bank>,
    private val listener: OnBankItemClickListener
) : RecyclerView.Adapter<BankAdapter.ViewHolder>() {

    interface OnBankItemClickListener {
        fun onBankSelected(bank: Bank)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bankName: TextView = view.findViewById(R.id.bankName)
        val bankSortName: TextView = view.findViewById(R.id.bankSortName)
    }

    /** Shows the given banks in place of the current ones. */
    @SuppressLint("NotifyDataSetChanged")
    fun updateBanks(banks: List<Bank>) {
        // The adapter keeps the caller's list itself; notifyDataSetChanged then rebinds all rows,
        // since no per-item change is known.
        this.banks = banks
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.aeps_item_bank, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, so the index needs no range
        // check.
        val bank = banks[position]
        holder.bankName.text = bank.bank_name
        holder.bankSortName.text = bank.bank_sort_name
        // The listener captures this row's bank on every bind, so a recycled holder reports the
        // bank it now shows.
        holder.itemView.setOnClickListener { listener.onBankSelected(bank) }
    }

    override fun getItemCount(): Int = banks.size
}
