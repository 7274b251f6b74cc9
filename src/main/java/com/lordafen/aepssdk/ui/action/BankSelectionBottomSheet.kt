/*
 * Shows the application's bank list in a full-height bottom sheet, narrows it as the user types,
 * and reports the bank the user taps. onCreateView inflates the layout and binds the view fields,
 * then onViewCreated builds the adapter, wires the close button and search, and opens the sheet
 * fully expanded. Each search edit rebuilds a filtered list from the full bank list and hands it
 * to the adapter. A tap comes back through the adapter's callback, dismisses the sheet and passes
 * the bank to the registered listener or the host activity.
 */
package com.lordafen.aepssdk.ui.action

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.Bank
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.util.Locale
import kotlin.text.Charsets

class BankSelectionBottomSheet : BottomSheetDialogFragment(), BankAdapter.OnBankItemClickListener {

    /**
     * Callback that receives the bank chosen in this sheet.
     */
    interface OnBankSelectionListener {
        fun onBankSelected(bank: Bank)
    }

    // Binding elements.
    lateinit var root: View

    lateinit var bankAdapter: BankAdapter

    /**
     * Full unfiltered list from AepsApplication; every search filters this list, not the previous
     * result.
     */
    lateinit var banks: List<Bank>
    lateinit var filteredBanks: List<Bank>

    lateinit var onBankSelectionListener: OnBankSelectionListener

    // BottomSheet States.
    lateinit var bottomSheetBehavior : BottomSheetBehavior<LinearLayout>

    lateinit var close: ImageView

    // Bank Selection Bottom Sheet.
    lateinit var bankSelectionBottomSheet: LinearLayout

    // Bank Search Names.
    lateinit var bankNameSearchTextField: TextInputLayout

    // Banks To Be Displayed.
    lateinit var bankRecyclerView : RecyclerView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Keeps the keyboard up as soon as the dialog opens, so the user can type a search
        // straight away.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Binds the lateinit view fields here because onViewCreated reads all of them and would
        // throw if any were still unset.
        root = layoutInflater.inflate(R.layout.aeps_fragment_bank_selection_bottom_sheet, container, false)
        bankSelectionBottomSheet = root.findViewById(R.id.bankSelectionBottomSheet)
        close = root.findViewById(R.id.close)
        bankNameSearchTextField = root.findViewById(R.id.bankNameSearchTextField)
        bankRecyclerView = root.findViewById(R.id.bankRecyclerView)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before setupSearch, because filter reads banks and bankAdapter, which are only
        // assigned here.
        setupRecyclerView()

        // Close on Click Of Closing Button.
        close.setOnClickListener {
            dismiss()
        }

        setupSearch()

        // Set Bottom Sheet Height.
        val layoutParams = bankSelectionBottomSheet.layoutParams
        // Sets the layout height, peek height and expanded state to the full display height in
        // pixels, so the sheet opens at full height instead of a partial peek.
        layoutParams.height = screenHeight
        bankSelectionBottomSheet.layoutParams = layoutParams
        bottomSheetBehavior = BottomSheetBehavior.from(bankSelectionBottomSheet)
        bottomSheetBehavior.peekHeight = screenHeight
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Must be called before the user can pick a bank. A sheet the system rebuilt has no listener,
     * and onBankSelected tells the host activity instead when it is an OnBankSelectionListener.
     */
    fun setBankListener(onBankSelectionListener: OnBankSelectionListener) {
        this.onBankSelectionListener = onBankSelectionListener
    }

    fun setupRecyclerView() {
        banks = AepsApplication.getInstance().banks
        val layoutManager = LinearLayoutManager(context)
        // Passes this fragment as the click listener, so taps on a row reach onBankSelected.
        this.bankAdapter = BankAdapter(context, banks, this)
        bankRecyclerView.setLayoutManager(layoutManager)
        bankRecyclerView.setAdapter(bankAdapter)
    }

    fun setupSearch() {
        bankNameSearchTextField.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing.
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Do nothing.
            }

            override fun afterTextChanged(s: Editable?) {
                // Filters again from the full list on every edit, so deleting characters brings
                // back banks that an earlier query hid.
                filter(s.toString())
            }

        })
    }

    // Helper functions.
    // Load banks from JSON Asset File.
    fun fetchBanksFromAsset(): List<Bank> {
        var json: String?
        try {
            // Reads the whole asset into a buffer sized by available() and decodes it as UTF-8;
            // any IOException yields an empty list.
            val inputStream: InputStream = requireActivity().getAssets().open("bank.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return ArrayList()
        }
        // The TypeToken keeps the generic List<Bank> type, so Gson builds Bank objects rather than
        // untyped maps.
        val bankType: Type = object : TypeToken<List<Bank?>?>() {}.getType()
        return Gson().fromJson(json, bankType)
    }

    @SuppressLint("DefaultLocale")
    fun filter(text: String) {
        var filteredBanks: MutableList<Bank> = ArrayList()
        for (bank in banks) {
            // Case-insensitive substring match on either name, in the default locale; for example,
            // the query "nat" keeps a bank named "National Bank".
            if (bank.bank_name.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault())) ||
                bank.bank_sort_name.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))) {
                filteredBanks.add(bank)
            }
        }
        bankAdapter.updateBanks(filteredBanks)
    }

    /**
     * Read again on each access from the system display metrics.
     */
    val screenHeight: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    /**
     * Dismisses before notifying.
     */
    override fun onBankSelected(bank: Bank) {
        // Dismisses first, then notifies. It uses the set listener if there is one, otherwise the
        // activity if it implements the interface; if neither applies, the selection goes nowhere.
        dismiss()
        (if (::onBankSelectionListener.isInitialized) onBankSelectionListener else activity as? OnBankSelectionListener)?.onBankSelected(bank)
    }

    companion object {
        /**
         * Returns a sheet with no listener; call setBankListener before the user can tap a bank.
         */
        fun newInstance(): BankSelectionBottomSheet = BankSelectionBottomSheet()
    }
}
