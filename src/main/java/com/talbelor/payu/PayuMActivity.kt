/*
 * Runs a wallet top-up payment through the PayU CheckoutPro SDK, starting from an amount and payer
 * details passed in the launching intent. Pressing pay first asks the server for an order id; the
 * reply arrives in onStatus, which stores it in txn and then calls startPayment. startPayment
 * builds the payment params, hashing them with the merchant key and salt from the session, and
 * opens the checkout UI. Its listener shows a result dialog and, on success or failure, sends a
 * token check whose reply also comes back through onStatus to refresh the balance listeners.
 */
package com.talbelor.payu

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.talbelor.R
import com.talbelor.appsession.SessionManager
import com.talbelor.config.AppConfig
import com.talbelor.config.CommonsObjects
import com.talbelor.listener.BalUpdateListener
import com.talbelor.listener.RequestListener
import com.talbelor.requestmanager.LoginRequest
import com.talbelor.usingupi.UPIOrderIDRequest
import com.talbelor.usingupi.activity.UsingUPIActivity
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.checkoutpro.PayUCheckoutPro
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

import cn.pedant.SweetAlert.SweetAlertDialog


class PayuMActivity : AppCompatActivity(),RequestListener {
    /**
     * Written to Crashlytics as the log line before exceptions caught in userLogin and onStatus
     * are recorded.
     */
    val TAG = PayuMActivity::class.java.simpleName
    /**
     * Set to this in onCreate; dialogs, toasts and request singletons use it, and each result
     * dialog casts it back to Activity to finish the screen.
     */
    var CONTEXT: Context? = null;

    private lateinit var session: SessionManager
    private lateinit var pDialog: ProgressDialog
    /**
     * Holds this activity, so replies from both the order-id request and the login request come
     * back to onStatus.
     */
    var requestListener: RequestListener? = null
    var name: TextView? = null;
    var username: TextView? = null;
    var amt: TextView? = null
    private lateinit var payNowButton: Button

    /**
     * Fallback payer values; onCreate replaces all of them only when every expected intent extra
     * is present.
     */
    var Amt: String = "0"
    var Name: String = "Abc"
    var Mobile: String = "1234567890"
    var Email: String = "demo@abc.com"
    var ProductName: String = "Load Wallet"

    var paymentParams: PayUPaymentParams? = null
    private lateinit var btnSplitMore: Button
    private lateinit var llSplitPaymentDetails: LinearLayout
    private lateinit var spSplitPaymentType: AppCompatSpinner
    private lateinit var switchSplitPayment: SwitchCompat
    private lateinit var coordinatorLayout: CoordinatorLayout
    var snackbar: Snackbar? = null
    /**
     * Success and failure URLs stay empty unless onCreate takes the extras path.
     */
    var surl: String = ""
    var furl: String = ""
    /**
     * Replaced by the server's orderid in onStatus before startPayment runs, so each checkout uses
     * the order id from the latest reply.
     */
    var txn: String = "0"
    /**
     * Takes the API token from the intent extras.
     */
    var udf1: String = "0"
    var udf2: String = "123"
    var merchantHash: String = ""
    /**
     * Loaded from the session in onCreate and used both as the payment key and for every hash,
     * including the hashes the SDK requests later.
     */
    private var prodKey : String ="0"
    private var prodSalt : String ="0"

    /**
     * Taken from AppConfig at creation and may be null, so every call site checks before invoking
     * onUpdate.
     */
    var balUpdateListener: BalUpdateListener? = null
    var walletBalUpdateListener: BalUpdateListener? = null
    /**
     * Time of the last accepted startPayment call, read from SystemClock.elapsedRealtime, so
     * changes to the wall clock cannot affect the check.
     */
    private var mLastClickTime: Long = 0

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the soft keyboard hidden when the screen opens.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(com.talbelor.R.layout.activity_payu)
        CONTEXT = this;
        requestListener = this
        balUpdateListener = AppConfig.BALUPDATELISTENER
        walletBalUpdateListener = AppConfig.BALUPDATELISTENER_WALLET
        // The session must exist before the key, salt and user name reads below.
        session = SessionManager(applicationContext)
        prodKey = session.payumerchantkey()
        prodSalt = session.payumerchantsalt()
        pDialog = ProgressDialog(this)
        // A non-cancelable dialog cannot be dismissed by the user while the order-id request is
        // still pending.
        pDialog!!.setCancelable(false)
        coordinatorLayout =
            findViewById<CoordinatorLayout>(com.talbelor.R.id.coordinator)

        name = findViewById<TextView>(com.talbelor.R.id.name)
        name!!.setText(session.getUSER_FIRST()+" "+session.getUSER_LAST())
        username = findViewById<TextView>(com.talbelor.R.id.user_name)
        username!!.setText(session.getUSER_NAME())
        amt = findViewById<TextView>(com.talbelor.R.id.amt)
        payNowButton = findViewById(com.talbelor.R.id.pay_now_button)

        try{
            var bundle = intent.extras
            if (bundle != null)
            {

                // Each extra is read and cast to String; the fields change only if all five are
                // non-null, so a partial set keeps every default and leaves surl and furl empty.
                val amount = bundle.get(AppConfig.AMT) as String?
                val name = bundle.get(AppConfig.NAME )as String?
                val mobile = bundle.get(AppConfig.MOBILE) as String?
                val email = bundle.get(AppConfig.EMAIL) as String?
                val api_token = bundle.get(AppConfig.API_TOKEN) as String?
                if(amount != null && name != null && mobile != null && email != null && api_token != null) {
                    Amt = amount
                    Name = name
                    Mobile = mobile
                    Email = email
                    udf1 = api_token
                    surl = AppConfig.PAYU_SUCCESS_URL
                    furl = AppConfig.PAYU_FAIL_URL
                    // The displayed amount gets the rupee sign, while Amt itself stays a bare
                    // number string for the payment params.
                    amt!!.setText(AppConfig.RUPEE_SIGN + amount)
                }
            }
        } catch (e : Exception)
        {
            // A failing cast of an extra ends up here, and the screen keeps whatever fields were
            // set before the failure.
            e.printStackTrace()
        }
        // A click does not open checkout directly; it requests an order id of type "main" for the
        // current amount, and onStatus continues the flow.
        findViewById<View>(com.talbelor.R.id.pay_now_button).setOnClickListener {
            CheckOrderID("main", Amt)
        }

    }

    /**
     * Builds fresh params from the current fields and opens checkout; reached from the ORDERID
     * branch of onStatus.
     */
    fun startPayment() {
        // Calls within one second of the last accepted one are ignored: accepted at 5000 ms, a
        // call at 5600 gives 600 < 1000 and returns, one at 6200 proceeds and sets the new mark.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        paymentParams = preparePayUBizParams()
        initUiSdk(paymentParams!!)
    }

    /**
     * Builds production payment params from the payer fields and txn, plus two precomputed SDK
     * hashes passed as additional params.
     */
    fun preparePayUBizParams(): PayUPaymentParams {

        // Each hash input is a pipe-joined string of key, command and variable; the second uses
        // the same key:Email pair that is later set as the user credential, so both must change
        // together.
        val appVasMobileSdkHash    = HashGenerationUtils
            .generateHashFromSDK("$prodKey|vas_for_mobile_sdk|default|", prodSalt)
        val paymentRelatedDetailsForMobileSdkHash   = HashGenerationUtils
            .generateHashFromSDK("$prodKey|payment_related_details_for_mobile_sdk|${prodKey}:${Email}|", prodSalt)
        // The five udf entries carry literal placeholder strings.
        val map: HashMap<String, Any?> = HashMap()
        map["udf1"] = "udf1" //udf1
        map["udf2"] = "udf2" //udf2
        map["udf3"] = "udf3" //udf3
        map["udf4"] = "udf4" //udf4
        map["udf5"] = "udf5" //udf5
        //vas for mobile sdk
        map["vas_for_mobile_sdk"] = appVasMobileSdkHash
        //payment releated details for mobile sdk
        map["payment_related_details_for_mobile_sdk"] = paymentRelatedDetailsForMobileSdkHash
        // Amount, key, txn and URLs come from fields filled in onCreate and onStatus, so calling
        // this before those steps builds params from the defaults.
        return PayUPaymentParams.Builder()
            .setAmount(Amt)
            .setIsProduction(true)
            .setKey(prodKey)
            .setProductInfo(ProductName!!)
            .setPhone(Mobile!!)
            .setTransactionId(txn!!)
            .setFirstName(Name!!)
            .setEmail(Email!!)
            .setSurl(surl!!)
            .setFurl(furl!!)
            .setUserCredential("${prodKey}:${Email}")
            .setAdditionalParams(map)
            .setPayUSIParams(null)
            .build()
    }

    /**
     * Opens the CheckoutPro UI with the given params and the config below; every outcome is
     * reported through the anonymous listener, and exceptions from opening are only printed.
     */
    fun initUiSdk(payUPaymentParams: PayUPaymentParams) {
        try {
            PayUCheckoutPro.open(
                this,
                payUPaymentParams,
                getCheckoutProConfig(),
                object : PayUCheckoutProListener {
                    // Triggers a token check so onStatus refreshes balances, then shows a success
                    // dialog whose confirm button closes this screen.
                    override fun onPaymentSuccess(responseInfo: Any) {
                        userLogin()
                        val alertDialog =
                            SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getResources().getString(R.string.success))
                                .setContentText("Payment Success")
                                .setConfirmText(CONTEXT!!.getResources().getString(R.string.ok))
                                .setConfirmClickListener(object :
                                    SweetAlertDialog.OnSweetClickListener {
                                    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation()
                                        (CONTEXT as Activity).finish()
                                    }
                                }).show()
                        showSnackBar(getResources().getString(R.string.success))
                    }

                    // Same flow as success: the token check still runs so balances are refreshed,
                    // and confirming the error dialog closes the screen.
                    override fun onPaymentFailure(responseInfo: Any) {
                        userLogin()
                        val alertDialog =
                            SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.failed))
                                .setContentText("Payment Failed")
                                .setConfirmText(CONTEXT!!.getResources().getString(R.string.ok))
                                .setConfirmClickListener(object :
                                    SweetAlertDialog.OnSweetClickListener {
                                    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation()
                                        (CONTEXT as Activity).finish()
                                    }
                                }).show()
                        showSnackBar(getResources().getString(R.string.failed))
                    }

                    // A cancel sends no token check; it only warns and closes the screen when the
                    // dialog is confirmed.
                    override fun onPaymentCancel(isTxnInitiated: Boolean) {
                        val alertDialog =
                            SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getResources().getString(R.string.oops))
                                .setContentText(getResources().getString(R.string.transaction_cancelled_by_user))
                                .setConfirmText(CONTEXT!!.getResources().getString(R.string.ok))
                                .setConfirmClickListener(object :
                                    SweetAlertDialog.OnSweetClickListener {
                                    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation()
                                        (CONTEXT as Activity).finish()
                                    }
                                }).show()
                        showSnackBar(getResources().getString(R.string.transaction_cancelled_by_user))
                    }

                    // The dialog prints the raw message, so a null message appears as the text
                    // "null", while the snackbar below falls back to a string resource.
                    override fun onError(errorResponse: ErrorResponse) {
                        val alertDialog = SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.oops))
                            .setContentText("" + errorResponse.errorMessage)
                            .setConfirmText(CONTEXT!!.getResources().getString(R.string.ok))
                            .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                                override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation()
                                    (CONTEXT as Activity).finish()
                                }
                            }).show()
                        // Uses the SDK message only when it is non-null and non-empty, otherwise
                        // the generic error string.
                        var errorMessage: String? = ""
                        errorMessage = if (errorResponse.errorMessage != null
                            && errorResponse.errorMessage!!.isNotEmpty()
                        ) {
                            errorResponse.errorMessage
                        } else this@PayuMActivity.getResources()
                            .getString(R.string.some_error_occurred)
                        showSnackBar(errorMessage)
                    }

                    // Left empty, so the SDK web view keeps its own settings.
                    override fun setWebViewProperties(webView: WebView?, bank: Any?) {
                    }

                    // Called by the SDK whenever it needs a hash; it replies only when both
                    // hashString and hashName are present, otherwise the request gets no answer.
                    override fun generateHash(
                        valueMap: HashMap<String, String?>,
                        hashGenerationListener: PayUHashGenerationListener
                    ) {
                        if (valueMap.containsKey("hashString")
                            && valueMap.containsKey("hashName")
                        ) {
                            val hashData = valueMap["hashString"]
                            val hashName = valueMap["hashName"]
                            // Works on a local copy so appending postSalt never changes prodSalt
                            // for later hashes.
                            var salt = prodSalt

                            var hash: String? = ""
                            // When the SDK sends postSalt, it is appended after the merchant salt,
                            // so salt "S" with postSalt "P" hashes with "SP".
                            if (valueMap.containsKey("postSalt")) {
                                salt += valueMap["postSalt"]
                            }
                            // The lookup hash is the only name that uses the three-argument
                            // variant, which also takes the merchant key.
                            if (hashName.equals(
                                    "lookup_api_hash",
                                    ignoreCase = true
                                )
                            ) {
                                hash = HashGenerationUtils
                                    .generateHashFromSDK(hashData, salt, prodKey)
                            } else {
                                hash = HashGenerationUtils.generateHashFromSDK(hashData, salt)
                            }

                            // An empty hash is never sent back; a non-empty one is returned in a
                            // map keyed by the requested hashName.
                            if (!TextUtils.isEmpty(hash)) {
                                val dataMap =
                                    HashMap<String, String?>()
                                dataMap[hashName!!] = hash!!
                                hashGenerationListener.onHashGenerated(dataMap)
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            // Failures while opening checkout are printed only, leaving the user on this screen
            // with the progress dialog already hidden.
            e.printStackTrace()
        }
    }

    /**
     * Checkout UI settings: toolbar shown, no exit confirmation on either screen, the app name and
     * launcher icon for branding, OTP auto-select and auto-approve enabled, and surePayCount set
     * to zero.
     */
    fun getCheckoutProConfig(): PayUCheckoutProConfig {
        val payUCheckoutProConfig = PayUCheckoutProConfig()
        // Sets the order in which the checkout lists the payment options.
        payUCheckoutProConfig.paymentModesOrder = getCheckoutOrderList()
        payUCheckoutProConfig.showCbToolbar = true
        payUCheckoutProConfig.showExitConfirmationOnPaymentScreen = false
        payUCheckoutProConfig.showExitConfirmationOnCheckoutScreen = false
        payUCheckoutProConfig.merchantName = getString(R.string.app_name)
        payUCheckoutProConfig.merchantLogo = R.mipmap.ic_launcher
        payUCheckoutProConfig.waitingTime = 45000
        payUCheckoutProConfig.merchantResponseTimeout = 15000
        payUCheckoutProConfig.autoSelectOtp = true
        payUCheckoutProConfig.autoApprove = true
        payUCheckoutProConfig.surePayCount = 0

        return payUCheckoutProConfig
    }

    /**
     * Lists Google Pay under UPI, then the PhonePe and Paytm wallets, in this order.
     */
    fun getCheckoutOrderList(): ArrayList<PaymentMode> {
        val paymentModeOrder = ArrayList<PaymentMode>()
        paymentModeOrder.add(PaymentMode(PaymentType.UPI, "Google Pay"))
        paymentModeOrder.add(PaymentMode(PaymentType.WALLET, "PhonePe"))
        paymentModeOrder.add(PaymentMode(PaymentType.WALLET, "PAYTM"))
        return paymentModeOrder
    }

    /**
     * Shows a long snackbar on the coordinator layout; a null message is shown as "null" through
     * toString.
     */
    fun showSnackBar(message: String?) {
      val   snackbar = Snackbar.make(
            coordinatorLayout,
            message.toString(),
            Snackbar.LENGTH_LONG
        )
        snackbar.show()
    }

    /**
     * Sends the user name to the token verification URL with an empty parameter map; the reply
     * arrives in onStatus with requestListener.
     */
    private fun userLogin() {
        try {
            // Without a network connection, only a warning dialog is shown and no request is made.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                val params: MutableMap<String, String> = HashMap()
                LoginRequest.getInstance(CONTEXT)
                    .serverRequest(
                        requestListener,
                        session.getUSER_NAME(),
                        "1",
                        true,
                        AppConfig.VERIFYTOKE_URL,
                        params
                    )
            } else {
                SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn)).show()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(TAG)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Asks the server for an order id for the given type and amount; the progress dialog stays up
     * until onStatus hides it.
     */
    fun CheckOrderID(type: String, amount: String) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog!!.setMessage(resources.getString(R.string.please_wait))
                showDialog()
                val params: MutableMap<String, String> = HashMap()
                // The session API token, type, amount and JSON format flag are sent as form
                // parameters.
                params[AppConfig.API_TOKEN] = session.getUSER_API_TOKEN()
                params[AppConfig.TYPE] = type
                params[AppConfig.AMT] = amount
                params[AppConfig.FORMAT] = AppConfig.JSON
                UPIOrderIDRequest.getInstance(CONTEXT)
                    .serverRequest(
                        requestListener,
                        AppConfig.GENERAT_ORORDER_PAYUMONEY,
                        params
                    )
            } else {
                SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn)).show()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(UsingUPIActivity.TAG)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }
    /**
     * Single callback for both the order-id and login requests; the status string chooses the
     * branch, and exceptions are recorded to Crashlytics instead of crashing.
     */
    override fun onStatus(status: String, data: String?)
    {
        try {
            var msg = ""
            // Runs first in every branch, so the dialog shown by CheckOrderID is always cleared
            // once any reply arrives.
            hideDialog()
            // Every status except ORDERID ends by calling both balance listeners with the same
            // arguments; ERROR, FAILED and unknown statuses also toast the data.
            when (status) {
                "ERROR" -> {
                    Toast.makeText(CONTEXT, data, Toast.LENGTH_LONG).show()
                    if (balUpdateListener != null) {
                        balUpdateListener!!.onUpdate(session, null, "1", "2")
                    }
                    if (walletBalUpdateListener != null) {
                        walletBalUpdateListener!!.onUpdate(session, null, "1", "2")
                    }
                }
                "FAILED" -> {
                    Toast.makeText(CONTEXT, data, Toast.LENGTH_LONG).show()
                    if (balUpdateListener != null) {
                        balUpdateListener!!.onUpdate(session, null, "1", "2")
                    }
                    if (walletBalUpdateListener != null) {
                        walletBalUpdateListener!!.onUpdate(session, null, "1", "2")
                    }
                }
                "SUCCESS" -> {
                    if (balUpdateListener != null) {
                        balUpdateListener!!.onUpdate(session, null, "1", "2")
                    }
                    if (walletBalUpdateListener != null) {
                        walletBalUpdateListener!!.onUpdate(session, null, "1", "2")
                    }
                }
                "ORDERID" -> {

                    // The texts "null", "" and "[]" count as an empty reply and only show the
                    // retry toast.
                    if (data != "null" && data != "" && data != "[]") {
                        val jsonObject = JSONObject(data)
                        // A reply without orderid leaves txn empty, but the status code check
                        // below still decides whether payment starts.
                        txn=  if (jsonObject.has("orderid")) jsonObject.getString("orderid") else ""
                        var STATUS_CODE =
                            if (jsonObject.has("statuscode")) jsonObject.getString("statuscode") else ""
                        if (jsonObject.has("status")) {
                            msg = jsonObject.getString("status");
                        }

                        // Only the exact statuscode "SUCCESS" starts payment; anything else toasts
                        // the status text, which stays empty if the reply has none.
                        if (STATUS_CODE == "SUCCESS") {
                            startPayment()
                        } else
                            Toast.makeText(CONTEXT, msg, Toast.LENGTH_LONG).show()
                    } else
                        Toast.makeText(CONTEXT, R.string.something_try, Toast.LENGTH_LONG).show()
                }
                else -> {
                    Toast.makeText(CONTEXT, data, Toast.LENGTH_LONG).show()
                    if (balUpdateListener != null) {
                        balUpdateListener!!.onUpdate(session, null, "1", "2")
                    }

                    if (walletBalUpdateListener != null) {
                        walletBalUpdateListener!!.onUpdate(session, null, "1", "2")
                    }
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(TAG)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }
    /**
     * Checks isShowing so repeated calls never show the dialog twice.
     */
    private fun showDialog() {
        if (!pDialog!!.isShowing()) {
            pDialog!!.show()
        }
    }

    /**
     * Checks isShowing so replies can call this without a dialog ever having been shown.
     */
    private fun hideDialog() {
        if (pDialog!!.isShowing()) {
            pDialog!!.dismiss()
        }
    }

    private var BACK_PRESS: Long = 0
}
