/*
 * Runs a fingerprint-based authentication and sends the captured result to a server. The user
 * picks a scanner from a list read from a bundled JSON asset. The matching device-service app must
 * be installed, or its store page is opened. Then two chained external intents run: an info step
 * that checks the device and builds capture options, and a capture step whose PID XML is posted
 * with Volley. Shared state ties the steps together: deviceName must be set by onDeviceSelected
 * before the info result arrives, and spKey from the radio buttons goes into the request URL.
 */
package com.lordafen.aepssdk.ui.authenticate

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.CaptureResponse
import com.lordafen.aepssdk.data.Device
import com.lordafen.aepssdk.data.DeviceInfo
import com.lordafen.aepssdk.data.Provider
import com.lordafen.aepssdk.ui.action.ResponseDisplayDialog
import com.lordafen.aepssdk.util.Constants
import com.lordafen.aepssdk.util.config.AepsConfiguration
import com.lordafen.aepssdk.util.xml.FormXML
import com.lordafen.aepssdk.util.xml.SplitXML
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream

/**
 * The activity is also the adapter's click listener, so a tap in the device list calls
 * onDeviceSelected here.
 */
class AuthenticateActivity : AppCompatActivity(), DeviceAdapter.OnDeviceItemClickListener {

    var deviceInfo: DeviceInfo? = null
    /**
     * Empty until a device is tapped; it is compared against scanner string resources both when
     * picking the service package and when building the capture options.
     */
    var deviceName: String = ""
    /**
     * Sent as the sp_key query parameter; the initial value matches what the radio_aeps button
     * assigns.
     */
    var spKey: String = "WAP"

    lateinit var rootLayout: ConstraintLayout
    lateinit var aepsConfiguration: AepsConfiguration

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aeps_authenticate)
        // Fetched once; provider, domain, retailer token and aadhar number are all read from it
        // later.
        aepsConfiguration = AepsApplication.getInstance().fetchAepsConfiguration()
        // Only the last four characters are shown; if retailerDetail or aadharNumber is null,
        // Kotlin's string concatenation renders the text "null" after the mask.
        findViewById<TextView>(R.id.tvAadharNumber).text =
            "xxxx xxxx "+aepsConfiguration.retailerDetail?.aadharNumber?.takeLast(4)
        rootLayout = findViewById(R.id.parent)

        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }

        val adapter = DeviceAdapter(this, fetchDeviceFromAsset(), this)
        findViewById<RecyclerView>(R.id.rvDeviceList).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    /**
     * Reads the whole asset into one buffer and lets Gson turn the JSON array into Device objects;
     * an IOException yields an empty list, so the screen shows no devices.
     */
    fun fetchDeviceFromAsset(): MutableList<Device> {
        return try {
            val inputStream: InputStream = baseContext.assets.open("device.json")
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer)
            // An anonymous TypeToken subclass keeps the generic list type at runtime, which Gson
            // needs because generics are erased.
            val deviceListType = object : TypeToken<MutableList<Device?>?>() {}.type
            Gson().fromJson(json, deviceListType)
        } catch (ex: IOException) {
            ex.printStackTrace()
            mutableListOf()
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that exception is the
     * only "not installed" signal used here.
     */
    fun isAppInstalled(context: Context, packageName:String): Boolean {
        return try {
            val pm = context.packageManager
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Registered in a property initializer, which runs while the activity is constructed and so
     * before it starts, as registerForActivityResult requires; only RESULT_OK results are handled,
     * and a cancelled step is ignored without a message.
     */
    val scanInfoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent: Intent? = result.data
            val dnc = intent?.getStringExtra("DNC")
            val dnr = intent?.getStringExtra("DNR")
            val deviceInfoXml = intent?.getStringExtra("DEVICE_INFO")
            val rdServiceInfo = intent?.getStringExtra("RD_SERVICE_INFO")

            // An empty message means no failure; each failed check below sets a message, and it is
            // shown once at the end.
            var errorMessage = ""
            // Only the presence of the DNC or DNR extra matters, not its value; DNC is checked
            // first, so a result carrying both reports "not connected".
            if (dnc != null) {
                errorMessage = "Device not connected"
            } else if (dnr != null) {
                errorMessage = "Device not registered"
            } else {
                if (!rdServiceInfo.isNullOrEmpty()) {
                    // A null parse result is treated the same as a disconnected device.
                    val rdServiceInfos = SplitXML().splitRDServiceInfo(rdServiceInfo)
                    if (rdServiceInfos != null) {
                        ///  deviceInfo check
                        if (isValidString(deviceInfoXml)) {
                            deviceInfo = SplitXML().splitDeviceInfo(deviceInfoXml)
                            // The FormXML output is used only when deviceName matches none of the
                            // scanner branches below.
                            var pidOption = ""
                            val formXML = FormXML().apply {
                                fCount = "1"
                                fType = "0"
                                format = "0"
                                posh = "1"
                                timeout = "15000"
                                wadh = ""
                                env = "P"
                            }
                            pidOption = formXML.formCaptureRequestXML()
                            // Each branch compares against a string resource at runtime, and the
                            // first match replaces pidOption with fixed XML; the fType expression
                            // in each template evaluates to 2.
                            when (deviceName) {
                                getString(R.string.aeps_scanner_mantra) -> {
                                    pidOption = """<PidOptions ver="1.0"><Opts env="P" fCount="1" fType="${1 + 1}" iCount="0" format="0" pidVer="2.0" timeout="15000" posh="UNKNOWN"  /></PidOptions>"""
                                }
                                getString(R.string.aeps_scanner_evolute) -> {
                                    pidOption = """<?xml version="1.0" encoding="UTF-8" standalone="yes"?><PidOptions ver ="1.0"><Opts env="P" fCount="1" fType="${1 + 1}" iCount="1" iType="0" pCount="1" pType="0" format="0" pidVer="2.0" timeout="10000" otp="" wadh="" posh="UNKNOWN"/><Demo></Demo><CustOpts><Param name="" value=""/> <Param name="Connection" value="Y"/></CustOpts></PidOptions>"""
                                }
                                getString(R.string.aeps_scanner_startek) -> {
                                    pidOption = """<?xml version="1.0" encoding="UTF-8" standalone="yes"?><PidOptions><Opts fCount="1" fType="${1 + 1}" iCount="0" iType="" pCount="0" pType="" format="0" pidVer="2.0" timeout="20000" otp="" env="P" wadh="" posh="UNKNOWN"/><Demo/><CustOpts><Param name="" value=""/></CustOpts></PidOptions>"""
                                }
                                getString(R.string.aeps_scanner_secugen) -> {
                                    pidOption = """<PidOptions ver="1.0"><Opts fCount="1" fType="${1 + 1}" format="0" timeout="10000" pidVer="2.0" posh="LEFT_THUMB"  /></PidOptions>"""
                                }
                                getString(R.string.aeps_scanner_morpho) -> {
                                    formXML.posh = "UNKNOWN"
                                    pidOption = """<PidOptions ver="1.0"><Opts env="P" fCount="1" fType="${1 + 1}" iCount="0" iType="" pCount="0" pType="" format="0" pidVer="2.0" timeout="10000" wadh="" posh="UNKNOWN" /><Demo></Demo><CustOpts><Param name="" value="" /></CustOpts></PidOptions>"""
                                }
                                getString(R.string.aeps_scanner_precision) -> {
                                    pidOption = """<PidOptions ver="1.0"><Opts env="P" fCount="1" fType="${1 + 1}" iCount="0" iType="" pCount="0" pType="" format="0" pidVer="2.0" timeout="10000" wadh="" posh="UNKNOWN" /><Demo></Demo><CustOpts><Param name="" value="" /></CustOpts></PidOptions>"""
                                }

                            }
                            // If pidOption is empty, no capture is launched and errorMessage stays
                            // empty, so nothing is shown.
                            if (pidOption.isNotEmpty()) {
                                val captureIntent = Intent().apply {
                                    action = Constants.CUSTOM_ACTION_CAPTURE_FINGERPRINT
                                    putExtra("PID_OPTIONS", pidOption)
                                }
                                // The capture result is delivered to captureDataLauncher.
                                captureDataLauncher.launch(captureIntent)
                            }
                        } else {
                            errorMessage = "Device info not found"
                        }
                    } else {
                        errorMessage = "Device not connected! Please confirm"
                    }
                } else {
                    errorMessage = "RD Info empty"
                }
            }

            if (errorMessage.isNotEmpty()) {
                Snackbar.make(rootLayout, errorMessage, Snackbar.LENGTH_LONG).show()
            }

        }
    }

    /**
     * Second step: the PID_DATA XML is parsed, and session key, hmac and pid data must all be
     * non-blank before anything is sent; otherwise the parser's errInfo is shown, and a null parse
     * result gives a generic retry message.
     */
    val captureDataLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent: Intent? = result.data
            val pidData = intent?.getStringExtra("PID_DATA")
            val captureResponse = SplitXML().splitCaptureResponse(pidData)
            if (captureResponse != null) {
                val captureSessionKey = captureResponse.sessionKey
                val captureHmac = captureResponse.hmac
                val captureData = captureResponse.piddata
                if (isValidString(captureSessionKey) && isValidString(captureHmac) && isValidString(captureData)) {
                    // raw must be set here, because nextProceedRequest sends only
                    // captureResponse.raw, not the separate fields.
                    captureResponse.raw = SplitXML.formatRawXml(pidData)
                    nextProceedRequest(captureResponse)
                } else {
                    Snackbar.make(rootLayout, captureResponse.errInfo, Snackbar.LENGTH_LONG).show()
                }
            } else {
                Snackbar.make(rootLayout, "Retry! Capture Failed", Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Returns true only when the service app for the selected scanner is installed; otherwise it
     * opens the store page and returns false, so the caller stops. If no app can handle the market
     * link, startActivity throws ActivityNotFoundException to the caller.
     */
    fun checkingAppInstallation():Boolean {
        val rdServicePackage = when (deviceName) {
            getString(R.string.aeps_scanner_mantra) -> {
                "com.mantra.rdservice"
            }
            getString(R.string.aeps_scanner_morpho) -> {
                "com.scl.rdservice"
            }
            getString(R.string.aeps_scanner_evolute) -> {
                "com.evolute.rdservice"
            }
            getString(R.string.aeps_scanner_precision) -> {
                "com.precision.pb510.rdservice"
            }
            getString(R.string.aeps_scanner_secugen) -> {
                "com.secugen.rdservice"
            }
            getString(R.string.aeps_scanner_startek) -> {
                "com.acpl.registersdk"
            }
            else -> {
                ""
            }
        }

        // The parentheses make the whole if-expression the returned value; the intent is started
        // inside apply before false is produced.
        return (if (!isAppInstalled(this, rdServicePackage)) {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=$rdServicePackage")
                startActivity(this)
            }
            false
        } else {
            true
        })

    }

    /**
     * Records the chosen device first, because both checkingAppInstallation and the later scan
     * result read deviceName.
     */
    override fun onDeviceSelected(device: Device) {
        deviceName = device.device_name
        try {
            if (spKey.isNotEmpty()) {
               if(checkingAppInstallation()) {
                   startCaptureFingerPrint()
               }
            } else {
                Snackbar.make(rootLayout, "Please select type AEPS | Aadhar Pay", Snackbar.LENGTH_LONG).show()
            }
        } catch (ex: ActivityNotFoundException) {
            Snackbar.make(rootLayout, ex.message.toString(), Snackbar.LENGTH_LONG).show()
            runCatching { checkingAppInstallation() }
        }
    }

    /**
     * Changes spKey only for a button that is now checked, so an unchecking event leaves the
     * previous value in place.
     */
    fun onRadioButtonClicked(view: View) {
        if (view is RadioButton) {
            val checked = view.isChecked
            when (view.getId()) {
                R.id.radio_aadhar_pay ->
                    if (checked) {
                        spKey = "WAPY"
                    }
                R.id.radio_aeps -> {
                    if (checked) {
                        spKey = "WAP"
                    }
                }
            }
        }
    }

    /**
     * First external step; a separate capture intent follows only after this info result passes
     * every check in scanInfoLauncher.
     */
    fun startCaptureFingerPrint() {
        val intent = Intent().apply {
            action = Constants.CUSTOM_ACTION_INFO_FINGERPRINT
        }
        scanInfoLauncher.launch(intent)
    }

    /**
     * Trims every character with code at or below a space, so control characters count as blank
     * too; for example, " \t" gives false, while " a " gives true.
     */
    fun isValidString(inputStr: String?): Boolean {
        return if (inputStr != null) {
            inputStr.trim { it <= ' ' }.isNotEmpty()
        } else {
            false
        }
    }

    /**
     * Turns the configured provider into the type query parameter; an unlisted provider sends an
     * empty type.
     */
    fun nextProceedRequest(captureResponse : CaptureResponse) {
        val providerType = when (aepsConfiguration.provider) {
            Provider.EKO -> {
                "eko"
            }
            Provider.INSTANTPAY -> {
                "instantpay"
            }
            Provider.PAYSPRINT -> {
                "paysprint"
            }
            Provider.PAYTM -> {
                "paytm"
            }
            Provider.FINGPAY -> {
                "fingpay"
            }
            Provider.LORDAFEN -> {
                "lordafen"
            }
            else -> {
                ""
            }
        }
        // If sslPinningConfiguration is null, the template inserts the text "null" as the host.
        val url: String = "https://${aepsConfiguration.sslPinningConfiguration?.domain}/ws/mobile/v5/aeps2fa?format=json&type=$providerType&sp_key=$spKey"

        // A new queue is created for each submission and stopped in both callbacks once the single
        // request finishes.
        val queue = Volley.newRequestQueue(this)
        // Body shape: apiToken at the top level, with latitude, longitude and the raw PID XML
        // nested under "request".
        val body = JSONObject()
        body.put("apiToken", aepsConfiguration.retailerDetail?.apiToken)

        val request = JSONObject()
        request.put("latitude", "18.5204")
        request.put("longitude", "73.8567")
        request.put("raw", captureResponse.raw)
        body.put("request", request)

        val jsonObjectRequest = JsonObjectRequest(Request.Method.POST, url, body,
            { response ->
                queue.stop()
                // On success the server's status text is shown, and this dialog's positive button
                // closes the activity.
                ResponseDisplayDialog.newInstance(response.getString("status")).apply {
                    listener = ResponseDialogListener(this@AuthenticateActivity)
                }.show(supportFragmentManager, "displayMessageDialog")

            }, { error ->
                queue.stop()
                // On failure the Volley error message is shown; its listener only dismisses the
                // dialog, so the user stays on the screen and can capture again.
                ResponseDisplayDialog.newInstance(error.message.toString()).apply {
                    listener = ResponseDialogErrorListener(this@AuthenticateActivity)
                }.show(supportFragmentManager, "displayMessageDialog")
            })
        // One attempt of up to 9000 ms and no retry, so a payment is not sent twice.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(9000, 0, 1f)
        queue.add(jsonObjectRequest)

    }

    /**
     * Holds the activity so that a positive click on the success dialog can finish it; a negative
     * click only closes the dialog.
     */
    internal class ResponseDialogListener(private val activity: AuthenticateActivity) : ResponseDisplayDialog.DialogListener {
        override fun onDialogPositiveClick(dialog: DialogFragment?) {
            activity.apply {
                finish()
            }
        }

        override fun onDialogNegativeClick(dialog: DialogFragment?) {
            dialog?.dismiss()
        }
    }

    /**
     * Both buttons only dismiss the dialog and never finish the activity, so a failed request
     * leaves the user free to try again.
     */
    internal class ResponseDialogErrorListener(private val activity: AuthenticateActivity) : ResponseDisplayDialog.DialogListener {
        override fun onDialogPositiveClick(dialog: DialogFragment?) {
            dialog?.dismiss()
        }

        override fun onDialogNegativeClick(dialog: DialogFragment?) {
            dialog?.dismiss()
        }
    }

    companion object {
        /**
         * Builds an explicit intent for this activity and also sets a fixed action string on it.
         */
        fun start(context: Context) = context.startActivity(
            Intent(context, AuthenticateActivity::class.java).setAction("com.clareinfo.android.sdk.aeps.authenticate")
        )
    }
}
