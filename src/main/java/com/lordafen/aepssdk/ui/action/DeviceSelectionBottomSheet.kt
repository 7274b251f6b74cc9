/*
 * Lets the user pick a device from a full-height bottom sheet that lists the entries of the
 * bundled device.json asset. When the view is created, the asset is parsed with Gson into Device
 * objects and handed to DeviceAdapter, with this sheet registered as the adapter's click listener.
 * A tap comes back through onDeviceSelected, which closes the sheet and passes the device to the
 * listener that was set or, failing that, to the host activity. The close icon only dismisses the
 * sheet and reports nothing.
 */
package com.lordafen.aepssdk.ui.action

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.Device
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException

class DeviceSelectionBottomSheet : BottomSheetDialogFragment(),
    DeviceAdapter.OnDeviceItemClickListener {

    lateinit var root: View
    lateinit var deviceSelectionBottomSheet: LinearLayout
    lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    lateinit var close: ImageView
    lateinit var deviceRecyclerView: RecyclerView
    lateinit var deviceAdapter: DeviceAdapter
    /**
     * Set through setDeviceListener. A sheet the system rebuilt has none, and tells the host
     * activity instead when it is an OnDeviceSelectionListener.
     */
    lateinit var onDeviceSelectionListener: OnDeviceSelectionListener

    companion object {
        fun newInstance(): DeviceSelectionBottomSheet {
            return DeviceSelectionBottomSheet()
        }
    }

    // Reads the device list bundled in the app assets; an empty list if the asset can't be read.
    fun fetchDevicesFromAsset(): List<Device> {
        val json: String
        try {
            val inputStream = requireActivity().assets.open("device.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
            return arrayListOf()
        }
        val listType = object : TypeToken<List<Device>>() {}.type
        // The anonymous TypeToken subclass keeps the generic List<Device> type, so Gson builds
        // Device objects rather than untyped maps.
        return Gson().fromJson(json, listType)
    }

    fun getScreenHeight(): Int {
        // System resources give the full display height, not this window's height; for example,
        // 2340 on a 1080x2340 screen. This value becomes the peek height below.
        return Resources.getSystem().getDisplayMetrics().heightPixels
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = layoutInflater.inflate(R.layout.aeps_fragment_device_selection_bottom_sheet, container, false)
        deviceSelectionBottomSheet = root.findViewById<LinearLayout>(R.id.bankSelectionBottomSheet)
        close = root.findViewById<ImageView>(R.id.close)
        deviceRecyclerView = root.findViewById(R.id.bankRecyclerView)
        return root
    }

    /**
     * Dismisses first, then reports the device. If no listener was set and the activity does not
     * implement the interface, the selection is dropped silently.
     */
    override fun onDeviceSelected(device: Device) {
        this.dismiss()
        (if (::onDeviceSelectionListener.isInitialized) onDeviceSelectionListener else activity as? OnDeviceSelectionListener)?.onDeviceSelected(device)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs here, not in onCreateView, because it needs deviceRecyclerView already looked up
        // and an attached activity to read the asset.
        setupRecyclerView()
        close.setOnClickListener {
            dismiss()
        }
        bottomSheetBehavior = BottomSheetBehavior.from(deviceSelectionBottomSheet)
        // Setting the peek height to the whole screen height and the state to expanded makes the
        // sheet open at full height instead of part way.
        bottomSheetBehavior.peekHeight = getScreenHeight()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Call this on each new instance before a device can be tapped. Otherwise only the fallback to
     * the activity will receive the selection.
     */
    fun setDeviceListener(onDeviceSelectionListener: OnDeviceSelectionListener) {
        this.onDeviceSelectionListener = onDeviceSelectionListener
    }

    fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        // The asset is read and parsed again on every call, and this sheet is passed in as the
        // item click listener.
        deviceAdapter = DeviceAdapter(context, fetchDevicesFromAsset(), this)
        deviceRecyclerView.layoutManager = layoutManager
        deviceRecyclerView.adapter = deviceAdapter
    }

    interface OnDeviceSelectionListener {
        fun onDeviceSelected(device: Device)
    }
}
