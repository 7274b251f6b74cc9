/*
 * Runs the signed-in home screen. It fills a header with the user's photo, outlet name, masked
 * login name and role, and places either the member or the non-member home fragment in the root
 * layout. On creation it sends a series of server requests (settings, provider types, parents,
 * offers, operators, notifications), each with this activity as the listener, and it reacts to the
 * codes passed into onStatus and onUpdate. It registers itself in static AppConfig fields so other
 * parts of the app can call back into it, and it clears them in onDestroy. Location runs in
 * stages: Get_Location binds LocationUpdatesService, then the permission prompt and the
 * location-settings prompt follow, and updates start once permission is granted, location is on
 * and the service is bound.
 */
package com.talbelor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.config.Common;
import com.talbelor.config.CommonsObjects;
import com.talbelor.fancydialog.Animation;
import com.talbelor.fancydialog.FancyAlertDialogListener;
import com.talbelor.fancydialog.FancyAlertDialogs;
import com.talbelor.fancydialog.Icon;
import com.talbelor.fragments.HomeFragment;
import com.talbelor.fragments.HomeMemberFragment;
import com.talbelor.listener.BalUpdateListener;
import com.talbelor.listener.RequestListener;
import com.talbelor.model.ParentsRequest;
import com.talbelor.model.RechargeBean;
import com.talbelor.requestmanager.AllOperatorBackGroundRequest;
import com.talbelor.requestmanager.AutoSettingsRequest;
import com.talbelor.requestmanager.NotificationListRequest;
import com.talbelor.requestmanager.OffersRequest;
import com.talbelor.requestmanager.ProviderTypesRequest;
import com.talbelor.secure.ForgotMpinActivity;
import com.talbelor.service.LocationUpdatesService;
import com.talbelor.usingupi.activity.AcceptPaymentActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nex3z.notificationbadge.NotificationBadge;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements both listener interfaces itself. The requestListener and balUpdateListener fields
 * simply hold this object, and the request helpers and the AppConfig hooks reach the screen
 * through them.
 */
public class CustomActivity extends AppCompatActivity implements RequestListener,BalUpdateListener {

    public static final String TAG = CustomActivity.class.getSimpleName();
    public SessionManager session;
    /**
     * Same object as this, kept as a Context for dialogs, network checks and request helpers. The
     * click handlers rely on it being this activity when they cast it to Activity.
     */
    public Context CONTEXT;
    public NotificationBadge badge;
    public Bundle _savedInstanceState;

    public RequestListener requestListener;
    public BalUpdateListener balUpdateListener;
    /**
     * Non-cancelable progress dialog. showDialog and hideDialog check isShowing first, so calling
     * either one twice in a row does nothing extra.
     */
    public ProgressDialog pDialog;
    public ViewPager viewPager;
    public ImageView photo;
    public TextView outlet,no,role;
    public Snackbar snackbar;
    public Toolbar toolbar;
    public TextView logout,name;
    /**
     * Static, so the time of the last back press is shared by every instance of this screen and
     * outlives recreation within the process. It is 0 until the first press.
     */
    public static long BACK_PRESS;
    /**
     * Request code for the location permission prompt. onRequestPermissionsResult acts only on
     * this code.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Request code for the location-settings resolution, checked in onActivityResult. The
     * notification prompt in onCreate also passes 100, but its answer goes to
     * onRequestPermissionsResult, not onActivityResult.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;

    public LocationSettingsRequest mLocationSettingsRequest;
    public SettingsClient mSettingsClient;
    public FloatingActionButton floatingActionButton;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. It stays null until the
     * binding started by Get_Location completes.
     */
    public LocationUpdatesService mService = null;
    /**
     * True from onServiceConnected until onServiceDisconnected or the unbind in onStop. onStop
     * reads it so it unbinds only when a connection exists.
     */
    public boolean mBound = false;

    public CoordinatorLayout coordinatorLayout;

    /**
     * Order matters here: the soft input mode is set before super.onCreate, the layout before any
     * findViewById, and the session before any header field is filled.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        new SessionManager(CustomActivity.this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = this;
        // These static AppConfig fields point at this instance so that other parts of the app can
        // call back into it. They are reassigned each time the activity is created and cleared
        // when it is destroyed.
        AppConfig.CONTEXTDATA = this;
        _savedInstanceState = savedInstanceState;
        requestListener = this;
        balUpdateListener = this;
        AppConfig.BALUPDATELISTENER_CUSTOMTAB = this;
        AppConfig.NOTIFICATION_BELL = this;
        // Built on the application context, so the session helper does not hold this activity.
        // Every session read below goes through this field.
        session = new SessionManager(getApplicationContext());

        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);

        floatingActionButton = findViewById(R.id.fab);


        photo = findViewById(R.id.imageView);
        // Picasso loads filesdomain followed by the stored relative path. An empty path skips
        // loading and keeps the layout's image, and a failed load shows the round launcher icon
        // instead.
        if(session.getKycProfilepicturepath().length()>0){
            Picasso.get()
                    .load(session.filesdomain()+session.getKycProfilepicturepath())
                    .error(R.mipmap.ic_launcher_round)
                    .into(photo);
        }

        outlet = findViewById(R.id.outlet);
        outlet.setText(session.getUSER_OUTLETNAME());

        no = findViewById(R.id.no);
        // Masks all but the tail of the login name. For example, a ten-character name 9876543210
        // shows as XXXXXX3210. The name must have at least six characters, or substring throws.
        no.setText("XXXXXX"+session.getUSER_NAME().substring(6));

        role = findViewById(R.id.role);

        // The request methods catch their own errors, so this block mainly guards the session
        // reads, setupFragment and the offers and QR checks. Anything thrown here skips the
        // remaining steps of the block, but the listeners below are still attached.
        try {

            session.setTariffsMPLAN_URL();
            // Cached operator data is loaded before the fresh list is requested. An empty cached
            // value skips this step.
            if(!session.getOP().isEmpty()){
                session.StaticLoadOP(session.getOP());
            }
            getOperatorsList();

            userSettings();
            providertypes();
            parents();
            setupFragment();

            userOffers();
            // The offers dialog uses the title and content already stored in the session at this
            // moment. The preference must equal the string true exactly.
            if(session.getPrefEnableOffers().equals("true")){
                OffersDialog();
            }

            // The QR button shows only when the setting is the string true and the role is not
            // Member. Every other combination hides it.
            if(session.EnableShowQRCode().equals("true") && !session.getUSER_ROLE().equals("Member")){
                findViewById(R.id.qrcode).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.qrcode).setVisibility(View.GONE);
            }

            // Android 13 runtime permission for POST_NOTIFICATIONS
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // POST_NOTIFICATIONS exists only from API 33, hence the version check. The prompt
                // is shown only while the permission is not granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // onRequestPermissionsResult handles only code 34, so nothing in this class
                    // reacts to the user's answer to this prompt.
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            100
                    );
                }
            }
        } catch (Exception e) {
            // Every catch in this class follows the same pattern: log the TAG, record the
            // exception to Crashlytics, print the stack trace, then carry on without telling the
            // user.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Tapping the header photo opens the profile screen with a slide-in transition.
        findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent(CONTEXT, MainProfileActivity.class);
                ((Activity) CONTEXT).startActivity(i);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right,
                        R.anim.abc_anim);
            }
        });
        // Opens the payment screen. The button is reachable only when the QR check above made it
        // visible.
        findViewById(R.id.qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent(CONTEXT, AcceptPaymentActivity.class);
                ((Activity) CONTEXT).startActivity(i);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right,
                        R.anim.abc_anim);
            }
        });

        // The badge stays invisible until onStatus receives code ND with a non-empty count other
        // than 0.
        badge = findViewById(R.id.badge);
        badge.setVisibility(View.INVISIBLE);
        loadNotification();
        findViewById(R.id.notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent(CONTEXT, NotificationsActivity.class);
                ((Activity) CONTEXT).startActivity(i);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right,
                        R.anim.abc_anim);
            }
        });

        // String.replace swaps every occurrence of TEXT in the WHSAPP template for the configured
        // WhatsApp number, and the resulting URI is opened with a view intent.
        findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(AppConfig.WHSAPP.replace("TEXT",session.getPrefSettingsWhatsappNo()));
                Intent sendIntent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(sendIntent);
            }
        });

        // Non-member users are sent to ForgotMpinActivity when settings enable the PIN and the
        // login response asks for one to be created. That screen opens on top of this one, which
        // stays underneath.
        if(session.SETTINGS_RESPONSE().isEnablepin() && session.LOGIN_RESPONSE().isCreatepin()){
            if(!session.getUSER_ROLE().equals("Member")){
                final Intent i = new Intent(CONTEXT,ForgotMpinActivity.class);
                ((Activity) CONTEXT).startActivity(i);
            }
        }

        // The floating button fetches the operator list again on demand.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOperatorsList();
            }
        });

        // Double press to exit. A first press at 10 000 ms shows the snackbar and stores that
        // time. A second press at 11 500 ms passes the check (12 000 > 11 500) and finishes. A
        // press at 12 500 ms instead shows the snackbar again and resets the time.
        onBackPressed(new Runnable(){
            @Override
            public void run() {
                if (BACK_PRESS + 2000 > System.currentTimeMillis()) {
                    finish();
                } else {
                    Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
                    BACK_PRESS = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * Takes a Runnable, so it adds an overload rather than overriding the framework's
     * onBackPressed. The callback is tied to this activity's lifecycle and removed on destroy.
     * While it is enabled it replaces the default back behaviour, so the screen closes only
     * through the callback's finish.
     */
    public void onBackPressed(final Runnable callback) {
        try {
            this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {

                    callback.run();
                }
            });
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Reads from the session field, not the sessionManager argument, and ignores rechargeBean. The
     * checks are separate ifs, so one call can trigger several actions. For example, requestCode
     * NO with responseCode HOME both reloads notifications and rebuilds the home fragment.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onUpdate(SessionManager sessionManager, RechargeBean rechargeBean, String requestCode, String responseCode) {
        try {
            photo = findViewById(R.id.imageView);
            if(session.getKycProfilepicturepath().length()>0){
                Picasso.get()
                        .load(session.filesdomain()+session.getKycProfilepicturepath())
                        .error(R.mipmap.ic_launcher_round)
                        .into(photo);
            }
            outlet = findViewById(R.id.outlet);
            outlet.setText(session.getUSER_OUTLETNAME());
            if(requestCode.equals("NO")){
                loadNotification();
            }
            // Universal Image Loader is initialized with defaults on the first update that finds
            // it not yet set up; later calls skip this.
            ImageLoader mImageLoader = ImageLoader.getInstance();
            if (!mImageLoader.isInited()) {
                ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
                mImageLoader.init(config);
            }
            // On logout the login screen is started and this activity finished. The remaining
            // checks in this call still run, so requestCode AUTO would still send the settings
            // request.
            if(responseCode.equals("logout")){
                final Intent intent = new Intent(CONTEXT, LoginActivity.class);
                startActivity(intent);
                ((Activity) CONTEXT).finish();
            }
            if(responseCode.equals("HOME")){
                setupFragment();
            }
            if(responseCode.equals("loc")){
                Get_Location();
            }
            if(requestCode.equals("AUTO")){
                userSettings();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * replace drops whatever fragment is in rootLayout, so calling this again, as onUpdate does
     * for HOME, leaves a single home fragment rather than a stack. Role Member gets
     * HomeMemberFragment, and any other role value gets HomeFragment.
     */
    public final void setupFragment(){
        if(session.getUSER_ROLE().equals("Member")){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.rootLayout, HomeMemberFragment.newInstance());
            fragmentTransaction.commit();
        }else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.rootLayout, HomeFragment.newInstance());
            fragmentTransaction.commit();
        }
    }
    /**
     * All the request methods share one shape. If the network check passes, they send the API
     * token and the JSON format to a singleton request helper with this activity as the listener.
     * Otherwise they show a warning dialog and send nothing. This one also runs when onUpdate
     * receives requestCode AUTO.
     */
    private void userSettings(){
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                AutoSettingsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.SETTINGS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Provider types request, same shape as userSettings, with the activity used for both the
     * check and the helper.
     */
    public final void providertypes(){
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                ProviderTypesRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.PROVIDERTYPES_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Uses the application context for the network check and the request helper; the warning
     * dialog still needs the activity. It is not final, unlike its neighbours, and also runs from
     * the floating button.
     */
    public void getOperatorsList() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                AllOperatorBackGroundRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.OPERATORS_LIST_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
   /**
    * Parents request. The PARENTS branch of onStatus is what shows the distributor row and fills
    * the role text in this header.
    */
   public final void parents(){
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                ParentsRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GETPARENTS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Sent from onCreate and again whenever onUpdate receives requestCode NO. The badge itself
     * changes only in onStatus under code ND.
     */
    public final void loadNotification() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                NotificationListRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.NOTIFICATIONS_V2_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Offers request. OffersDialog in onCreate does not wait for it and reads whatever offer title
     * and content the session already holds.
     */
    public final void userOffers(){
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                OffersRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.OFFERDATA_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * For ND, a response of 0 hides the badge, an empty response hides it too, and any other value
     * is parsed as an int and shown; for example, 5 shows 5. A non-numeric value makes parseInt
     * throw, the catch records it, and the badge keeps its previous state.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onStatus(String code, String response) {
        try {
            if (code.equals("ND")) {
                if(response.equals("0")){
                    badge.setVisibility(View.INVISIBLE);
                }else if(response.length()>0){
                    int count = Integer.parseInt(response);
                    badge.setVisibility(View.VISIBLE);
                    badge.setNumber(count);
                }else {
                    badge.setVisibility(View.INVISIBLE);
                }
            }
            // For PARENTS, members get the dist row hidden. Everyone else gets it shown, with role
            // set to Common.getName of 0 and of 1 joined by a space.
            if(code.equals("PARENTS")){
                if(session.getUSER_ROLE().equals("Member")){
                    findViewById(R.id.dist).setVisibility(View.GONE);
                }else {
                    findViewById(R.id.dist).setVisibility(View.VISIBLE);
                    role.setText(Common.getName("0")+" "+Common.getName("1"));
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    private void showDialog(){
        if(!pDialog.isShowing()){
            pDialog.show();
        }
    }
    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    // Tracks the bound state of the service.
    public final ServiceConnection mServiceConnection = new ServiceConnection() {
        // Runs on the main thread some time after bindService returns, which is why Get_Location
        // cannot rely on mService right after binding.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because this connection is bound only to LocationUpdatesService in
            // Get_Location.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            // A 'loc' request that found permission and location on before this connection
            // starts the updates now.
            if (checkPermissions() && Common.isLocationEnabled(CONTEXT)) mService.requestLocationUpdates();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this only when the service's process dies, not on unbindService, so
            // onStop clears mBound itself.
            mService = null;
            mBound = false;
        }
    };
    /**
     * Builds a new untitled dialog on every call, so calling it twice stacks two dialogs. Any
     * failure while building is recorded and no dialog appears.
     */
    public final void OffersDialog() {
        try {
            Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The transparent window background leaves only the offers layout's own shape visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);

            TextView title = dialog.findViewById(R.id.title);
            title.setText(session.getPrefTitle());

            WebView content = dialog.findViewById(R.id.content);
            // Initial scale 1 together with the wide viewport starts the page zoomed out to fit;
            // built-in zoom lets the user enlarge it.
            content.setInitialScale(1);
            content.getSettings().setUseWideViewPort(true);
            content.setScrollbarFadingEnabled(true);
            content.setVerticalScrollBarEnabled(true);
            content.setHorizontalScrollBarEnabled(true);
            content.getSettings().setBuiltInZoomControls(true);
            // The stored HTML is loaded as a string with a null base URL, which WebView treats as
            // about:blank, so relative links and images in it do not resolve against a server.
            content.loadDataWithBaseURL(null, session.getPrefContent(), "text/html", "utf-8", null);

            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The service is bound on every call. Location updates start only when permission is granted
     * and location is enabled, here or once the service connects. Otherwise the user is taken
     * through the permission prompt or the settings prompt first.
     */
    public final void Get_Location() {
        // BIND_AUTO_CREATE creates the service if it is not running. Each call binds again with
        // the same connection object.
        try {
            bindService(new Intent(CustomActivity.this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
            if (!checkPermissions()) {
                // Without fine location permission, an explainer dialog comes first. Its positive
                // button checks permission again at click time, then either asks for it or moves
                // on to the settings check. The negative button does nothing, and the dialog
                // cannot be dismissed any other way.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                        .setTitle(getString(R.string.location_permission))
                        .setMessage(getString(R.string.location_des))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                        .setAnimation(Animation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.location), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                if (!checkPermissions()) {
                                    requestPermissions();
                                } else {
                                    if (!Common.isLocationEnabled(CONTEXT)) {
                                        showSettingDialog();
                                    }
                                }
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            } else {
                // With permission granted but location off, the settings check takes over, and
                // updates start from its success or from onActivityResult.
                if (!Common.isLocationEnabled(CONTEXT)) {
                    showSettingDialog();
                } else {
                    // On the first call the binding is usually not complete yet; the updates then
                    // start in onServiceConnected.
                    if (mService != null)
                        mService.requestLocationUpdates();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * This method is for location permission
     */
    // Returns the current state of the permissions needed.
    public final boolean checkPermissions() {
        // Only fine location counts. A user who granted only approximate location gets false here.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for fine location with code 34; the answer arrives in onRequestPermissionsResult.
     */
    public final void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(CustomActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(CustomActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(CustomActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Order after the prompt: an empty grantResults means the prompt was interrupted and nothing
     * happens, a grant moves on to the settings check when location is off, and a denial opens the
     * system details page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.LOG) {
            Log.e(TAG, "onRequestPermissionResult");
        }

        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                if (AppConfig.LOG) {
                    Log.e(TAG, "User interaction was cancelled.");
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Setting Dialog
                if (!Common.isLocationEnabled(CONTEXT)) {
                    showSettingDialog();
                }
            } else {
                // Opens the system details page for package com.talbelor in a new task, where the
                // user can allow location by hand.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", "com.talbelor", null));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Checks the location settings and asks the user to enable location if needed.
     */
    public final void showSettingDialog() {
        // Builds a high-accuracy request with a 10 000 ms interval and a 5 000 ms fastest
        // interval. It is used only to ask the settings client whether the device meets it, not to
        // receive updates here.
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();


        try {
            // Both listeners are registered against this activity, so the Tasks API removes them
            // when it stops, and a result that arrives after onStop is dropped.
            mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        // Success means the device settings already meet the request, so updates
                        // start on the bound service.
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            //Success Perform Task Here
                            mService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // The failure is cast to ApiException to read its status.
                            // SETTINGS_CHANGE_UNAVAILABLE stops with nothing shown,
                            // RESOLUTION_REQUIRED opens the system dialog whose answer returns to
                            // onActivityResult with code 100, and any other status does nothing.
                            switch (((ApiException) e).getStatusCode()) {
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // If the resolution intent cannot be sent, the exception
                                        // is swallowed and no prompt appears.
                                        rae.startResolutionForResult(CustomActivity.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {

                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only code 100 is handled. RESULT_OK starts updates. RESULT_CANCELED while location is still
     * off calls showSettingDialog again, so the system prompt reappears after each decline until
     * location is turned on. Other result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    try {
                        // All required changes were successfully made
                        mService.requestLocationUpdates();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    try {
                        if (resultCode == Activity.RESULT_CANCELED && !Common.isLocationEnabled(CONTEXT)) {
                            showSettingDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unbinds only if onServiceConnected has run. The flag is cleared here because
        // unbindService does not trigger onServiceDisconnected. mService keeps its last value
        // after this.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    /**
     * Each static hook is cleared only if it still points at this instance. If a newer instance
     * has already registered itself in onCreate, an older instance's destruction leaves that
     * registration in place.
     */
    @Override
    protected void onDestroy() {
        // The static hooks let go of this screen once it is gone.
        if (AppConfig.CONTEXTDATA == this) AppConfig.CONTEXTDATA = null;
        if (AppConfig.BALUPDATELISTENER_CUSTOMTAB == this) AppConfig.BALUPDATELISTENER_CUSTOMTAB = null;
        if (AppConfig.NOTIFICATION_BELL == this) AppConfig.NOTIFICATION_BELL = null;
        super.onDestroy();
    }
}
