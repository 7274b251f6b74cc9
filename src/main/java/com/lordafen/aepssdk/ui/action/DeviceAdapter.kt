/*
 * Lists scanner names from a list of Device, one aeps_item_device row each, and passes the tapped
 * device to OnDeviceItemClickListener. The class is open so the authenticate screen's adapter
 * reuses these rows and this binding.
 */
package com.lordafen.aepssdk.ui.action

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.Device

/** One row per scanner name; a tap hands the device to the listener. */
open class DeviceAdapter(
    context: Context?,
    private val devices: List<Device>,
    private val listener: OnDeviceItemClickListener
) : RecyclerView.Adapter<DeviceAdapter.ViewHolder>() {

    interface OnDeviceItemClickListener {
        fun onDeviceSelected(device: Device)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val deviceName: TextView = view.findViewById(R.id.deviceName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.aeps_item_device, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = devices[position]
        holder.deviceName.text = device.device_name
        // The click listener is set anew on each bind, so a recycled row reports the device it now
        // shows.
        holder.itemView.setOnClickListener { listener.onDeviceSelected(device) }
    }

    /**
     * The list is fixed for the adapter's life; no method here replaces it.
     */
    override fun getItemCount(): Int = devices.size
}
