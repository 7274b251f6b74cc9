/*
 * Builds the home screen: a fragment that reads the user role, feature flags and notices from
 * SessionManager to decide which service grids, banners, offer cards and menu rows appear, and
 * routes taps to other activities. Each grid section pairs a getXxxList builder, which turns
 * session flags into HomeTabBean tiles with numeric ids, with a PanelIconXxx method that binds a
 * HomeTabAdapter and maps the tapped tile id back to a screen, or hides the section when the list
 * is empty. Network calls go through request classes obtained by getInstance and are handed
 * requestListener, so replies come back to onStatus, which dispatches on a status code string.
 * onCreate must run before onCreateView because the session, progress dialog and listener fields
 * it sets are used by every later step. onCreateView keeps the inflated root in a field that later
 * callbacks search, and the fragment registers itself in a static AppConfig slot for balance
 * updates until onDestroy.
 */
package com.talbelor.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;
import bannerslider.views.BannerSlider;

import com.airbnb.lottie.LottieAnimationView;
import com.talbelor.R;
import com.talbelor.activity.AboutUsActivity;
import com.talbelor.activity.BankDetailsActivity;
import com.talbelor.activity.CashFMoneyActivity;
import com.talbelor.activity.ChangePasswordActivity;
import com.talbelor.activity.ContactUsActivity;
import com.talbelor.activity.CreateUserActivity;
import com.talbelor.activity.CreditAndDebitActivity;
import com.talbelor.activity.DownActivity;
import com.talbelor.activity.DthTollfreeActivity;
import com.talbelor.activity.DyanmicActivity;
import com.talbelor.activity.ExpandableSocialListViewActivity;
import com.talbelor.activity.JioBookingActivity;
import com.talbelor.activity.KycPageActivity;
import com.talbelor.activity.LoginActivity;
import com.talbelor.activity.OperatorsSelectActivity;
import com.talbelor.activity.PaymentRequestActivity;
import com.talbelor.activity.PolicyActivity;
import com.talbelor.activity.PrepaidActivity;
import com.talbelor.activity.ProfitReportActivity;
import com.talbelor.activity.ReferActivity;
import com.talbelor.activity.ReportServicesActivity;
import com.talbelor.activity.ScanPayActivity;
import com.talbelor.activity.SettingsActivity;
import com.talbelor.activity.TransactionActivity;
import com.talbelor.activity.UserListActivity;
import com.talbelor.activity.UserPaymentRequestActivity;
import com.talbelor.adapter.HomeTabAdapter;
import com.talbelor.appsession.SessionManager;
import com.talbelor.clare.clareactivity.ClareMoneyActivity;
import com.talbelor.config.AppConfig;
import com.talbelor.config.Common;
import com.talbelor.config.CommonsObjects;
import com.talbelor.ekodmr.eko.MoneyActivity;
import com.talbelor.ekokyc.RequestOtp;
import com.talbelor.ekokyc.RequestOtpVerify;
import com.talbelor.ekosettlement.act.EkoSettlementActivity;
import com.talbelor.ipaydmr.activity.MoneyIPayActivity;
import com.talbelor.ipaykyc.KYCIPayActivity;
import com.talbelor.listener.BalUpdateListener;
import com.talbelor.listener.RequestListener;
import com.talbelor.micro.AepsReportActivity;
import com.talbelor.model.HomeTabBean;
import com.talbelor.model.LastTenBean;
import com.talbelor.model.RechargeBean;
import com.talbelor.popupdialoglib.PopupDialog;
import com.talbelor.popupdialoglib.Styles;
import com.talbelor.popupdialoglib.listener.OnDialogButtonClickListener;
import com.talbelor.requestmanager.CallMeRequest;
import com.talbelor.requestmanager.LastTenListRequest;
import com.talbelor.requestmanager.LoginRequest;
import com.talbelor.requestmanager.LogoutRequest;
import com.talbelor.requestmanager.MoveRequest;
import com.talbelor.requestmanager.OffersRequest;
import com.talbelor.requestmanager.SliderImage2Request;
import com.talbelor.requestmanager.SliderImageRequest;
import com.talbelor.secure.ForgotMpinActivity;
import com.talbelor.secure.PinEnableDisActivity;
import com.talbelor.settlement.act.SettlementActivity;
import com.talbelor.usingupi.activity.UsingMobRobUPIActivity;
import com.talbelor.usingupi.activity.UsingTazUPIActivity;
import com.talbelor.usingupi.activity.UsingUPIActivity;
import com.talbelor.usingupi.activity.UsingUPIPayuActivity;
import com.talbelor.utilities.DateTimeHelper;
import com.talbelor.utils.Constant;
import com.talbelor.utils.ImageUtil;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.rizmaulana.floatingslideupsheet.view.FloatingSlideUpBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements View.OnClickListener for the menu and sheet rows, RequestListener so request classes
 * can report into onStatus, and BalUpdateListener so balance broadcasts routed through AppConfig
 * reach onUpdate.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, RequestListener, BalUpdateListener {

    public static final int PERMISSION_REQUEST_CODE = 1;
    public static final String TAG = "HomeFragment";
    /**
     * Created in onCreate and read by nearly every method for the token, role and feature flags;
     * it is null before onCreate, so no panel builder or request method may run earlier.
     */
    public SessionManager session;
    /**
     * One non-cancelable spinner shared by the blocking requests; showDialog raises it before a
     * request and hideDialog in onStatus lowers it, so it stays on screen until some status reply
     * arrives.
     */
    public ProgressDialog pDialog;
    /**
     * balUpdateListener points at this fragment; custom_balUpdateListener is copied from
     * AppConfig.BALUPDATELISTENER_CUSTOMTAB once in onCreate, so a later change to that static
     * slot is not seen through this field, while the LOGOUT branch of onStatus reads the static
     * slot directly.
     */
    public BalUpdateListener balUpdateListener, custom_balUpdateListener;
    /**
     * Root view inflated in onCreateView; the PanelIcon methods and onStatus look up children
     * through it, so they must not run before onCreateView has assigned it.
     */
    public View view;
    public TextView noticeText;
    public RecyclerView lastten_horizontal_recycler_view, offers_horizontal_recycler_view;
    /**
     * Set to this in onCreate and passed to every request, which is how replies reach onStatus on
     * this fragment.
     */
    public RequestListener requestListener;
    public BannerSlider bannerSlider, bannerSlider2;
    public LinearLayout banner1, banner2;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a new adapter each time onStatus receives LAST, bound to whatever
     * Constant.LASTTEN holds at that moment.
     */
    public LastHorizontalAdapter lasthorizontaladapter;
    public OffersHorizontalAdapter offershorizontaladapter;
    public TextView text_panel;
    /**
     * Shared by all the PanelIcon methods; each one overwrites it, so after onCreateView it holds
     * whichever grid adapter was built last and is not a handle to any particular grid.
     */
    public HomeTabAdapter adapter;
    /**
     * Assigned only for the sections that onCreateView's role checks let through; for the other
     * sections the field stays null and their PanelIcon method is not called.
     */
    public GridView gridviewtab_addmoney,
            gridviewtab_aeps, gridviewtab_rech, gridviewtab_bill,
            gridviewtab_Utility, gridviewtab_Booking, gridviewtab_dmt, gridviewtab_social, gridviewtab_panel;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public FloatingActionButton fab;
    /**
     * Request code sent with the AEPS launch intent and matched in onActivityResult, where any
     * result for it triggers a token check so balances refresh.
     */
    public int AEPS_REQUEST_CODE = 10923;
    public String RESPONSE = "0", environment = "", product = "", secret_key_timestamp = "", secret_key = "",
            developer_key = "", initiator_id = "", callback_url = "", user_code = "", initiator_logo_url = "", partner_name = "";

    public Common common;
    public Toolbar toolbar;
    /**
     * Built in onCreateView around the slide_conten container; onClick expands or collapses it,
     * and the logout rows collapse it before sending their request.
     */
    public FloatingSlideUpBuilder floatingSlideUpSheet;
    public int BOTTOMSHEET = 0;

    /**
     * Returns a fragment with no arguments; everything it shows is taken from the session once it
     * is created.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and relies on getActivity() being non-null, which holds
        // once the fragment is attached; it keeps the soft keyboard hidden while this screen is
        // shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Created first because the Common helper, the panel builders and every request read from
        // it.
        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        requestListener = this;
        //for receive broadcast
        balUpdateListener = this;
        // Registers this instance in a static slot, so balance broadcasts from anywhere in the app
        // reach the most recently created HomeFragment. An older instance stops receiving them
        // once a new one is created; onDestroy clears the slot if it still holds this one.
        AppConfig.BALUPDATELISTENER = this;
        //for receive broadcast custom bal
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        // The dialog is built once on the host activity; setCancelable(false) means the back key
        // cannot dismiss it, so only hideDialog removes it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        // The image loader is a process-wide singleton; init is guarded with isInited so a
        // configuration already set elsewhere is kept, and onUpdate repeats the same guard.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }

    }

    @Override
    public void onDestroy() {
        // Clears the static slot only when it still points at this instance, so destroying an
        // older fragment does not unregister a newer one that replaced it in onCreate.
        if (AppConfig.BALUPDATELISTENER == this) {
            AppConfig.BALUPDATELISTENER = null;
        }
        super.onDestroy();
    }

    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);

        coordinatorLayout = view.findViewById(R.id.coordinatorhome);
        swipeRefreshLayout = view.findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh only runs with a usable session. The token must be non-null and not
                // "00", and the login flag must not read "logout". Otherwise a toast is shown and
                // the spinner the pull started is stopped.
                if (session.getUSER_API_TOKEN() != null && !session.getUSER_API_TOKEN().equals(AppConfig.USER_TOKEN) && !session.getUSER_LOGIN().equals("logout")) {
                    // The spinner is set explicitly, then userLogin sends the token check;
                    // onStatus stops it for any reply code, and userLogin stops it itself when
                    // there is no network.
                    swipeRefreshLayout.setRefreshing(true);
                    userLogin();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }
        });

        noticeText = (TextView) view.findViewById(R.id.marqueetext);
        // A notice needs more than one character to count, so a single-character value hides the
        // strip; Html.fromHtml lets it carry simple markup, and the single-line plus selected
        // state is what lets the text scroll as a marquee.
        if (session.getUSER_APP_NOTICE().length() > 1) {
            view.findViewById(R.id.notice).setVisibility(View.VISIBLE);
            noticeText.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
            noticeText.setSingleLine(true);
            noticeText.setSelected(true);
        } else {
            view.findViewById(R.id.notice).setVisibility(View.GONE);
        }

        //@see...Slider........................................ default
        bannerSlider = (BannerSlider) view.findViewById(R.id.banner_slider1);
        banner1 = view.findViewById(R.id.banner);
        banner1.setVisibility(View.GONE);
        getsliderimages();
        //@see...Offers.........................................
        offers_horizontal_recycler_view = view.findViewById(R.id.offers_horizontal_recycler_view);
        // The offer cards are built from the session flags once here; a later change to the offers
        // flag shows only when the view is created again.
        offershorizontaladapter = new OffersHorizontalAdapter(getOffersList());
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        offers_horizontal_recycler_view.setHasFixedSize(true);
        offers_horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        offers_horizontal_recycler_view.setAdapter(offershorizontaladapter);
        //@see...Add Money.........................................
        if (session.getUSER_APP_NOTICE().isEmpty() && getAddMoneyList().isEmpty()) {
            view.findViewById(R.id.add_money).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.add_money).setVisibility(View.VISIBLE);
        }
        gridviewtab_addmoney = (GridView) view.findViewById(R.id.gridviewtab_addmoney);
        // Separately from the outer add_money container decided above, PanelIconAddMoney hides the
        // inner services_tab_addmoney block when it finds no tiles.
        PanelIconAddMoney();
        //@see...Area With Icons for services
        //@see...AEPS.........................................
        if (session.getUSER_ROLE().equals("Vendor")) {
            gridviewtab_aeps = view.findViewById(R.id.gridviewtab_aeps);
            PanelIconAeps();
        } else {
            view.findViewById(R.id.services_tab_aeps).setVisibility(View.GONE);
        }
        //@see...Recharges.........................................
        if (session.getUSER_ROLE().equals("Vendor")) {
            gridviewtab_rech = view.findViewById(R.id.gridviewtab_rech);
            PanelIconRecharges();
        } else {
            view.findViewById(R.id.services_tab_rech).setVisibility(View.GONE);
        }
        //@see...Bill.........................................
        if (session.getUSER_ROLE().equals("Vendor")) {
            gridviewtab_bill = view.findViewById(R.id.gridviewtab_bill);
            PanelIconBills();
        } else {
            view.findViewById(R.id.services_tab_bill).setVisibility(View.GONE);
        }
        //@see...Utility.........................................
        if (session.getUSER_ROLE().equals("Vendor")) {
            gridviewtab_Utility = view.findViewById(R.id.gridviewtab_Utility);
            PanelIconUtility();
        } else {
            view.findViewById(R.id.services_tab_Utility).setVisibility(View.GONE);
        }
        //@see...Booking.........................................
        if (session.getUSER_ROLE().equals("Vendor")) {
            gridviewtab_Booking = view.findViewById(R.id.gridviewtab_Booking);
            PanelIconBooking();
        } else {
            view.findViewById(R.id.services_tab_Booking).setVisibility(View.GONE);
        }
        //@see...DMT.........................................
        if (session.getUSER_ROLE().equals("Vendor")) {
            gridviewtab_dmt = view.findViewById(R.id.gridviewtab_dmt);
            PanelIconDMT();
        } else {
            view.findViewById(R.id.services_tab_dmt).setVisibility(View.GONE);
        }
        //@see...Social Media.........................................
        gridviewtab_social = view.findViewById(R.id.gridviewtab_social);
        PanelIconSocialMedia();
        //@see...Panel.........................................
        if (session.getUSER_ROLE().equals("SDealer") || session.getUSER_ROLE().equals("MDealer") || session.getUSER_ROLE().equals("Dealer")) {
            text_panel = (TextView) view.findViewById(R.id.text_panel);
            text_panel.setText("Dashboard");
            gridviewtab_panel = view.findViewById(R.id.gridviewtab_panel);
            PanelIconPanel();
        } else {
            view.findViewById(R.id.services_tab_panel).setVisibility(View.GONE);
        }
        //@see...Slider2........................................
        bannerSlider2 = (BannerSlider) view.findViewById(R.id.banner_slider2);
        banner2 = view.findViewById(R.id.banner2);
        banner2.setVisibility(View.GONE);
        getsliderimages2();
        //@see...Last Transactions.........................................
        lastten_horizontal_recycler_view = view.findViewById(R.id.lastten_horizontal_recycler_view);
        LinearLayoutManager horizontalLayoutManagerSecond
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        lastten_horizontal_recycler_view.setLayoutManager(horizontalLayoutManagerSecond);
        loadLastTen();
        // The sheet uses container_floating_menu as the collapsed menu and expand_container as the
        // panel inside slide_conten; it is collapsed before the container is made visible.
        floatingSlideUpSheet = new FloatingSlideUpBuilder(requireActivity(), (ViewGroup) view.findViewById(R.id.slide_conten))
                .setFloatingMenuRadiusInDp(32)
                .setFloatingMenu(view.findViewById(R.id.container_floating_menu))
                .setPanel(view.findViewById(R.id.expand_container))
                .build();
        floatingSlideUpSheet.collapseBottomSheet();
        view.findViewById(R.id.slide_conten).setVisibility(View.VISIBLE);

        // The collapsed menu and the expanded panel carry duplicate controls; onClick gives each
        // pair one case, so up and menu expand the sheet while down and menu2 collapse it.
        view.findViewById(R.id.up).setOnClickListener(this);
        view.findViewById(R.id.down).setOnClickListener(this);
        view.findViewById(R.id.menu).setOnClickListener(this);
        view.findViewById(R.id.report).setOnClickListener(this);
        view.findViewById(R.id.balance).setOnClickListener(this);
        view.findViewById(R.id.settings).setOnClickListener(this);
        view.findViewById(R.id.menu2).setOnClickListener(this);
        view.findViewById(R.id.report2).setOnClickListener(this);
        view.findViewById(R.id.balance2).setOnClickListener(this);
        view.findViewById(R.id.settings2).setOnClickListener(this);
        //bottom
        view.findViewById(R.id.download).setOnClickListener(this);
        view.findViewById(R.id.search_trans).setOnClickListener(this);
        view.findViewById(R.id.recharge_comm).setOnClickListener(this);
        // The commission row and its divider are shown for every user.
        view.findViewById(R.id.recharge_comm).setVisibility(View.VISIBLE);
        view.findViewById(R.id.comm_line).setVisibility(View.VISIBLE);
        view.findViewById(R.id.kyc).setOnClickListener(this);
        // The KYC row appears only when the flag string is exactly "true"; within it, the approved
        // badge needs the exact status "APPROVED", so any other status or casing hides the badge.
        if (session.getKycEnable().equals("true")) {
            view.findViewById(R.id.kyc).setVisibility(View.VISIBLE);
            view.findViewById(R.id.kyc_line).setVisibility(View.VISIBLE);
            if (session.getKycStatus().equals("APPROVED")) {
                view.findViewById(R.id.kyc_status).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.kyc_status).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.kyc).setVisibility(View.GONE);
            view.findViewById(R.id.kyc_line).setVisibility(View.GONE);
            view.findViewById(R.id.kyc_status).setVisibility(View.GONE);
        }
        // The payment request row and its divider follow the AllowPaymentRequest flag string in
        // the same all-or-nothing way.
        view.findViewById(R.id.payment_req).setOnClickListener(this);
        if (session.getAllowPaymentRequest().equals("true")) {
            view.findViewById(R.id.payment_req).setVisibility(View.VISIBLE);
            view.findViewById(R.id.payment_req_line).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.payment_req).setVisibility(View.GONE);
            view.findViewById(R.id.payment_req_line).setVisibility(View.GONE);
        }
        view.findViewById(R.id.refer).setOnClickListener(this);
        view.findViewById(R.id.bank).setOnClickListener(this);
        // The bank details row is the inverse of the service grids: hidden for Vendors and shown
        // for every other role.
        if (session.getUSER_ROLE().equals("Vendor")) {
            view.findViewById(R.id.bank).setVisibility(View.GONE);
            view.findViewById(R.id.comm_line_bank).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.bank).setVisibility(View.VISIBLE);
            view.findViewById(R.id.comm_line_bank).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.dth_tollfree).setOnClickListener(this);
        view.findViewById(R.id.change_pass).setOnClickListener(this);
        view.findViewById(R.id.change_pin).setOnClickListener(this);
        // The change-PIN row follows the enablepin value of the stored settings response rather
        // than a string flag, and its divider is toggled with it.
        if (session.SETTINGS_RESPONSE().isEnablepin()) {
            view.findViewById(R.id.change_pin).setVisibility(View.VISIBLE);
            view.findViewById(R.id.change_pin_line).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.change_pin).setVisibility(View.GONE);
            view.findViewById(R.id.change_pin_line).setVisibility(View.GONE);
        }
        view.findViewById(R.id.enable_disable_pin).setOnClickListener(this);
        view.findViewById(R.id.about_us).setOnClickListener(this);
        view.findViewById(R.id.contact_us).setOnClickListener(this);
        view.findViewById(R.id.terms).setOnClickListener(this);
        view.findViewById(R.id.privacy_pol).setOnClickListener(this);
        view.findViewById(R.id.refund_pol).setOnClickListener(this);
        view.findViewById(R.id.delete_pol).setOnClickListener(this);
        view.findViewById(R.id.delete_account).setOnClickListener(this);
        view.findViewById(R.id.logout).setOnClickListener(this);
        view.findViewById(R.id.logoutall).setOnClickListener(this);

        return view;
    }

    /**
     * Short toast on the host activity for brief messages.
     */
    public final void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {

        // One try wraps the whole switch, so an exception from any branch, such as a failed
        // startActivity, is logged to Crashlytics and swallowed instead of closing the screen.
        try {
            Intent intent;
            // Dispatches on the clicked view's resource id; ids without a case fall through the
            // switch and do nothing.
            switch (view.getId()) {
                case R.id.up:
                case R.id.menu:
                    floatingSlideUpSheet.expandBottomSheet();
                    break;
                case R.id.down:
                case R.id.menu2:
                    floatingSlideUpSheet.collapseBottomSheet();
                    break;
                case R.id.about_us:
                    intent = new Intent(getActivity(), AboutUsActivity.class);
                    requireActivity().startActivity(intent);
                    break;
                case R.id.contact_us:
                    intent = new Intent(getActivity(), ContactUsActivity.class);
                    requireActivity().startActivity(intent);
                    break;
                case R.id.bank:
                    intent = new Intent(getActivity(), BankDetailsActivity.class);
                    requireActivity().startActivity(intent);
                    break;
                case R.id.enable_disable_pin:
                    intent = new Intent(getActivity(), PinEnableDisActivity.class);
                    requireActivity().startActivity(intent);
                    break;
                case R.id.terms:
                    intent = new Intent(getActivity(), PolicyActivity.class);
                    // The four policy rows share PolicyActivity; each passes a title string and a
                    // path appended to session.filesdomain() under AppConfig.TYPE.
                    intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.title_nav_term));
                    intent.putExtra(AppConfig.TYPE, session.filesdomain() + "/terms-conditions");
                    getActivity().startActivity(intent);
                    break;

                case R.id.privacy_pol:
                    intent = new Intent(getActivity(), PolicyActivity.class);
                    intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.title_nav_privacy_policy));
                    intent.putExtra(AppConfig.TYPE, session.filesdomain() + "/privacy-policy");
                    getActivity().startActivity(intent);
                    break;
                case R.id.refund_pol:
                    intent = new Intent(getActivity(), PolicyActivity.class);
                    intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.title_nav_refund_policy));
                    intent.putExtra(AppConfig.TYPE, session.filesdomain() + "/refund-policy");
                    getActivity().startActivity(intent);
                    break;
                case R.id.delete_pol:
                    intent = new Intent(getActivity(), PolicyActivity.class);
                    intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.title_nav_delete_policy));
                    intent.putExtra(AppConfig.TYPE, session.filesdomain() + "/deletemyaccount");
                    getActivity().startActivity(intent);
                    break;
                // Opens the stored APK URL with ACTION_VIEW in whichever app handles it; an empty
                // URL shows an alert instead, and this inner catch shows any exception's text in
                // an alert rather than passing it to the outer handler.
                case R.id.download:
                    try {
                        if (!session.SETTINGS_RESPONSE().getApkurl().isEmpty()) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(session.SETTINGS_RESPONSE().getApkurl()));
                            requireActivity().startActivity(intent);
                        } else {
                            session.SHOW_ALERT(getActivity(), Styles.ALERT, getString(R.string.oops), getString(R.string.please_try));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        session.SHOW_ALERT(getActivity(), Styles.ALERT, getString(R.string.oops), e.toString());
                    }
                    break;
                case R.id.dth_tollfree:
                    intent = new Intent(getActivity(), DthTollfreeActivity.class);
                    requireActivity().startActivity(intent);
                    break;
                case R.id.kyc:
                    intent = new Intent(getActivity(), KycPageActivity.class);
                    // SELECTTYPE is "true" for the menu row here, while onStatus opens the same
                    // screen with "false" for code 876.
                    intent.putExtra(AppConfig.SELECTTYPE, "true");
                    getActivity().startActivity(intent);
                    break;
                case R.id.refer:
                    startActivity(new Intent(getActivity(), ReferActivity.class));
                    break;
                case R.id.balance2:
                case R.id.balance:
                    // Balance display is delegated to SessionManager with the host activity.
                    session.viewBalance(getActivity());
                    break;
                case R.id.settings:
                case R.id.settings2:
                    // Settings replaces the host: SettingsActivity is started, the host is
                    // finished, and the transition override must come right after those calls to
                    // apply to this switch.
                    startActivity(new Intent(getActivity(), SettingsActivity.class));
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.payment_req:
                    intent = new Intent(getActivity(), PaymentRequestActivity.class);
                    requireActivity().startActivity(intent);
                    break;
                case R.id.search_trans:
                    requireActivity().startActivity(new Intent(getActivity(), TransactionActivity.class));
                    break;
                case R.id.report:
                case R.id.report2:
                    intent = new Intent(getActivity(), ReportServicesActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.recharge_comm:
                    intent = new Intent(getActivity(), ExpandableSocialListViewActivity.class);
                    requireActivity().startActivity(intent);

                    break;
                case R.id.change_pass:
                    intent = new Intent(getActivity(), ChangePasswordActivity.class);
                    requireActivity().startActivity(intent);
                    break;
                case R.id.change_pin:
                    intent = new Intent(getActivity(), ForgotMpinActivity.class);
                    requireActivity().startActivity(intent);
                    break;
                case R.id.logout:
                    // The sheet is collapsed first; the stored token is reset only when onStatus
                    // later receives LOGOUT, not here.
                    floatingSlideUpSheet.collapseBottomSheet();
                    Logout(false);
                    break;
                case R.id.logoutall:
                    floatingSlideUpSheet.collapseBottomSheet();
                    Logout(true);
                    break;
                case R.id.delete_account:
                    // Account deletion needs a positive tap in this non-cancelable popup; only
                    // then does DeleteAccount post the request, and the negative button just
                    // closes it.
                    PopupDialog.getInstance(getActivity())
                            .setStyle(Styles.STANDARD)
                            .setHeading(getString(R.string.delete_ac_title))
                            .setDescription(getString(R.string.delete_ac_msg))
                            .setPopupDialogIcon(R.drawable.delete_profile)
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onPositiveClicked(Dialog dialog) {
                                    super.onPositiveClicked(dialog);
                                    DeleteAccount();
                                }

                                @Override
                                public void onNegativeClicked(Dialog dialog) {
                                    super.onNegativeClicked(dialog);
                                }
                            });
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //@see...Add Money.......................
    public List<HomeTabBean> getAddMoneyList() {
        // Tiles are added in a fixed order, each behind the native-UPI switch string plus a
        // per-provider check; for example, the switch at "true" with upinativeapi("payumoney")
        // true yields tile 905. The ids must match the branches in PanelIconAddMoney's click
        // handler.
        List<HomeTabBean> horizontalList = new ArrayList<>();
        try {
            if (session.enableupinative().equals("true") && session.upinativeapi("tezupi")) {
                horizontalList.add(new HomeTabBean(906, R.drawable.ic_rupees, getResources().getString(R.string.ADD_BAL), "906"));
            }
            if (session.enableupinative().equals("true") && session.upinativeapi("payumoney")) {
                horizontalList.add(new HomeTabBean(905, R.drawable.ic_rupees, getResources().getString(R.string.ADD_BAL), "905"));
            }
            if (session.enableupinative().equals("true") && session.upinativeapi("icici")) {
                horizontalList.add(new HomeTabBean(901, R.drawable.ic_rupees, getResources().getString(R.string.using_upi), "901"));
            }
            // Tile 902 is gated by the payment-gateway switch rather than the native-UPI switch,
            // together with its own provider check.
            if (session.getPrefenablepg().equals("true") && session.upinativeapi("cashfreepg")) {
                horizontalList.add(new HomeTabBean(902, R.drawable.ic_rupee_circle, getResources().getString(R.string.ADD_MONEY), "902"));
            }
            // The QR scan tile 904 has no flag and is added after the gated tiles.
            horizontalList.add(new HomeTabBean(904, R.drawable.qr_code_pay_without_bd, getResources().getString(R.string.QR_SCAN_title), "904"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return horizontalList;
    }

    public final void PanelIconAddMoney() {
        try {
            // getAddMoneyList is rebuilt for the adapter and again on every tap; a tapped position
            // maps to the same tile only while the session flags stay unchanged between the two
            // calls.
            if (!getAddMoneyList().isEmpty()) {
                adapter = new HomeTabAdapter(getActivity(), getAddMoneyList(), "");
                gridviewtab_addmoney.setAdapter(adapter);
                gridviewtab_addmoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tile id, not the position, decides the target screen; the
                        // surrounding try covers only this setup, while the click body runs later
                        // on its own.
                        int tileId = getAddMoneyList().get(position).getId();
                        String name = getAddMoneyList().get(position).getName();

                        // Only the 901 and 902 targets apply the slide transition after starting;
                        // the others start their screen from the host activity without one.
                        if (tileId == 901) {
                            startActivity(new Intent(getActivity(), UsingUPIActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        } else if (tileId == 902) {
                            startActivity(new Intent(getActivity(), CashFMoneyActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        } else if (tileId == 903) {
                            Intent intent = new Intent(getActivity(), UsingMobRobUPIActivity.class);
                            getActivity().startActivity(intent);
                        } else if (tileId == 904) {
                            Intent intent = new Intent(getActivity(), ScanPayActivity.class);
                            getActivity().startActivity(intent);
                        } else if (tileId == 905) {
                            Intent intent = new Intent(getActivity(), UsingUPIPayuActivity.class);
                            getActivity().startActivity(intent);
                        } else if (tileId == 906) {
                            Intent intent = new Intent(getActivity(), UsingTazUPIActivity.class);
                            getActivity().startActivity(intent);
                        }

                    }
                });

            } else {
                // Hides the inner block when there are no tiles; the outer add_money container was
                // already decided in onCreateView.
                view.findViewById(R.id.services_tab_addmoney).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //@see...AEPS.......................
    public List<HomeTabBean> getAepsList() {
        List<HomeTabBean> horizontalList = new ArrayList<>();
        try {
            // Tile 1001 needs the AEPS flag and tile 1003 the settlement flag; either can appear
            // alone, and with neither the section is hidden.
            if (session.getEnableaeps().equals("true")) {
                horizontalList.add(new HomeTabBean(1001, R.drawable.ic_fingerprint_scan, getResources().getString(R.string.aeps_line), "1001"));

            }
            if (session.getEnableekosettlement().equals("true")) {
                horizontalList.add(new HomeTabBean(1003, R.drawable.ic_aeps_set, getResources().getString(R.string.settlement), "1003"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return horizontalList;
    }

    public final void PanelIconAeps() {
        try {
            // The list is rebuilt for the size check, the adapter and each click, so positions
            // stay aligned only while the two flags do not change.
            if (getAepsList().size() > 0) {
                adapter = new HomeTabAdapter(getActivity(), getAepsList(), "");
                gridviewtab_aeps.setAdapter(adapter);
                gridviewtab_aeps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tileId = getAepsList().get(position).getId();
                        String name = getAepsList().get(position).getName();

                        if (tileId == 1001) {
                            // Started for a result from the fragment so onActivityResult here
                            // receives it under AEPS_REQUEST_CODE; the launch intent comes from
                            // AepsLauncher built with the session.
                            startActivityForResult(com.talbelor.aeps.AepsLauncher.intent(getActivity(), session), AEPS_REQUEST_CODE);
                        } else if (tileId == 1002) {
                            Intent intent = new Intent(getActivity(), SettlementActivity.class);
                            getActivity().startActivity(intent);
                        } else if (tileId == 1003) {
                            Intent intent = new Intent(getActivity(), EkoSettlementActivity.class);
                            getActivity().startActivity(intent);
                        } else if (tileId == 1004) {
                            Intent intent = new Intent(getActivity(), AepsReportActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }
                });
            } else {
                view.findViewById(R.id.services_tab_aeps).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //@see...Recharges.......................
    public List<HomeTabBean> getRechargesList() {
        List<HomeTabBean> horizontalList = new ArrayList<>();
        try {
            // Each recharge tile has its own flag string, added in display order from 101 upward.
            if (session.getEnablePrepaid().equals("true")) {
                horizontalList.add(new HomeTabBean(101, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME), "101"));
            }
            if (session.getEnableDth().equals("true")) {
                horizontalList.add(new HomeTabBean(102, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME), "102"));
            }
            if (session.getEnableDatacard().equals("true")) {
                horizontalList.add(new HomeTabBean(103, R.drawable.ic_datacard_icon, getResources().getString(R.string.DATACARD_HOME), "103"));
            }
            if (session.enablefastag().equals("true")) {
                horizontalList.add(new HomeTabBean(104, R.drawable.ic_fastag, getResources().getString(R.string.fastag_HOME), "104"));
            }
            if (session.enablecabletv().equals("true")) {
                horizontalList.add(new HomeTabBean(105, R.drawable.ic_cabletv, getResources().getString(R.string.cabletv_HOME), "105"));
            }
            if (session.getEnableWalletrecharge().equals("true")) {
                horizontalList.add(new HomeTabBean(106, R.drawable.ic_wallet, getResources().getString(R.string.WALLET_HOME), "106"));
            }
            // Tile 107 has no flag and uses the fixed AppConfig label rather than a string
            // resource, so it is always the last tile.
            horizontalList.add(new HomeTabBean(107, R.drawable.play_store, AppConfig.GOOGLE_PLAY_STORE_HOME, "107"));

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return horizontalList;
    }

    public final void PanelIconRecharges() {
        try {
            if (!getRechargesList().isEmpty()) {
                adapter = new HomeTabAdapter(getActivity(), getRechargesList(), "");
                gridviewtab_rech.setAdapter(adapter);
                gridviewtab_rech.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tileId = getRechargesList().get(position).getId();
                        String name = getRechargesList().get(position).getName();

                        // Prepaid has its own screen; the other recharge types share
                        // OperatorsSelectActivity and differ only in title and SELECTTYPE, with
                        // FIELD1 always empty.
                        if (tileId == 101) {
                            Intent intent = new Intent(getActivity(), PrepaidActivity.class);
                            requireActivity().startActivity(intent);
                        } else if (tileId == 102) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            // DTH and data card reuse the tile's own label as the title, while
                            // fastag, cable TV and wallet use dedicated title strings.
                            intent.putExtra(AppConfig.TITLE, name);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.DTH);
                            intent.putExtra(AppConfig.FIELD1, "");
                            requireActivity().startActivity(intent);
                        } else if (tileId == 103) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, name);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Data_Card);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 104) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.FASTag);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                        } else if (tileId == 105) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_CABLETV_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Cable_TV);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 106) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.WALLET_RECHARGE);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 107) {

                            // Tile 107 skips operator selection and opens DyanmicActivity directly
                            // with a fixed operator code and name, and an icon URL made of
                            // IMG_URL, the session icon path, the store name and ICON_FORMAT
                            // joined in that order.
                            Intent intent = new Intent(getActivity(), DyanmicActivity.class);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.WALLET_RECHARGE);
                            intent.putExtra(AppConfig.OPCODE, "999");
                            intent.putExtra(AppConfig.OPICON, AppConfig.IMG_URL + session.getIconPath() + AppConfig.GOOGLE_PLAY_STORE + AppConfig.ICON_FORMAT);
                            intent.putExtra(AppConfig.OPNAME, AppConfig.GOOGLE_PLAY_STORE);
                            intent.putExtra(AppConfig.TITLE, AppConfig.GOOGLE_PLAY_STORE);
                            getActivity().startActivity(intent);
                        }
                    }
                });

            } else {
                view.findViewById(R.id.services_tab_rech).setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //@see...Bills.............................
    public List<HomeTabBean> getBillList() {
        List<HomeTabBean> horizontalList = new ArrayList<>();
        try {
            // Six bill types, ids 201 to 206, each behind its own flag string and added in that
            // order.
            if (session.getEnablePostpaid().equals("true")) {
                horizontalList.add(new HomeTabBean(201, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "201"));
            }
            if (session.getEnableLandline().equals("true")) {
                horizontalList.add(new HomeTabBean(202, R.drawable.ic_telephone, getResources().getString(R.string.LANDLINE_HOME), "202"));
            }
            if (session.getEnableBroadband().equals("true")) {
                horizontalList.add(new HomeTabBean(203, R.drawable.ic_router, getResources().getString(R.string.BROADBAND_HOME), "203"));
            }
            if (session.getEnableElectricity().equals("true")) {
                horizontalList.add(new HomeTabBean(204, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "204"));
            }
            if (session.getEnableGas().equals("true")) {
                horizontalList.add(new HomeTabBean(205, R.drawable.ic_gas_icon, getResources().getString(R.string.GAS_HOME), "205"));
            }
            if (session.getEnableWaterbill().equals("true")) {
                horizontalList.add(new HomeTabBean(206, R.drawable.ic_water, getResources().getString(R.string.WATER_HOME), "206"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return horizontalList;
    }

    public final void PanelIconBills() {
        try {
            // The tile list is rebuilt for the check, the adapter and each click; with every flag
            // off the whole bill section is hidden.
            if (getBillList().size() > 0) {
                adapter = new HomeTabAdapter(getActivity(), getBillList(), "");
                gridviewtab_bill.setAdapter(adapter);
                gridviewtab_bill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tileId = getBillList().get(position).getId();
                        String name = getBillList().get(position).getName();

                        // Every bill tile opens OperatorsSelectActivity; only the title string and
                        // SELECTTYPE change from one id to the next.
                        if (tileId == 201) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Postpaid);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 202) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Landline);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 203) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Broadband);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 204) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Electricity);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 205) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Gas);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 206) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Water);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 26) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.WALLET_RECHARGE);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        }
                    }
                });
            } else {
                view.findViewById(R.id.services_tab_bill).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //@see...Utility.............................
    public List<HomeTabBean> getUtilityList() {
        List<HomeTabBean> horizontalList = new ArrayList<>();
        try {
            // Tiles are added in flag order, which is the on-screen order and not numeric order;
            // for example, with loan and challan both enabled, 301 appears before 300.
            if (session.getEnableDthconnection().equals("true")) {
                horizontalList.add(new HomeTabBean(297, R.drawable.ic_dish_conn, getResources().getString(R.string.DTH_CONN_HOME), "297"));
            }
            if (session.getEnableInsurence().equals("true")) {
                horizontalList.add(new HomeTabBean(299, R.drawable.ic_umbrella, getResources().getString(R.string.PREMIUM_HOME), "299"));
            }
            if (session.enableloan().equals("true")) {
                horizontalList.add(new HomeTabBean(301, R.drawable.ic_loan, getResources().getString(R.string.LOAN_HOME), "301"));
            }
            // The challan tile takes its label from AppConfig.CHALLAN_HOME rather than a string
            // resource.
            if (session.getEnableTrafficchallan().equals("true")) {
                horizontalList.add(new HomeTabBean(300, R.drawable.ic_challan, AppConfig.CHALLAN_HOME, "300"));
            }
            if (session.enableclubsandassociations().equals("true")) {
                horizontalList.add(new HomeTabBean(302, R.drawable.ic_club, getResources().getString(R.string.clubsandassociations_HOME), "302"));
            }
            if (session.enablecreditcard().equals("true")) {
                horizontalList.add(new HomeTabBean(303, R.drawable.ic_crdr, getResources().getString(R.string.creditcard_HOME), "303"));
            }
            if (session.enableeducationfees().equals("true")) {
                horizontalList.add(new HomeTabBean(304, R.drawable.ic_edufees, getResources().getString(R.string.educationfees_HOME), "304"));
            }
            if (session.enablehealthinsurance().equals("true")) {
                horizontalList.add(new HomeTabBean(305, R.drawable.ic_healthinsurance, getResources().getString(R.string.healthinsurance_HOME), "305"));
            }
            if (session.enablehospital().equals("true")) {
                horizontalList.add(new HomeTabBean(306, R.drawable.ic_hospital, getResources().getString(R.string.hospital_HOME), "306"));
            }
            if (session.enablehousingsociety().equals("true")) {
                horizontalList.add(new HomeTabBean(307, R.drawable.ic_housing, getResources().getString(R.string.housingsociety_HOME), "307"));
            }
            if (session.enablelifeinsurance().equals("true")) {
                horizontalList.add(new HomeTabBean(308, R.drawable.ic_life_insu, getResources().getString(R.string.lifeinsurance_HOME), "308"));
            }
            if (session.enablelpggas().equals("true")) {
                horizontalList.add(new HomeTabBean(309, R.drawable.ic_gas_icon, getResources().getString(R.string.lpggas_HOME), "309"));
            }
            if (session.enablemunicipalservices().equals("true")) {
                horizontalList.add(new HomeTabBean(310, R.drawable.ic_municipalservices, getResources().getString(R.string.municipalservices_HOME), "310"));
            }
            if (session.enablemunicipaltaxes().equals("true")) {
                horizontalList.add(new HomeTabBean(311, R.drawable.ic_municipaltaxes, getResources().getString(R.string.municipaltaxes_HOME), "311"));
            }
            if (session.enablemutualfund().equals("true")) {
                horizontalList.add(new HomeTabBean(312, R.drawable.ic_mutualfund, getResources().getString(R.string.mutualfund_HOME), "312"));
            }
            if (session.enablesubscriptionfees().equals("true")) {
                horizontalList.add(new HomeTabBean(313, R.drawable.ic_subfees, getResources().getString(R.string.subscriptionfees_HOME), "313"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return horizontalList;
    }

    public final void PanelIconUtility() {
        try {
            // Same rebuild-per-call pattern as the other grids; the id, not the position, selects
            // the SELECTTYPE passed on.
            if (getUtilityList().size() > 0) {
                adapter = new HomeTabAdapter(getActivity(), getUtilityList(), "");
                gridviewtab_Utility.setAdapter(adapter);
                gridviewtab_Utility.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tileId = getUtilityList().get(position).getId();
                        String name = getUtilityList().get(position).getName();

                        if (tileId == 297) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.DTHCONNS);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 298) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Gas);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 299) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_PREMIUM_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Insurance);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 300) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            // Challan passes the same AppConfig constant as both title and
                            // selection type.
                            intent.putExtra(AppConfig.TITLE, AppConfig.TRAFFIC_CHALLAN);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.TRAFFIC_CHALLAN);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 301) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_LOAN_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.LOAN);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 302) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Clubs_and_Associations);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 303) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Credit_Card);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 304) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Education_Fees);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 305) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Health_Insurance);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 306) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Hospital);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 307) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Housing_Society);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 308) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Life_Insurance);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 309) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.LPG_Gas);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 310) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Municipal_Services);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 311) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Municipal_Taxes);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 312) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Mutual_Fund);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 313) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Subscription_Fees);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        }
                    }
                });
            } else {
                view.findViewById(R.id.services_tab_Utility).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //@see...Booking.............................
    public List<HomeTabBean> getBookingList() {
        // Returns a new empty list, so PanelIconBooking takes its else branch and the booking
        // section is hidden even for Vendors.
        return new ArrayList<>();
    }

    public final void PanelIconBooking() {
        try {
            // With the empty list above, the size check is false and the adapter and click handler
            // are not set.
            if (getBookingList().size() > 0) {
                adapter = new HomeTabAdapter(getActivity(), getBookingList(), "");
                gridviewtab_Booking.setAdapter(adapter);
                gridviewtab_Booking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tileId = getBookingList().get(position).getId();
                        String name = getBookingList().get(position).getName();

                        if (tileId == 401) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.DTHCONNS);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);
                        } else if (tileId == 404) {
                            Intent intent = new Intent(getActivity(), JioBookingActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else {
                view.findViewById(R.id.services_tab_Booking).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //@see...DMT.......................
    public List<HomeTabBean> getDMTList() {
        List<HomeTabBean> horizontalList = new ArrayList<>();
        try {
            // Tile labels come from names stored in the session, so the text shown is whatever the
            // server configured for each transfer path.
            if (session.getEnableIPay().equals("true")) {
                horizontalList.add(new HomeTabBean(1101, R.drawable.ic_home_money, session.getPrefSettingsIPayName(), "1101"));
            }
            if (session.getEnableImps_EKO().equals("true")) {
                horizontalList.add(new HomeTabBean(1102, R.drawable.ic_money_four, session.getPrefSettingsEkoName(), "1102"));
            }
            if (session.getEnableImps_Clare().equals("true")) {
                horizontalList.add(new HomeTabBean(1103, R.drawable.ic_money_two, session.getPrefSettingsClareName(), "1103"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return horizontalList;
    }

    public final void PanelIconDMT() {
        try {
            // Three transfer tiles, 1101 to 1103, each behind its own flag; with none enabled the
            // DMT section is hidden.
            if (getDMTList().size() > 0) {
                adapter = new HomeTabAdapter(getActivity(), getDMTList(), "");
                gridviewtab_dmt.setAdapter(adapter);
                gridviewtab_dmt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tileId = getDMTList().get(position).getId();
                        String name = getDMTList().get(position).getName();

                        if (tileId == 1101) {
                            // The DMR type is stored before any screen opens; when KYC is
                            // mandatory for this path an unapproved account is sent to the KYC
                            // screen, otherwise straight to the transfer screen.
                            session.setDMRType(AppConfig.IPAY_TYPE);
                            if (session.LOGIN_RESPONSE().isIpaydmrkycmandatory()) {
                                if (session.LOGIN_RESPONSE().isIsipaykycapproved()) {
                                    Intent intent = new Intent(getActivity(), MoneyIPayActivity.class);
                                    getActivity().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), KYCIPayActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), MoneyIPayActivity.class);
                                getActivity().startActivity(intent);
                            }
                        } else if (tileId == 1102) {
                            Intent intent = new Intent(getActivity(), MoneyActivity.class);
                            getActivity().startActivity(intent);
                        } else if (tileId == 1103) {
                            Intent intent = new Intent(getActivity(), ClareMoneyActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }
                });

            } else {
                view.findViewById(R.id.services_tab_dmt).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //@see...Social Media.......................
    public List<HomeTabBean> getSocialMediaList() {
        List<HomeTabBean> horizontalList = new ArrayList<>();
        try {
            // Four link tiles, ids 1201 to 1204, with no flags, so this grid always has content.
            horizontalList.add(new HomeTabBean(1201, R.drawable.ic_youtube_round, getResources().getString(R.string.youtube), "1201"));
            horizontalList.add(new HomeTabBean(1202, R.drawable.ic_telegram_round, getResources().getString(R.string.telegram), "1202"));
            horizontalList.add(new HomeTabBean(1203, R.drawable.ic_instagram_round, getResources().getString(R.string.instagram), "1203"));
            horizontalList.add(new HomeTabBean(1204, R.drawable.ic_facebook_round, getResources().getString(R.string.facebook), "1204"));

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return horizontalList;
    }

    public final void PanelIconSocialMedia() {
        try {
            // The size check always passes for the fixed list above; only an exception while
            // building it could empty it.
            if (getSocialMediaList().size() > 0) {
                adapter = new HomeTabAdapter(getActivity(), getSocialMediaList(), "");
                gridviewtab_social.setAdapter(adapter);
                gridviewtab_social.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tileId = getSocialMediaList().get(position).getId();
                        String name = getSocialMediaList().get(position).getName();

                        // Each tile opens a URL constant from AppConfig through ACTION_VIEW with
                        // startActivity on the fragment.
                        if (tileId == 1201) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AppConfig.YOUTUBE));
                            startActivity(intent);

                        } else if (tileId == 1202) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AppConfig.TELEGRAM));
                            startActivity(intent);

                        } else if (tileId == 1204) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AppConfig.FB));
                            startActivity(intent);
                        } else if (tileId == 1203) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AppConfig.INSTA));
                            startActivity(intent);
                        }
                    }
                });

            } else {
                view.findViewById(R.id.services_tab_social).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //@see...Panel.............................
    public List<HomeTabBean> getPanelList() {
        List<HomeTabBean> horizontalList = new ArrayList<>();
        try {
            // Tiles depend on the tier: SDealer can list MDealers, Dealers and Vendors, MDealer
            // can list Dealers and Vendors, and Dealer only Vendors, each list still behind its
            // create-permission flag.
            if (session.getUSER_ROLE().equals("SDealer")) {
                horizontalList.add(new HomeTabBean(1701, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1701"));
                // Tile 1702 needs AllowAdd; AllowReverse only changes its label, so add "true"
                // with reverse "false" shows the credit-only label.
                if (session.getAllowAdd().equals("true")) {
                    if (session.getAllowReverse().equals("true")) {
                        horizontalList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        horizontalList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "1702"));
                    }
                }
                if (session.getPrefAllowCreateMDealer().equals("true")) {
                    horizontalList.add(new HomeTabBean(1703, R.drawable.team, getResources().getString(R.string.MDEALER_LIST), "1703"));
                }
                if (session.getPrefAllowCreateDealer().equals("true")) {
                    horizontalList.add(new HomeTabBean(1704, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "1704"));
                }
                if (session.getPrefAllowCreateVendor().equals("true")) {
                    horizontalList.add(new HomeTabBean(1705, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "1705"));
                }
                if (session.getAllowUserPaymentrequestlist().equals("true")) {
                    horizontalList.add(new HomeTabBean(1706, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                // Downline history has no flag and is appended for the tier.
                horizontalList.add(new HomeTabBean(1707, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));
            }
            if (session.getUSER_ROLE().equals("MDealer")) {
                //MDealer
                horizontalList.add(new HomeTabBean(1701, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1701"));
                if (session.getAllowAdd().equals("true")) {
                    if (session.getAllowReverse().equals("true")) {
                        horizontalList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        horizontalList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "1702"));
                    }
                }
                if (session.getPrefAllowCreateDealer().equals("true")) {
                    horizontalList.add(new HomeTabBean(1704, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "1704"));
                }
                if (session.getPrefAllowCreateVendor().equals("true")) {
                    horizontalList.add(new HomeTabBean(1705, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "1705"));
                }

                if (session.getAllowUserPaymentrequestlist().equals("true")) {
                    horizontalList.add(new HomeTabBean(1706, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                horizontalList.add(new HomeTabBean(1707, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));
            }
            if (session.getUSER_ROLE().equals("Dealer")) {
                //Dealer
                horizontalList.add(new HomeTabBean(1701, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "1701"));
                if (session.getAllowAdd().equals("true")) {
                    if (session.getAllowReverse().equals("true")) {
                        horizontalList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "1702"));
                    } else {
                        horizontalList.add(new HomeTabBean(1702, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "1702"));
                    }
                }
                if (session.getPrefAllowCreateVendor().equals("true")) {
                    horizontalList.add(new HomeTabBean(1705, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "1705"));
                }
                if (session.getAllowUserPaymentrequestlist().equals("true")) {
                    horizontalList.add(new HomeTabBean(1706, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "1706"));
                }
                horizontalList.add(new HomeTabBean(1707, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "1707"));
            }
            // Tile 1005 is appended after the tier tiles for every role that reaches this method.
            horizontalList.add(new HomeTabBean(1005, R.drawable.ic_withdraw_loan, getResources().getString(R.string.withdraw_loan_amt), "1005"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return horizontalList;
    }

    public final void PanelIconPanel() {
        try {
            // Reached only for the three dealer roles; the list always has tile 1005, so the panel
            // is hidden only if building the list threw first.
            if (getPanelList().size() > 0) {
                adapter = new HomeTabAdapter(getActivity(), getPanelList(), "");
                gridviewtab_panel.setAdapter(adapter);
                gridviewtab_panel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tileId = getPanelList().get(position).getId();
                        String name = getPanelList().get(position).getName();

                        if (tileId == 1701) {
                            Intent intent = new Intent(getActivity(), CreateUserActivity.class);
                            getActivity().startActivity(intent);
                        } else if (tileId == 1702) {
                            Intent intent = new Intent(getActivity(), CreditAndDebitActivity.class);
                            getActivity().startActivity(intent);
                        } else if (tileId == 1703) {
                            // The three list tiles open the same UserListActivity and pass the
                            // role to list under AppConfig.ROLE.
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConfig.ROLE, "MDealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        } else if (tileId == 1704) {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConfig.ROLE, "Dealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        } else if (tileId == 1705) {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConfig.ROLE, "Vendor");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        } else if (tileId == 1706) {
                            Intent intent = new Intent(getActivity(), UserPaymentRequestActivity.class);
                            getActivity().startActivity(intent);
                        } else if (tileId == 1707) {
                            Intent intent = new Intent(getActivity(), DownActivity.class);
                            getActivity().startActivity(intent);
                        } else if (tileId == 1005) {
                            // Tile 1005 opens the amount dialog, whose submit posts the amount to
                            // MOVE_WALLET_URL.
                            MoveWallet();
                        }
                    }
                });
            } else {
                view.findViewById(R.id.services_tab_panel).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows a non-cancelable two-button dialog from pay_alert with a transparent window
     * background; each button dismisses the dialog before acting.
     */
    public final void MoneyDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.pay_alert);
            dialog.findViewById(R.id.icici_upi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The UPI option opens UsingUPIActivity only when the native-UPI switch string
                    // is "true" and that provider is enabled; with neither route enabled a
                    // coming-soon toast is shown.
                    if (session.enableupinative().equals("true") && session.upinativeapi("icici")) {
                        startActivity(new Intent(getActivity(), UsingUPIActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (session.enablerazorpayupiintent().equals("true") && session.upinativeapi("razorpay")) {
                        // nothing to open for this option

                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.findViewById(R.id.addmoney).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (session.getPrefenablepg().equals("true")) {
                        // nothing to open for this option
                    } else {
                        Toast.makeText(getActivity(), getResources().getText(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //     LastTen
    public final void loadLastTen() {
        try {
            // Sends the token and JSON format to LASTTEN_URL; onStatus handles LAST by binding
            // Constant.LASTTEN. It runs at view creation and again after every SUCCESS reply.
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                LastTenListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.LASTTEN_URL,
                        params);
            } else {
                // Offline, a warning dialog is shown and the list keeps what it had, which is
                // nothing on first load.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /*
     *
     * Slider Images */
    public void getsliderimages() {
        // Loads the top banners; onStatus handles code 899 by filling the top slider from
        // Constant.BANNER, and the container stays hidden until then.
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                SliderImageRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.USER_GETSLIDER_URL, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /*
     *
     * Slider Images */
    public void getsliderimages2() {
        // Loads the bottom banners; onStatus handles code 900 by filling the bottom slider from
        // Constant.BANNER2.
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                SliderImage2Request.getInstance(getActivity()).serverRequest(requestListener, AppConfig.USER_GETSLIDER2_URL, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /*
     * Verify token and reload user data */
    private void userLogin() {
        // Verifies the stored token under the stored user name with an empty params map, the other
        // arguments passed as they stand; onStatus then refreshes on SUCCESS or returns to login
        // on FAILED or LOGINOTP.
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                HashMap<String, String> params = new HashMap<>();
                // Called from swipe refresh, onUpdate, the MOVE reply and onActivityResult, so
                // each of those paths ends in a SUCCESS refresh when the token is still valid.
                LoginRequest.getInstance(getActivity()).serverRequest(requestListener,
                        session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
            } else {
                // Offline, onStatus will not run, so the spinner started by the pull-to-refresh
                // must be stopped here.
                swipeRefreshLayout.setRefreshing(false);
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Unlike the silent loaders it raises the progress dialog, which onStatus hides; onStatus
     * shows a CALL reply's message in a success dialog titled with the code.
     */
    public final void callMe() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(getActivity().getString(R.string.please_wait));
                showDialog();

                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                CallMeRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.CALLME_URL, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * allDevices chooses the logout-all endpoint over the single-device one; in both cases the
     * token is reset only when onStatus receives LOGOUT.
     */
    public void Logout(boolean allDevices) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // true comes from the logoutall row and false from the logout row or from onUpdate
                // with case "log".
                if (allDevices) {
                    LogoutRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.USER_LOGOUT_ALL_DEVICES_URL, params);
                } else {
                    LogoutRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.USER_LOGOUT_URL, params);
                }
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /*
     * Delete Account */
    public void DeleteAccount() {
        try {
            // Checks the network through SessionManager.networkCheck rather than CommonsObjects,
            // shows its offline alert through the session, and sends the request through
            // LogoutRequest with DELETEACCOUNT_URL, so the reply is handled by onStatus like the
            // others.
            if (SessionManager.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                LogoutRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.DELETEACCOUNT_URL, params);
            } else {
                session.SHOW_ALERT(getActivity(), Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    @Override
    public void onStatus(String code, final String msg) {
        try {
            // Every reply first stops the swipe spinner and the progress dialog, so a request that
            // raised either does not need to clear it itself.
            swipeRefreshLayout.setRefreshing(false);
            hideDialog();
            // Codes are compared as exact strings; a code with no branch falls through to the
            // generic server-error dialog at the end.
            if (code.equals("LAST")) {
                //  LastRefresh
                lasthorizontaladapter = new LastHorizontalAdapter(Constant.LASTTEN);
                LinearLayoutManager horizontalLayoutManagerSecond
                        = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                lastten_horizontal_recycler_view.setLayoutManager(horizontalLayoutManagerSecond);
                lastten_horizontal_recycler_view.setAdapter(lasthorizontaladapter);
            } else if (code.equals("SUCCESS")) {
                // SUCCESS follows a token check; the notice is redrawn with the same rules as in
                // onCreateView, the custom tab listener gets case "1" and act "2", and the
                // last-ten list is reloaded.
                if (session.getUSER_APP_NOTICE().length() > 1) {
                    view.findViewById(R.id.notice).setVisibility(View.VISIBLE);
                    noticeText.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
                    noticeText.setSingleLine(true);
                    noticeText.setSelected(true);
                } else {
                    view.findViewById(R.id.notice).setVisibility(View.GONE);
                }
                // The copied listener may be null when no custom tab listener was registered
                // before onCreate ran.
                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }
                loadLastTen();
            } else if (code.equals("LOGINOTP")) {
                // LOGINOTP and FAILED both leave the home screen for LoginActivity and finish the
                // host activity.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            } else if (code.equals("MOVE")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(msg)
                        .show();
                // After a successful wallet move the token check runs again so the SUCCESS path
                // refreshes the notice and last transactions.
                userLogin();
            } else if (code.equals("899")) {
                //  setBannerSlider.. default
                setBannerSlider();
            } else if (code.equals("900")) {
                //  setBannerSlider2.. default
                setBannerSliderBottom();
            } else if (code.equals("CALL")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(code)
                        .setContentText(msg)
                        .show();
            } else if (code.equals("LOGOUT")) {
                // Resets the stored token to AppConfig.USER_TOKEN, which the swipe-refresh check
                // treats as no session, then tells the custom tab listener with act "logout".
                session.setApiToken(AppConfig.USER_TOKEN);
                if (AppConfig.BALUPDATELISTENER_CUSTOMTAB != null) {
                    AppConfig.BALUPDATELISTENER_CUSTOMTAB.onUpdate(session, null, "", "logout");
                }
                // The server message is shown as a long toast; the empty-string prefix turns a
                // null message into the text "null" instead of failing.
                Toast toast = Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG);
                toast.show();
            } else if (code.equals("101")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else if (code.equals("1317")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(msg)
                        .show();
            } else if (code.equals("1282")) {
                // Codes 1282 and 302 both open the OTP dialog with the server message as its
                // summary; submitting it calls OTPVerify.
                OTPDialog(msg);
            } else if (code.equals("876")) {
                Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Code 876 shows the message as a centred toast and opens the KYC page with
                // SELECTTYPE "false".
                Intent intent = new Intent(getActivity(), KycPageActivity.class);
                intent.putExtra(AppConfig.SELECTTYPE, "false");
                getActivity().startActivity(intent);
            } else if (code.equals("302")) {
                OTPDialog(msg);
            } else if (code.equals("FAILED")) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            } else if (code.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                // Unknown codes show the generic server string, not msg, so the server's text for
                // an unhandled code is not displayed.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdate(SessionManager session, RechargeBean rechargeBean, String cases, String act) {
        // A broadcast carrying both a session and a recharge bean triggers a token check, which
        // reloads the screen through onStatus; other broadcasts skip that step.
        try {
            if (session != null && rechargeBean != null) {
                //Balance Updated
                userLogin();
            }
            // Case "log" logs out this device only; the cases check runs even when the first check
            // also started a token check.
            if (cases.equals("log")) {
                Logout(false);
            }
            // Ensures the image loader exists on every update, with the same guard as onCreate.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fills the top slider from Constant.BANNER; with entries the container is shown, and with
     * none a transparent drawable is set and the container hidden, so the slider always receives
     * at least one banner.
     */
    public final void setBannerSlider() {
        try {
            List<Banner> remoteBanners = new ArrayList<>();
            if (Constant.BANNER.size() > 0) {
                for (int i = 0; i < Constant.BANNER.size(); i++) {
                    // Spaces in each URL are encoded before loading; for example, a path ending
                    // "top banner.png" becomes "top%20banner.png". Other characters are passed
                    // unchanged.
                    String bannerurl = Constant.BANNER.get(i).getBannerurl().replaceAll(" ", "%20");
                    remoteBanners.add(new RemoteBanner(bannerurl));
                }
                banner1.setVisibility(View.VISIBLE);
            } else {
                // The placeholder keeps the slider from getting an empty list while its container
                // is hidden.
                remoteBanners.add(new DrawableBanner(R.drawable.ic_transparent));
                banner1.setVisibility(View.GONE);
            }
            bannerSlider.setBanners(remoteBanners);
            bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {
                    //Do something
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setBannerSlider but reads Constant.BANNER2, drives banner2, and falls back to
     * the logo drawable.
     */
    public final void setBannerSliderBottom() {
        try {
            List<Banner> remoteBanners = new ArrayList<>();
            if (Constant.BANNER2.size() > 0) {
                for (int i = 0; i < Constant.BANNER2.size(); i++) {
                    String bannerurl = Constant.BANNER2.get(i).getBannerurl().replaceAll(" ", "%20");
                    remoteBanners.add(new RemoteBanner(bannerurl));
                }
                banner2.setVisibility(View.VISIBLE);
            } else {
                // The fallback is the logo drawable here, while the top slider falls back to a
                // transparent one.
                remoteBanners.add(new DrawableBanner(R.drawable.logo));
                banner2.setVisibility(View.GONE);
            }

            bannerSlider2.setBanners(remoteBanners);
            bannerSlider2.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {
                    //Do something
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //@see...Offers...............................
    public List<HomeTabBean> getOffersList() {
        // Offer cards use raw animation resources as their icon values; card 2 needs the offers
        // flag, and ids 1 to 4 are matched in OffersHorizontalAdapter's click handler.
        List<HomeTabBean> horizontalList = new ArrayList<>();
        try {
            horizontalList.add(new HomeTabBean(1, R.raw.cashback, getResources().getString(R.string.offers_cashback), "1"));
            // Without the flag the list holds ids 1, 3 and 4, so positions shift but the click
            // handler still goes by id.
            if (session.getPrefEnableOffers().equals("true")) {
                horizontalList.add(new HomeTabBean(2, R.raw.gift, getResources().getString(R.string.offers_today), "2"));
            }
            horizontalList.add(new HomeTabBean(3, R.raw.referearn, getResources().getString(R.string.offers_Refer), "3"));
            horizontalList.add(new HomeTabBean(4, R.raw.whatsapp, getResources().getString(R.string.whatsapp_channel), "4"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return horizontalList;
    }

    /**
     * Fetches offer data from OFFERDATA_URL; it is called together with OffersDialog, which reads
     * session.getPrefContent right away without waiting for the reply, so the dialog shows
     * whatever content was stored by then.
     */
    private void userOffers() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                OffersRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.OFFERDATA_URL, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            // Any result for the AEPS request, success, cancel or another code, ends in a token
            // check so balances refresh; other request codes are ignored.
            if (requestCode == AEPS_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    // The result extra is logged only when AppConfig.LOG is on.
                    if (AppConfig.LOG) {
                        Log.e(TAG, result.toString());
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if (result != null) {
                            result.equalsIgnoreCase("");
                        }
                    }
                }
                // Placed after the result-code branches so every AEPS return reaches it.
                userLogin();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //_____________Loader_____________//
    private void showDialog() {
        // Checks isShowing first so two requests started back to back do not show the same dialog
        // twice.
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hideDialog() {
        // Dismisses only a showing dialog; onStatus calls this for every reply, including those
        // from requests that never raised it.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Binds last transactions to horizontal cards; it keeps the list reference it is given rather
     * than a copy, so onStatus passes Constant.LASTTEN directly.
     */
    public class LastHorizontalAdapter extends RecyclerView.Adapter<LastHorizontalAdapter.MyViewHolder> {

        public List<LastTenBean> horizontalList;

        public LastHorizontalAdapter(List<LastTenBean> horizontalList) {
            this.horizontalList = horizontalList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hori_view_last, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            try {
                // Binding does nothing for an empty list, which getItemCount already makes zero
                // items.
                if (this.horizontalList.size() > 0) {
                    if (null != this.horizontalList) {

                        // The status string picks the colour and the spinner: success, pending,
                        // failed and refund use AppConfig colour strings parsed with
                        // Color.parseColor, any other status is black, and only pending shows the
                        // loading spinner.
                        if (horizontalList.get(position).getStatus().equals(AppConfig.SUCCESS_TEXT)) {
                            holder.loading.setVisibility(View.GONE);
                            // The amount goes through Double before display, so an amount of 10
                            // shows as 10.0.
                            holder.amt.setText(Double.valueOf(this.horizontalList.get(position).getAmt()).toString());
                            holder.mn.setText(this.horizontalList.get(position).getMn());
                            holder.status_first.setText(this.horizontalList.get(position).getStatus());
                            holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                            holder.provider.setText(this.horizontalList.get(position).getProvidername());
                            // The icon URL is files domain, icon path, provider name and
                            // ICON_FORMAT joined, so the provider name must match the icon file
                            // name on the server.
                            String imgPath = session.filesdomain() + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                            ImageUtil.displayImage(holder.provider_icon, imgPath, null);

                            try {
                                // A timestamp equal to AppConfig.NULL is shown as it is; others
                                // are parsed and reformatted, and a parse failure falls back to
                                // the raw text.
                                if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                    Date transDate = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                    holder.time.setText(DateTimeHelper.toPostDateTime(transDate));
                                } else {
                                    holder.time.setText(horizontalList.get(position).getTimestamp());
                                }

                            } catch (Exception e) {
                                // A bad timestamp is reported and shown raw, while the rest of the
                                // card stays bound.
                                e.printStackTrace();
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        } else {
                            // The pending branch is the only one that makes the loading spinner
                            // visible; recycled holders get it hidden again in the other branches.
                            if (this.horizontalList.get(position).getStatus().equals(AppConfig.PENDING_TEXT)) {
                                holder.loading.setVisibility(View.VISIBLE);
                                holder.amt.setText(Double.valueOf(this.horizontalList.get(position).getAmt()).toString());
                                holder.mn.setText(this.horizontalList.get(position).getMn());
                                holder.status_first.setText(this.horizontalList.get(position).getStatus());
                                holder.status_first.setTextColor(Color.parseColor(AppConfig.PENDING));
                                holder.provider.setText(this.horizontalList.get(position).getProvidername());
                                String imgPath = session.filesdomain() + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                                ImageUtil.displayImage(holder.provider_icon, imgPath, null);

                                try {
                                    if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                        Date transDate = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                        holder.time.setText(DateTimeHelper.toPostDateTime(transDate));
                                    } else {
                                        holder.time.setText(horizontalList.get(position).getTimestamp());
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    holder.time.setText(horizontalList.get(position).getTimestamp());
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            } else if (this.horizontalList.get(position).getStatus().equals(AppConfig.FAILED_TEXT)) {
                                holder.loading.setVisibility(View.GONE);
                                holder.mn.setText(this.horizontalList.get(position).getMn());
                                holder.amt.setText(Double.valueOf(this.horizontalList.get(position).getAmt()).toString());
                                holder.status_first.setText(this.horizontalList.get(position).getStatus());
                                holder.status_first.setTextColor(Color.parseColor(AppConfig.FAILED));
                                holder.provider.setText(this.horizontalList.get(position).getProvidername());
                                String imgPath = session.filesdomain() + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                                ImageUtil.displayImage(holder.provider_icon, imgPath, null);

                                try {
                                    if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                        Date transDate = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                        holder.time.setText(DateTimeHelper.toPostDateTime(transDate));
                                    } else {
                                        holder.time.setText(horizontalList.get(position).getTimestamp());
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    holder.time.setText(horizontalList.get(position).getTimestamp());
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            } else if (this.horizontalList.get(position).getStatus().equals(AppConfig.REFUND_TEXT)) {
                                holder.loading.setVisibility(View.GONE);
                                holder.mn.setText(this.horizontalList.get(position).getMn());
                                holder.amt.setText(Double.valueOf(this.horizontalList.get(position).getAmt()).toString());
                                holder.status_first.setText(this.horizontalList.get(position).getStatus());
                                holder.status_first.setTextColor(Color.parseColor(AppConfig.REFUND));
                                holder.provider.setText(this.horizontalList.get(position).getProvidername());
                                String imgPath = session.filesdomain() + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                                ImageUtil.displayImage(holder.provider_icon, imgPath, null);

                                try {
                                    if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                        Date transDate = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                        holder.time.setText(DateTimeHelper.toPostDateTime(transDate));
                                    } else {
                                        holder.time.setText(horizontalList.get(position).getTimestamp());
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    holder.time.setText(horizontalList.get(position).getTimestamp());
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            } else {
                                holder.loading.setVisibility(View.GONE);
                                holder.amt.setText(Double.valueOf(this.horizontalList.get(position).getAmt()).toString());
                                holder.mn.setText(this.horizontalList.get(position).getMn());
                                holder.status_first.setText(this.horizontalList.get(position).getStatus());
                                holder.status_first.setTextColor(Color.BLACK);
                                holder.provider.setText(this.horizontalList.get(position).getProvidername());
                                String imgPath = session.filesdomain() + session.getIconPath() + horizontalList.get(position).getProvidername() + AppConfig.ICON_FORMAT;
                                ImageUtil.displayImage(holder.provider_icon, imgPath, null);

                                try {
                                    if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                        Date transDate = DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                        holder.time.setText(DateTimeHelper.toPostDateTime(transDate));
                                    } else {
                                        holder.time.setText(horizontalList.get(position).getTimestamp());
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    holder.time.setText(horizontalList.get(position).getTimestamp());
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }


        /**
         * Looks up the card's child views once per holder so each bind only sets values.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView mn, amt, status_first, provider, time;
            public ImageView provider_icon;
            public ProgressBar loading;

            public MyViewHolder(View itemView) {
                super(itemView);
                loading = (ProgressBar) itemView.findViewById(R.id.loading);
                mn = (TextView) itemView.findViewById(R.id.mn);
                amt = (TextView) itemView.findViewById(R.id.amt);
                status_first = (TextView) itemView.findViewById(R.id.status_first);
                provider_icon = (ImageView) itemView.findViewById(R.id.provider_icon);
                provider = (TextView) itemView.findViewById(R.id.provider);
                time = (TextView) itemView.findViewById(R.id.time);
            }
        }
    }

    /**
     * Each offer card plays a Lottie animation from the tile's icon value and shows its name; the
     * ok container inside the card receives taps.
     */
    public class OffersHorizontalAdapter extends RecyclerView.Adapter<OffersHorizontalAdapter.MyViewHolder> {

        public List<HomeTabBean> OFFERS_HORIZONTAL_LIST;

        public OffersHorizontalAdapter(List<HomeTabBean> horizontalList) {
            this.OFFERS_HORIZONTAL_LIST = horizontalList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hori_view_offers, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            try {
                // Binding is skipped for an empty list, which getItemCount already makes zero
                // items.
                if (this.OFFERS_HORIZONTAL_LIST.size() > 0) {
                    // The icon value is a raw resource id here, passed straight to setAnimation.
                    holder.offers_image.setAnimation(OFFERS_HORIZONTAL_LIST.get(position).getIcon());
                    holder.offers_text.setText(OFFERS_HORIZONTAL_LIST.get(position).getName());

                    // The position is stored as the tag on the tap target, while the click handler
                    // reads getAdapterPosition instead.
                    holder.ok.setTag(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public int getItemCount() {
            return OFFERS_HORIZONTAL_LIST.size();
        }

        /**
         * The holder is its own click listener, registered on the ok view in the constructor.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView offers_text;
            public LottieAnimationView offers_image;
            public LinearLayout ok;

            public MyViewHolder(View itemView) {
                super(itemView);
                offers_image = (LottieAnimationView) itemView.findViewById(R.id.offers_image);
                offers_text = (TextView) itemView.findViewById(R.id.offers_text);
                ok = itemView.findViewById(R.id.ok);
                itemView.findViewById(R.id.ok).setOnClickListener(this);
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(final View view) {
                try {
                    if (view.getId() == R.id.ok) {
                        // The tile id picks the action: 1 opens the profit report, 2 fetches
                        // offers and opens the offers dialog, 3 the referral screen, and 4 an
                        // external channel link from AppConfig.
                        if (OFFERS_HORIZONTAL_LIST.get(getAdapterPosition()).getId() == 1) {
                            startActivity(new Intent(getActivity(), ProfitReportActivity.class));
                        } else if (OFFERS_HORIZONTAL_LIST.get(getAdapterPosition()).getId() == 2) {
                            userOffers();
                            OffersDialog();
                        } else if (OFFERS_HORIZONTAL_LIST.get(getAdapterPosition()).getId() == 3) {
                            startActivity(new Intent(getActivity(), ReferActivity.class));
                        } else if (OFFERS_HORIZONTAL_LIST.get(getAdapterPosition()).getId() == 4) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AppConfig.WHATSAPP_CHANNEL));
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Launches another installed app by package name; installation is checked first so a missing
     * app gets a toast instead of a launch attempt.
     */
    public final void openApp(String packageName) {
        try {
            if (isAppInstalled(getActivity(), packageName)) {
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(intent);
            } else {
                // App is not installed, show a message or take alternative action
                Toast.makeText(getActivity(), "App not installed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Installation is detected by asking PackageManager for the package and treating
     * NameNotFoundException as absent; on Android 11 and later, package visibility rules can hide
     * an installed app unless the manifest declares a query for it.
     */
    public static boolean isAppInstalled(Activity context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the move_wallet amount dialog with the loan icon and dmr_main title; submit sends the
     * trimmed amount through MoveWallet(String), and onStatus handles MOVE with a success dialog
     * and a new token check.
     */
    public final void MoveWallet() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.move_wallet);
            ((ImageView) dialog.findViewById(R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.loan_repay));
            ((TextView) dialog.findViewById(R.id.title)).setText(getString(R.string.dmr_main));
            final EditText amt = (EditText) dialog.findViewById(R.id.amt);
            final TextView erroramt = (TextView) dialog.findViewById(R.id.erroramt);
            ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only emptiness is checked here; any non-empty text, such as "0" or "abc", is
                    // sent and left to the server to judge.
                    if (amt.getText().toString().trim().length() < 1) {
                        erroramt.setVisibility(View.VISIBLE);
                    } else {
                        dialog.dismiss();
                        erroramt.setVisibility(View.GONE);
                        MoveWallet(amt.getText().toString().trim());
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same dialog as MoveWallet with the wallet icon and main_dmr title; submit calls
     * MoveWallet_Main_DMR(String), which posts to a different endpoint.
     */
    public final void MoveWallet_Main_DMR() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.move_wallet);
            ((ImageView) dialog.findViewById(R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_wallet_s));
            ((TextView) dialog.findViewById(R.id.title)).setText(getString(R.string.main_dmr));
            final EditText amt = (EditText) dialog.findViewById(R.id.amt);
            final TextView erroramt = (TextView) dialog.findViewById(R.id.erroramt);
            ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (amt.getText().toString().trim().length() < 1) {
                        erroramt.setVisibility(View.VISIBLE);
                    } else {
                        dialog.dismiss();
                        erroramt.setVisibility(View.GONE);
                        MoveWallet_Main_DMR(amt.getText().toString().trim());
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Raises the progress dialog, which onStatus dismisses, then posts token, amount and JSON
     * format through MoveRequest to MOVE_WALLET_URL.
     */
    public void MoveWallet(String amt) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                // The message comes from an AppConfig constant rather than a string resource.
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.AMT, amt);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                MoveRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.MOVE_WALLET_URL, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getActivity().getString(R.string.oops))
                        .setContentText(getActivity().getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Identical to MoveWallet(String) except for the endpoint, MOVE_WALLET_MAIN_DMR_URL.
     */
    public void MoveWallet_Main_DMR(String amt) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                final Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.AMT, amt);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                MoveRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.MOVE_WALLET_MAIN_DMR_URL, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getActivity().getString(R.string.oops))
                        .setContentText(getActivity().getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Renders session.getPrefContent as HTML in a WebView inside a dialog titled from
     * getPrefTitle; this dialog is left cancelable, unlike the amount and OTP dialogs.
     */
    private void OffersDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);
            ((TextView) dialog.findViewById(R.id.title)).setText(session.getPrefTitle());
            WebView content = (WebView) dialog.findViewById(R.id.content);

            // Initial scale 1 together with the wide viewport makes the page start zoomed out to
            // fit, and the built-in zoom controls let the user enlarge it.
            content.setInitialScale(1);
            content.getSettings().setUseWideViewPort(true);
            content.setScrollbarFadingEnabled(true);
            content.setVerticalScrollBarEnabled(true);
            content.setHorizontalScrollBarEnabled(true);
            content.getSettings().setBuiltInZoomControls(true);
            // The content is passed as a string with a null base URL, so relative links in it have
            // no base to resolve against.
            content.loadDataWithBaseURL(null, session.getPrefContent(), "text/html", "utf-8", null);

            dialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap to a fixed file under the cache directory and returns a content URI for
     * sharing; on any failure a toast shows the message and null is returned.
     */
    public final Uri getImageToShare(Bitmap bitmap) {
        File imagefolder = new File(getActivity().getCacheDir(), "images");
        Uri uri = null;
        try {
            imagefolder.mkdirs();
            File file = new File(imagefolder, "shared_image.png");
            FileOutputStream outputStream = new FileOutputStream(file);
            // The quality value of 90 is ignored for PNG, which is lossless; each call overwrites
            // the same file name.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
            // FileProvider.getUriForFile needs this authority to match a provider declared in the
            // manifest whose paths include the images folder in the cache directory.
            uri = FileProvider.getUriForFile(getActivity(), "com.anni.shareimage.fileprovider", file);
        } catch (Exception e) {
            // The empty-string prefix shows "null" when the exception has no message.
            Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return uri;
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, painting its background
     * first or white when it has none; the view's own drawing then goes on top.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        try {
            // A view not yet laid out has width or height 0, which makes createBitmap throw, so
            // the method then returns null.
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            // Painting white when there is no background keeps transparent areas from appearing
            // black in a shared image.
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            view.draw(canvas);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return returnedBitmap;
    }

    /* KYC Data */
    private void RequestOTP() {
        // Starts the KYC OTP request with the PLEASE_KYC progress message; onStatus hides the
        // dialog and handles codes 1282 and 302 by opening OTPDialog.
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASE_KYC);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RequestOtp.getInstance(getActivity()).serverRequest(requestListener, AppConfig.REQUEST_OTP, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the entered OTP with the token to VERIFYUSER and raises the progress dialog; the
     * outcome is handled by onStatus like every other reply.
     */
    private void OTPVerify(String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OTP, otp);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RequestOtpVerify.getInstance(getActivity()).serverRequest(requestListener, AppConfig.VERIFYUSER, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable dialog from kycotp showing the server message as its summary; cancel only
     * closes it, so no verification is sent.
     */
    private void OTPDialog(String msg) {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.kycotp);
            ((TextView) dialog.findViewById(R.id.summary)).setText(msg);
            final EditText inputOtp = (EditText) dialog.findViewById(R.id.input_otp);
            ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The code needs more than one trimmed character: "5" leaves the dialog open
                    // with no message, while "52" dismisses it and calls OTPVerify.
                    if (inputOtp.getText().toString().trim().length() > 1) {
                        dialog.dismiss();
                        OTPVerify(inputOtp.getText().toString().trim());
                    }
                }
            });

            dialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
