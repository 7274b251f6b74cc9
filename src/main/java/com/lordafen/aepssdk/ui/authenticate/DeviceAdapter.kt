package com.lordafen.aepssdk.ui.authenticate

import android.content.Context
import com.lordafen.aepssdk.data.Device

/** AuthenticateActivity's scanner list: the same rows as the device sheet's adapter. */
class DeviceAdapter(
    context: Context,
    devices: MutableList<Device>,
    listener: OnDeviceItemClickListener
) : com.lordafen.aepssdk.ui.action.DeviceAdapter(context, devices, listener) {

    interface OnDeviceItemClickListener : com.lordafen.aepssdk.ui.action.DeviceAdapter.OnDeviceItemClickListener
}
