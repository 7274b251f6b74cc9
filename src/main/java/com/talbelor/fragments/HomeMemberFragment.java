/*
 * Runs the member home screen. It builds three grids of service tiles from on/off flags read from
 * SessionManager, a fixed row of offer cards, a bottom banner slider and a horizontal strip of
 * recent transactions. Each request singleton it calls is given this fragment as its
 * RequestListener, so every reply arrives in onStatus. onStatus switches on the status string to
 * refresh the notice, bind the recent list, rebuild the banners, log the user out or send them
 * back to login. Session and balance events come in through onUpdate via the static
 * AppConfig.BALUPDATELISTENER slot and go out to AppConfig.BALUPDATELISTENER_CUSTOMTAB. Recent
 * transactions and banners are read from static lists in Constant when their status arrives, so
 * those lists must already hold the reply's data by then.
 */
package com.talbelor.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.views.BannerSlider;

import com.airbnb.lottie.LottieAnimationView;
import com.talbelor.R;
import com.talbelor.activity.CashBackActivity;
import com.talbelor.activity.DyanmicActivity;
import com.talbelor.activity.LoginActivity;
import com.talbelor.activity.OperatorsSelectActivity;
import com.talbelor.activity.PrepaidActivity;
import com.talbelor.activity.ReferActivity;
import com.talbelor.adapter.HomeTabAdapter;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.config.Common;
import com.talbelor.config.CommonsObjects;
import com.talbelor.listener.BalUpdateListener;
import com.talbelor.listener.RequestListener;
import com.talbelor.model.HomeTabBean;
import com.talbelor.model.LastTenBean;
import com.talbelor.model.RechargeBean;
import com.talbelor.payment.HistoryReportsActivity;
import com.talbelor.payment.WithdrawActivity;
import com.talbelor.popupdialoglib.Styles;
import com.talbelor.requestmanager.CallMeRequest;
import com.talbelor.requestmanager.LastTenListRequest;
import com.talbelor.requestmanager.LoginRequest;
import com.talbelor.requestmanager.LogoutRequest;
import com.talbelor.requestmanager.SliderImage3Request;
import com.talbelor.utilities.DateTimeHelper;
import com.talbelor.utils.Constant;
import com.talbelor.utils.ImageUtil;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.rizmaulana.floatingslideupsheet.view.FloatingSlideUpBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeMemberFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeMemberFragment extends Fragment implements View.OnClickListener,RequestListener, BalUpdateListener {
    /**
     * Simple class name, passed to Crashlytics as a log line before each recorded exception so
     * reports from this screen can be told apart from others.
     */
    public static final String TAG = HomeMemberFragment.class.getSimpleName();
    public Common common;
    public TextView noticeText;
    /**
     * Root view kept from onCreateView. The panel builders and onStatus find the notice bar and
     * the service sections through it, so none of them may run before onCreateView has assigned
     * it.
     */
    public View view;
    public GridView gridviewtab_rech,gridviewtab_bill,gridviewtab_Utility;
    /**
     * Shared by all three tile grids. Each PanelIcon method overwrites it, so after onCreateView
     * it points at the adapter of the last non-empty panel built, which is the utility panel when
     * any utility tile is enabled. Each grid still keeps its own adapter.
     */
    public HomeTabAdapter adapter;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public BannerSlider bannerSlider3;
    public RecyclerView offers_horizontal_recycler_view;
    public OffersHorizontalAdapter offershorizontaladapter;
    public RecyclerView lastten_horizontal_recycler_view;
    public LastHorizontalAdapter lasthorizontaladapter;
    /**
     * Always this fragment. Every request singleton receives it, which makes onStatus the single
     * place where replies from the last-ten, slider, login, call-me and logout requests are
     * handled.
     */
    public RequestListener requestListener;
    /**
     * Created in onCreate and made non-cancelable, so the user cannot close it. It disappears only
     * when hideDialog runs, and onStatus calls hideDialog for every reply.
     */
    public ProgressDialog pDialog;
    public Snackbar snackbar;
    public TextView text_panel;
    public LinearLayout banner3;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * balUpdateListener is this fragment. custom_balUpdateListener is a copy of
     * AppConfig.BALUPDATELISTENER_CUSTOMTAB taken once in onCreate, so it stays null if that slot
     * is filled only later. The home tap in onClick and the LOGOUT reply read the static slot at
     * call time instead.
     */
    public BalUpdateListener balUpdateListener,custom_balUpdateListener;
    public FloatingSlideUpBuilder floatingSlideUpSheet;
    public Toolbar toolbar;
    public FloatingActionButton fab;
    public int BOTTOMSHEET = 0;

    public HomeMemberFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so the fragment carries no Bundle state. Everything it shows comes from
     * SessionManager and from server replies.
     */
    public static HomeMemberFragment newInstance() {
        return new HomeMemberFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Needs the host activity, which is already attached when onCreate runs. It keeps the soft
        // keyboard hidden while the home screen is in front.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        session = new SessionManager(getActivity());
        common  =new Common(getActivity());
        requestListener = this;
        balUpdateListener = this;
        // This is a static registration. Whichever instance ran onCreate last receives balance
        // updates sent through AppConfig.BALUPDATELISTENER; onDestroy clears it if it still holds
        // this instance.
        AppConfig.BALUPDATELISTENER = this;

        // Only Fragment to fragment communication
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;

        pDialog = new ProgressDialog(getActivity());
        // Without cancel support a back press cannot dismiss the wait dialog while callMe is
        // waiting for its reply.
        pDialog.setCancelable(false);
    }

    @Override
    public void onDestroy() {
        if (AppConfig.BALUPDATELISTENER == this) {
            AppConfig.BALUPDATELISTENER = null;
        }
        super.onDestroy();
    }

    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_homemember, container, false);


        coordinatorLayout = view.findViewById(R.id.coordinatorhome);
        swipeRefreshLayout = view.findViewById(R.id.swirefersh);
        // The three colours cycle in order on the pull-to-refresh spinner while a session check is
        // running.
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh re-checks the session only when a real token is stored. A null token,
                // the AppConfig.USER_TOKEN placeholder that the LOGOUT reply writes, or a login
                // state of "logout" all lead to the error toast. The spinner started here is
                // stopped by onStatus, or by userLogin itself when the device is offline.
                if (session.getUSER_API_TOKEN() != null && !session.getUSER_API_TOKEN().equals(AppConfig.USER_TOKEN) && !session.getUSER_LOGIN().equals("logout")) {
                    swipeRefreshLayout.setRefreshing(true);
                    userLogin();
                } else {

                    // No request is sent on this branch, so nothing else would stop the spinner
                    // the gesture started.
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }
        });


        noticeText = view.findViewById(R.id.marqueetext);
        // A notice needs at least two characters to be shown: a one-character notice such as "x"
        // has length 1 and hides the bar. The text is parsed as HTML, and the view is forced to
        // one line and selected, which a TextView needs before a marquee can scroll.
        if (session.getUSER_APP_NOTICE().length() > 1) {
            view.findViewById(R.id.notice).setVisibility(View.VISIBLE);
            noticeText.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
            noticeText.setSingleLine(true);
            noticeText.setSelected(true);
        } else {

            view.findViewById(R.id.notice).setVisibility(View.GONE);
        }

        bannerSlider3 = view.findViewById(R.id.banner_slider3);
        banner3 = view.findViewById(R.id.banner3);
        // The banner container stays hidden until the slider reply comes back as status "899" and
        // setBannerSliderBottom finds at least one banner URL.
        banner3.setVisibility(View.GONE);

        getsliderimages3();

        offers_horizontal_recycler_view = view.findViewById(R.id.offers_horizontal_recycler_view);
        // The offer cards come from a fixed local list and need no request, unlike the recent
        // strip further down.
        offershorizontaladapter = new OffersHorizontalAdapter(getOffersList());
        LinearLayoutManager offersHorizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        offers_horizontal_recycler_view.setLayoutManager(offersHorizontalLayoutManager);
        offers_horizontal_recycler_view.setAdapter(offershorizontaladapter);

        gridviewtab_rech = view.findViewById(R.id.gridviewtab_rech);
        // Each panel builder either fills its grid or hides the whole section when no tile of that
        // kind is enabled. All three must run after view is assigned.
        PanelIconRecharges();
        gridviewtab_bill = view.findViewById(R.id.gridviewtab_bill);
        PanelIconBills();
        gridviewtab_Utility = view.findViewById(R.id.gridviewtab_Utility);
        PanelIconUtility();

        lastten_horizontal_recycler_view = view.findViewById(R.id.lastten_horizontal_recycler_view);
        LinearLayoutManager lastHorizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Only the layout manager is set here. The adapter is attached in onStatus when the "LAST"
        // reply arrives, so the strip stays empty until then, and stays empty if the request is
        // skipped because the device is offline.
        lastten_horizontal_recycler_view.setLayoutManager(lastHorizontalLayoutManager);
        loadLastTen();

        // All four bottom actions go through onClick, which tells them apart by view id.
        view.findViewById(R.id.menu).setOnClickListener(this);
        view.findViewById(R.id.home).setOnClickListener(this);
        view.findViewById(R.id.history).setOnClickListener(this);
        view.findViewById(R.id.download).setOnClickListener(this);

        return view;
    }

    // Method to show toast
    private void showToast(String message) {
        Toast.makeText(getActivity(), message,
                Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onClick(View v) {
        // Any exception from a branch is sent to Crashlytics and swallowed, so a failed tap leaves
        // the screen as it was instead of crashing the host.
        try{
        if (v.getId() == R.id.menu) {

            startActivity(new Intent(getActivity(), WithdrawActivity.class));

        }  else if(v.getId() == R.id.home){

            // Reads the static slot at tap time and sends action "" with type "HOME" and a null
            // bean. Nothing happens if no custom-tab listener is registered.
            if (AppConfig.BALUPDATELISTENER_CUSTOMTAB != null) {
                AppConfig.BALUPDATELISTENER_CUSTOMTAB.onUpdate(session, null, "", "HOME");
            }

        }  else if(v.getId() == R.id.history){

            startActivity(new Intent(getActivity(), HistoryReportsActivity.class));

        } else if(v.getId() == R.id.download){

            try {
                // An empty APK URL shows the generic retry alert. If the settings response or its
                // URL is absent, the exception is caught below and its text is shown in the alert
                // instead. A non-empty URL is opened with ACTION_VIEW, so whatever app handles
                // that URI scheme opens it.
                if (!session.SETTINGS_RESPONSE().getApkurl().isEmpty()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(session.SETTINGS_RESPONSE().getApkurl()));
                    requireActivity().startActivity(browserIntent);
                } else {
                    session.SHOW_ALERT(getActivity(), Styles.ALERT, getString(R.string.oops), getString(R.string.please_try));
                }
            } catch (Exception e) {
                e.printStackTrace();
                session.SHOW_ALERT(getActivity(), Styles.ALERT, getString(R.string.oops), e.toString());
            }
        }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from session flags on every call. A flag enables its tile only when it
     * equals exactly "true", so values such as "True" or "1" leave the tile out. Tiles appear in
     * the order they are added, with ids 101 to 107. If a flag getter throws, for example because
     * it returns null, the exception is logged and the tiles added before it are still returned.
     */
    public List<HomeTabBean> getRechargesList() {
        List<HomeTabBean> rech = new ArrayList<>();
        try {

            if (session.getEnablePrepaid().equals("true")) {
                rech.add(new HomeTabBean(101, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME),"101"));
            }
            if (session.getEnableDth().equals("true")) {
                rech.add(new HomeTabBean(102, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME),"102"));
            }

            if (session.getEnableDatacard().equals("true")) {
                rech.add(new HomeTabBean(103, R.drawable.ic_datacard_icon, getResources().getString(R.string.DATACARD_HOME),"103"));
            }
            if (session.enablefastag().equals("true")) {
                rech.add(new HomeTabBean(104, R.drawable.ic_fastag, getResources().getString(R.string.fastag_HOME),"104"));
            }
            if (session.enablecabletv().equals("true")) {
                rech.add(new HomeTabBean(105, R.drawable.ic_cabletv, getResources().getString(R.string.cabletv_HOME),"105"));
            }

            if (session.getEnableWalletrecharge().equals("true")) {
                rech.add(new HomeTabBean(106, R.drawable.ic_wallet, getResources().getString(R.string.WALLET_HOME),"106"));
            }

            if (session.isEnablegoogleplayrecharge().equals("true")) {
                // This is the only recharge tile whose label comes from an AppConfig constant
                // rather than a localized string resource.
                rech.add(new HomeTabBean(107, R.drawable.play_store, AppConfig.GOOGLE_PLAY_STORE_HOME,"107"));
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rech;
    }
    private void PanelIconRecharges() {
        try {
                // The list is built again for the size check and again for the adapter. Each tap
                // builds it twice more, always from the current session flags.
                if (getRechargesList().size() > 0) {

                    adapter = new HomeTabAdapter(getActivity(), getRechargesList(), "");
                    gridviewtab_rech.setAdapter(adapter);
                    gridviewtab_rech.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {

                            // position indexes a freshly built list. It picks the tile the user
                            // sees only while the session flags are the same as when the grid was
                            // built; if a flag changed since then, the positions no longer line
                            // up.
                            int tileId = getRechargesList().get(position).getId();
                            String name = getRechargesList().get(position).getName();
                             // Tile 101 opens PrepaidActivity with no extras. Tiles 102 and 103
                             // pass the tile's own label as the title, while 104 to 106 use
                             // dedicated TITLE_* strings. All of 103 to 107 also apply the
                             // slide_right transition; 101 and 102 do not.
                             if (tileId == 101) {

                                Intent intent = new Intent(getActivity(), PrepaidActivity.class);
                                 requireActivity().startActivity(intent);

                            }   else if (tileId == 102) {

                                Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                                intent.putExtra(AppConfig.TITLE, name);
                                intent.putExtra(AppConfig.SELECTTYPE, AppConfig.DTH);
                                intent.putExtra(AppConfig.FIELD1, "");
                                 requireActivity().startActivity(intent);
                             }   else if (tileId == 103) {
                                 Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                                 intent.putExtra(AppConfig.TITLE, name);
                                 intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Data_Card);
                                 intent.putExtra(AppConfig.FIELD1, "");
                                 getActivity().startActivity(intent);

                                 getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                          } else if (tileId == 104) {

                                 Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);

                                 intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                                 intent.putExtra(AppConfig.SELECTTYPE, AppConfig.FASTag);
                                 intent.putExtra(AppConfig.FIELD1, "");
                                 getActivity().startActivity(intent);

                                 getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                                 } else if (tileId == 105) {

                                 Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);

                                 intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_CABLETV_HOME));
                                 intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Cable_TV);
                                 intent.putExtra(AppConfig.FIELD1, "");
                                 getActivity().startActivity(intent);

                                 getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                                 } else if (tileId == 106) {

                                 Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);

                                 intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                                 intent.putExtra(AppConfig.SELECTTYPE, AppConfig.WALLET_RECHARGE);
                                 intent.putExtra(AppConfig.FIELD1, "");
                                 getActivity().startActivity(intent);

                                 getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                            } else if (tileId == 107) {

                                  // Skips operator selection and goes straight to DyanmicActivity.
                                  // It passes a fixed operator code, uses
                                  // AppConfig.GOOGLE_PLAY_STORE as both name and title, and builds
                                  // the icon URL as IMG_URL + session icon path + that name +
                                  // ICON_FORMAT.
                                  Intent intent =new Intent(getActivity(), DyanmicActivity.class);
                                 intent.putExtra(AppConfig.SELECTTYPE, AppConfig.WALLET_RECHARGE);
                                 intent.putExtra(AppConfig.OPCODE, "999");
                                 intent.putExtra(AppConfig.OPICON,AppConfig.IMG_URL +
                                         session.getIconPath()+
                                         AppConfig.GOOGLE_PLAY_STORE+ AppConfig.ICON_FORMAT);
                                 intent.putExtra(AppConfig.OPNAME, AppConfig.GOOGLE_PLAY_STORE);
                                 intent.putExtra(AppConfig.TITLE, AppConfig.GOOGLE_PLAY_STORE);
                                 getActivity().startActivity(intent);
                                 getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                            }
                        }
                    });

                } else {

                    // With no enabled recharge tile the whole section, heading included, is
                    // hidden, not just the empty grid.
                    view.findViewById(R.id.services_tab_rech).setVisibility(View.GONE);

                }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Follows the same rules as getRechargesList: only exact "true" flags add a tile, ids run from
     * 201 to 206 in add order, and a throwing getter leaves a partial list.
     */
    public List<HomeTabBean> getBillList() {

        List<HomeTabBean> bill = new ArrayList<>();
        try {

            if (session.getEnablePostpaid().equals("true")) {
                bill.add(new HomeTabBean(201, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME),"201"));
            }
            if (session.getEnableLandline().equals("true")) {
                bill.add(new HomeTabBean(202, R.drawable.ic_telephone, getResources().getString(R.string.LANDLINE_HOME),"202"));
            }
            if (session.getEnableBroadband().equals("true")) {
                bill.add(new HomeTabBean(203, R.drawable.ic_router, getResources().getString(R.string.BROADBAND_HOME),"203"));
            }

            if (session.getEnableElectricity().equals("true")) {
                bill.add(new HomeTabBean(204, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME),"204"));
            }

            if (session.getEnableGas().equals("true")) {
                bill.add(new HomeTabBean(205, R.drawable.ic_gas_icon, getResources().getString(R.string.GAS_HOME),"205"));
            }
            if (session.getEnableWaterbill().equals("true")) {
                bill.add(new HomeTabBean(206, R.drawable.ic_water, getResources().getString(R.string.WATER_HOME),"206"));
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return bill;
    }
    private void PanelIconBills() {
        try {
                // Same build-and-lookup pattern as the recharge panel. The tile at a tapped
                // position is found by rebuilding the bill list, so the flags must not change
                // between building the grid and the tap.
                if (getBillList().size() > 0) {

                    adapter = new HomeTabAdapter(getActivity(), getBillList(), "");
                    gridviewtab_bill.setAdapter(adapter);
                    gridviewtab_bill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {

                            // Every bill branch opens OperatorsSelectActivity with a dedicated
                            // TITLE_* string, its own SELECTTYPE, an empty FIELD1 and the
                            // slide_right transition. The name read here is not used for the
                            // title.
                            int tileId = getBillList().get(position).getId();
                            String name = getBillList().get(position).getName();

                             if (tileId == 201) {

                                 Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);

                                 intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                                 intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Postpaid);
                                 intent.putExtra(AppConfig.FIELD1, "");
                                 getActivity().startActivity(intent);

                                 getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                             }   else if (tileId == 202) {

                                 Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);

                                 intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                                 intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Landline);
                                 intent.putExtra(AppConfig.FIELD1, "");
                                 getActivity().startActivity(intent);

                                 getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                             }   else if (tileId == 203) {
                                 Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                                 intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                                 intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Broadband);
                                 intent.putExtra(AppConfig.FIELD1, "");
                                 getActivity().startActivity(intent);

                                 getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                             }else if (tileId == 204) {

                                 Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);

                                 intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                                 intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Electricity);
                                 intent.putExtra(AppConfig.FIELD1, "");
                                 getActivity().startActivity(intent);

                                 getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                             }   else if (tileId == 205) {
                                 Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);

                                 intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                                 intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Gas);
                                 intent.putExtra(AppConfig.FIELD1, "");
                                 getActivity().startActivity(intent);

                                 getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                             }   else if (tileId == 206) {
                                 Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);

                                 intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                                 intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Water);
                                 intent.putExtra(AppConfig.FIELD1, "");
                                 getActivity().startActivity(intent);

                                 getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                             }else if (tileId == 26) {

                                 Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);

                                 intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                                 intent.putExtra(AppConfig.SELECTTYPE, AppConfig.WALLET_RECHARGE);
                                 intent.putExtra(AppConfig.FIELD1, "");
                                 getActivity().startActivity(intent);

                                 getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                            }
                        }
                    });

                } else {

                    // Hides the whole bill section when no bill flag is "true".
                    view.findViewById(R.id.services_tab_bill).setVisibility(View.GONE);

                }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Ids are 297 and 299 to 313. Screen order follows the add order, so the loan tile (301) comes
     * before the challan tile (300). The challan label comes from AppConfig.CHALLAN_HOME rather
     * than a string resource, and the LPG tile reuses the gas icon.
     */
    public List<HomeTabBean> getUtilityList() {

        List<HomeTabBean> utility = new ArrayList<>();
        try {

            if (session.getEnableDthconnection().equals("true")) {
                utility.add(new HomeTabBean(297, R.drawable.ic_dish_conn, getResources().getString(R.string.DTH_CONN_HOME),"297"));
            }

            if (session.getEnableInsurence().equals("true")) {
                utility.add(new HomeTabBean(299, R.drawable.ic_umbrella, getResources().getString(R.string.PREMIUM_HOME),"299"));
            }

            if (session.enableloan().equals("true")) {
                utility.add(new HomeTabBean(301, R.drawable.ic_loan, getResources().getString(R.string.LOAN_HOME),"301"));
            }

            if (session.getEnableTrafficchallan().equals("true")) {
                utility.add(new HomeTabBean(300, R.drawable.ic_challan, AppConfig.CHALLAN_HOME,"300"));
            }

            if (session.enableclubsandassociations().equals("true")) {
                utility.add(new HomeTabBean(302, R.drawable.ic_club, getResources().getString(R.string.clubsandassociations_HOME),"302"));
            }

            if (session.enablecreditcard().equals("true")) {
                utility.add(new HomeTabBean(303, R.drawable.ic_crdr, getResources().getString(R.string.creditcard_HOME),"303"));
            }

            if (session.enableeducationfees().equals("true")) {
                utility.add(new HomeTabBean(304, R.drawable.ic_edufees, getResources().getString(R.string.educationfees_HOME),"304"));
            }

            if (session.enablehealthinsurance().equals("true")) {
                utility.add(new HomeTabBean(305, R.drawable.ic_healthinsurance, getResources().getString(R.string.healthinsurance_HOME),"305"));
            }

            if (session.enablehospital().equals("true")) {
                utility.add(new HomeTabBean(306, R.drawable.ic_hospital, getResources().getString(R.string.hospital_HOME),"306"));
            }

            if (session.enablehousingsociety().equals("true")) {
                utility.add(new HomeTabBean(307, R.drawable.ic_housing, getResources().getString(R.string.housingsociety_HOME),"307"));
            }

            if (session.enablelifeinsurance().equals("true")) {
                utility.add(new HomeTabBean(308, R.drawable.ic_life_insu, getResources().getString(R.string.lifeinsurance_HOME),"308"));
            }

            if (session.enablelpggas().equals("true")) {
                utility.add(new HomeTabBean(309, R.drawable.ic_gas_icon, getResources().getString(R.string.lpggas_HOME),"309"));
            }

            if (session.enablemunicipalservices().equals("true")) {
                utility.add(new HomeTabBean(310, R.drawable.ic_municipalservices, getResources().getString(R.string.municipalservices_HOME),"310"));
            }

            if (session.enablemunicipaltaxes().equals("true")) {
                utility.add(new HomeTabBean(311, R.drawable.ic_municipaltaxes, getResources().getString(R.string.municipaltaxes_HOME),"311"));
            }

            if (session.enablemutualfund().equals("true")) {
                utility.add(new HomeTabBean(312, R.drawable.ic_mutualfund, getResources().getString(R.string.mutualfund_HOME),"312"));
            }

            if (session.enablesubscriptionfees().equals("true")) {
                utility.add(new HomeTabBean(313, R.drawable.ic_subfees, getResources().getString(R.string.subscriptionfees_HOME),"313"));
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return utility;
    }

    private void PanelIconUtility() {
        try {
            // Built and looked up the same way as the other two panels, with the same rule that
            // the session flags must not change between building the grid and a tap.
            if (getUtilityList().size() > 0) {

                adapter = new HomeTabAdapter(getActivity(), getUtilityList(), "");
                gridviewtab_Utility.setAdapter(adapter);
                gridviewtab_Utility.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {

                        // The utility branches differ only in their title string and SELECTTYPE.
                        // Each opens OperatorsSelectActivity with an empty FIELD1 and the
                        // slide_right transition.
                        int tileId = getUtilityList().get(position).getId();
                        String name = getUtilityList().get(position).getName();

                        if(tileId == 297) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.DTHCONNS);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }else if(tileId == 298) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Gas);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                          }else if (tileId == 299) {

                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);

                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_PREMIUM_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Insurance);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (tileId == 300) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);

                            // The challan tile passes AppConfig.TRAFFIC_CHALLAN as both title and
                            // select type, unlike the other tiles, which use a resource title.
                            intent.putExtra(AppConfig.TITLE, AppConfig.TRAFFIC_CHALLAN);
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.TRAFFIC_CHALLAN);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (tileId == 301) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);

                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_LOAN_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.LOAN);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (tileId == 302) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Clubs_and_Associations);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }  else if (tileId == 303) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Credit_Card);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tileId == 304) {

                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);

                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Education_Fees);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }  else if (tileId == 305) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Health_Insurance);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }  else if (tileId == 306) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Hospital);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }  else if (tileId == 307) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Housing_Society);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tileId == 308) {

                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);

                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Life_Insurance);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }  else if (tileId == 309) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.LPG_Gas);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }  else if (tileId == 310) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Municipal_Services);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }  else if (tileId == 311) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Municipal_Taxes);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }  else if (tileId == 312) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Mutual_Fund);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }  else if (tileId == 313) {
                            Intent intent = new Intent(getActivity(), OperatorsSelectActivity.class);
                            intent.putExtra(AppConfig.TITLE, getActivity().getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                            intent.putExtra(AppConfig.SELECTTYPE, AppConfig.Subscription_Fees);
                            intent.putExtra(AppConfig.FIELD1, "");
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }
                    }
                });

            } else {

                // Hides the whole utility section when no utility flag is "true".
                view.findViewById(R.id.services_tab_Utility).setVisibility(View.GONE);

            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Binds the fixed offer list. Each card's icon field holds a raw Lottie animation resource,
     * not a drawable. Because the adapter is an inner class, its taps use the fragment's
     * startActivity and getActivity.
     */
    public class OffersHorizontalAdapter extends RecyclerView.Adapter<OffersHorizontalAdapter.MyViewHolder> {

        public List<HomeTabBean> OFFERS_HORIZONTAL_LIST;

        public OffersHorizontalAdapter(List<HomeTabBean> horizontalList) {
            OFFERS_HORIZONTAL_LIST = horizontalList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hori_view_offers, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {


                try {

                    // Only the size is checked. RecyclerView asks only for positions below
                    // getItemCount, so for a non-empty list the get calls stay in range.
                    if (OFFERS_HORIZONTAL_LIST.size() > 0) {

                        // setAnimation is given the raw resource id, so every icon put into
                        // getOffersList must be an R.raw id.
                        holder.offers_image.setAnimation(OFFERS_HORIZONTAL_LIST.get(position).getIcon());
                        holder.offers_text.setText(OFFERS_HORIZONTAL_LIST.get(position).getName());

                        // The tag stores the position at bind time, but onClick ignores it and
                        // reads getAdapterPosition.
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

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            public LottieAnimationView offers_image;
            public TextView offers_text;
            public LinearLayout ok;

            public MyViewHolder(View view) {
                super(view);

                offers_image =  view.findViewById(R.id.offers_image);

                offers_text = view.findViewById(R.id.offers_text);


                ok = view.findViewById(R.id.ok);
                // Only the inner ok view receives taps, not the whole item view.
                view.findViewById(R.id.ok).setOnClickListener(this);
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View v) {
                try {
                    if (v.getId() == R.id.ok) {
                        // Picks the screen by the card's id, not its position. Id 1 opens
                        // CashBackActivity with its own transition, 3 opens ReferActivity, and 4
                        // opens the AppConfig.WHATSAPP_CHANNEL link in a viewer; any other id does
                        // nothing. During a layout pass getAdapterPosition can return -1, and the
                        // get then throws into the catch below, so that tap is dropped.
                        if (OFFERS_HORIZONTAL_LIST.get(getAdapterPosition()).getId() == 1) {
                            startActivity(new Intent(getActivity(), CashBackActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        } else if (OFFERS_HORIZONTAL_LIST.get(getAdapterPosition()).getId() == 3) {
                            startActivity(new Intent(getActivity(), ReferActivity.class));
                        } else if (OFFERS_HORIZONTAL_LIST.get(getAdapterPosition()).getId() == 4) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.WHATSAPP_CHANNEL));
                            startActivity(browserIntent);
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
     * Returns two cards, ids 3 and 4, each with a raw animation icon and a localized label. If a
     * resource lookup fails, the cards added before it are still returned.
     */
    public List<HomeTabBean> getOffersList() {

        List<HomeTabBean> offers = new ArrayList<>();
        try {

            offers.add(new HomeTabBean(3, R.raw.referearn, getResources().getString(R.string.refer_friend),"3"));
            offers.add(new HomeTabBean(4, R.raw.whatsapp, getResources().getString(R.string.whatsapp_channel),"4"));

        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return offers;
    }
    /**
     * Shows recent transactions. It keeps the list it is given (Constant.LASTTEN, from onStatus)
     * without copying it, so the rows reflect that list's contents at bind time.
     */
    public class LastHorizontalAdapter extends RecyclerView.Adapter<LastHorizontalAdapter.MyViewHolder> {

        public List<LastTenBean> horizontalList;

        public LastHorizontalAdapter(List<LastTenBean> horizontalList) {
            this.horizontalList = horizontalList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hori_view_last, parent, false);



            return new MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            try {

                // Every status branch fills the same views. They differ only in whether the
                // pending spinner shows and which AppConfig colour string the status text gets.
                // Comparisons are exact, so a status that matches none of the four texts, for
                // example one in different case, falls to the last branch and is drawn in black.
                if (horizontalList.size() > 0 && horizontalList != null) {


                    if (horizontalList.get(position).getStatus().equals(AppConfig.SUCCESS_TEXT)) {
                        holder.loading.setVisibility(View.GONE);
                        // The amount passes through Double, so a value of 10 or "10" is shown as
                        // "10.0". A non-numeric amount throws NumberFormatException, which the
                        // outer catch logs. The rest of that recycled row then keeps whatever an
                        // earlier binding left in it.
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.SUCCESS));

                        holder.provider.setText(horizontalList.get(position).getProvidername());

                        // The provider name is used as-is for the icon file name, between the
                        // session's icon path and AppConfig.ICON_FORMAT, so any spaces or symbols
                        // in the name go straight into the path.
                        String imageurl = session.filesdomain()+session.getIconPath()+ horizontalList.get(position).getProvidername()+AppConfig.ICON_FORMAT;

                        ImageUtil.displayImage(holder.provider_icon,  imageurl, null);

                        try {

                            // A timestamp equal to AppConfig.NULL is shown as raw text. Anything
                            // else is parsed and reformatted for display, and a parse failure also
                            // falls back to the raw text.
                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {

                                Date date= DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(date));

                            }   else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    } else if (horizontalList.get(position).getStatus().equals(AppConfig.PENDING_TEXT)) {
                        // Pending is the only status that shows the loading spinner. The other
                        // branches hide it explicitly because holders are recycled and could still
                        // carry a pending row's visible spinner.
                        holder.loading.setVisibility(View.VISIBLE);
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.PENDING));

                        holder.provider.setText(horizontalList.get(position).getProvidername());

                        String imageurl = session.filesdomain()+session.getIconPath()+ horizontalList.get(position).getProvidername()+AppConfig.ICON_FORMAT;

                        ImageUtil.displayImage(holder.provider_icon, imageurl, null);


                        try {

                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date date= DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(date));

                            }   else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    } else if (horizontalList.get(position).getStatus().equals(AppConfig.FAILED_TEXT)) {
                        holder.loading.setVisibility(View.GONE);
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        // Same binding as the success branch; only the status colour differs.
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.FAILED));


                        holder.provider.setText(horizontalList.get(position).getProvidername());

                        String imageurl = session.filesdomain()+session.getIconPath()+ horizontalList.get(position).getProvidername()+AppConfig.ICON_FORMAT;

                        ImageUtil.displayImage(holder.provider_icon,  imageurl, null);

                        try {

                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date date= DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(date));

                            }   else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    } else if (horizontalList.get(position).getStatus().equals(AppConfig.REFUND_TEXT)) {
                        holder.loading.setVisibility(View.GONE);
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.parseColor(AppConfig.REFUND));

                        holder.provider.setText(horizontalList.get(position).getProvidername());

                        String imageurl = session.filesdomain()+session.getIconPath()+ horizontalList.get(position).getProvidername()+AppConfig.ICON_FORMAT;

                        ImageUtil.displayImage(holder.provider_icon, imageurl, null);

                        try {

                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date date= DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(date));

                            }   else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    } else{
                        // Fallback for any status not matched above. It binds exactly like success
                        // but colours the status black.
                        holder.loading.setVisibility(View.GONE);
                        holder.amt.setText(Double.valueOf(horizontalList.get(position).getAmt()).toString());
                        holder.mn.setText(horizontalList.get(position).getMn());
                        holder.status_first.setText(horizontalList.get(position).getStatus());
                        holder.status_first.setTextColor(Color.BLACK);

                        holder.provider.setText(horizontalList.get(position).getProvidername());

                        String imageurl = session.filesdomain()+session.getIconPath()+ horizontalList.get(position).getProvidername()+AppConfig.ICON_FORMAT;

                        ImageUtil.displayImage(holder.provider_icon,  imageurl, null);



                        try {

                            if (!horizontalList.get(position).getTimestamp().equals(AppConfig.NULL)) {
                                Date date= DateTimeHelper.parseDateFormat(horizontalList.get(position).getTimestamp());
                                holder.time.setText(DateTimeHelper.toPostDateTime(date));

                            }   else {
                                holder.time.setText(horizontalList.get(position).getTimestamp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.time.setText(horizontalList.get(position).getTimestamp());
                            FirebaseCrashlytics.getInstance().recordException(e);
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
            // Follows the size of the list handed to the constructor. A new "LAST" reply builds a
            // new adapter instead of notifying this one.
            return horizontalList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar loading;
            /**
             * mn, amt, status_first, provider and time are text views that each binding
             * overwrites. provider_icon is filled asynchronously through ImageUtil.
             */
            public TextView mn,amt,status_first, provider, time;
            public ImageView provider_icon;
            public MyViewHolder(View view) {
                super(view);
                loading = view.findViewById(R.id.loading);



               mn = view.findViewById(R.id.mn);
                amt = view.findViewById(R.id.amt);
                status_first = view.findViewById(R.id.status_first);
                provider_icon = view.findViewById(R.id.provider_icon);
                provider = view.findViewById(R.id.provider);
                time = view.findViewById(R.id.time);
            }
        }
    }
/**
 * Sends the API token and a JSON format flag to AppConfig.LASTTEN_URL. The rows are not returned
 * here; they are read from Constant.LASTTEN when onStatus receives "LAST". When offline it only
 * shows a warning and leaves the strip as it was.
 */
private void loadLastTen() {
        try{
    if (CommonsObjects.networkCheck.checkNow(getActivity())) {

        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        LastTenListRequest lastTenListRequest = LastTenListRequest.getInstance(getActivity());
        lastTenListRequest.serverRequest(requestListener, AppConfig.LASTTEN_URL, params);
    } else {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops))
                .setContentText(getString(R.string.network_conn))
                .show();
    }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
}
    /**
     * Same request shape as loadLastTen, sent to the B2C slider URL. The banners are built later,
     * when onStatus receives "899", from Constant.BANNER3.
     */
    public void getsliderimages3() {

        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                SliderImage3Request sliderImage3Request = SliderImage3Request.getInstance(getActivity());
                sliderImage3Request.serverRequest(requestListener, AppConfig.USER_GETSLIDER_B2C_URL, params);

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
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
     * Re-checks the stored session by sending the user name to AppConfig.VERIFYTOKE_URL with an
     * empty parameter map. On "SUCCESS", onStatus refreshes the notice, notifies the custom-tab
     * listener and reloads the recent list. When offline it stops the refresh spinner itself,
     * because no reply will reach onStatus.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                HashMap<String, String> params = new HashMap<>();
                LoginRequest loginRequest = LoginRequest.getInstance(getActivity());
                loginRequest.serverRequest(requestListener, session.getUSER_NAME(), "1",  true, AppConfig.VERIFYTOKE_URL, params);

            } else {
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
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
     * The only request here that shows the progress dialog. onStatus hides the dialog whatever
     * status the reply carries, and the dialog cannot be cancelled before that.
     */
    private void callMe() {

        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(getActivity().getString(R.string.please_wait));
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                CallMeRequest callMeRequest = CallMeRequest.getInstance(getActivity());
                callMeRequest.serverRequest(requestListener, AppConfig.CALLME_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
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
     * The flag chooses between the single-device and the all-devices logout URL; both send the
     * same token and format. The stored token is replaced only when the "LOGOUT" reply arrives, so
     * nothing changes locally while offline.
     */
    public void Logout(boolean logout_alldevice) {

        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {


                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                if (logout_alldevice) {

                    LogoutRequest logoutRequest = LogoutRequest.getInstance(getActivity());
                    logoutRequest.serverRequest(requestListener, AppConfig.USER_LOGOUT_ALL_DEVICES_URL, params);

                }   else {
                    LogoutRequest logoutRequest = LogoutRequest.getInstance(getActivity());
                    logoutRequest.serverRequest(requestListener, AppConfig.USER_LOGOUT_URL, params);
                }

            } else {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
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
     * Every reply first stops the refresh spinner and dismisses the progress dialog, because this
     * one listener serves all requests and does not know which one started them. "101" and "ERROR"
     * show the server's message, "FAILED" and "LOGINOTP" both reopen login, and any other status
     * gets a generic server warning.
     */
    @Override
    public void onStatus( String statusreq, String message) {
        try {
            swipeRefreshLayout.setRefreshing(false);
            hideDialog();

            if (statusreq.equals("LAST")) {

                // Each "LAST" reply builds a new adapter over Constant.LASTTEN and a new layout
                // manager, replacing the one set in onCreateView.
                lasthorizontaladapter = new LastHorizontalAdapter(Constant.LASTTEN);
                LinearLayoutManager lastHorizontalLayoutManager
                        = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                lastten_horizontal_recycler_view.setLayoutManager(lastHorizontalLayoutManager);
                lastten_horizontal_recycler_view.setAdapter(lasthorizontaladapter);


            } else if (statusreq.equals("SUCCESS")) {
                // Repeats the notice check from onCreateView, because a successful session check
                // may bring a different notice into the session.
                if (session.getUSER_APP_NOTICE().length() > 1) {
                    view.findViewById(R.id.notice).setVisibility(View.VISIBLE);
                    noticeText.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
                    noticeText.setSingleLine(true);
                    noticeText.setSelected(true);
                } else {

                    view.findViewById(R.id.notice).setVisibility(View.GONE);
                }

                // Uses the copy taken in onCreate, sending a null bean with action "1" and type
                // "2". It is skipped if the custom tab had not registered when this fragment was
                // created.
                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }

                // Reloads the recent strip after the session is confirmed, so that reply also
                // comes back here as "LAST".
                loadLastTen();
            } else if (statusreq.equals("LOGINOTP")) {

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                // Finishing the host removes it from the back stack, so Back from the login screen
                // does not return to this home screen.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }  else if (statusreq.equals("899")) {

               // Status "899" is handled only by rebuilding the bottom banner slider from
               // Constant.BANNER3.
               setBannerSliderBottom();

            } else if (statusreq.equals("LOGOUT")) {

                // Writing the AppConfig.USER_TOKEN placeholder is what makes the swipe-refresh
                // check treat the user as logged out from then on.
                session.setApiToken(AppConfig.USER_TOKEN);

                if (AppConfig.BALUPDATELISTENER_CUSTOMTAB != null) {
                    AppConfig.BALUPDATELISTENER_CUSTOMTAB.onUpdate(session, null, "", "logout");

                }

                // String concatenation turns a null message into the text "null" instead of
                // failing.
                Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();

            }else if (statusreq.equals("101")) {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();


            } else if (statusreq.equals("FAILED")) {

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (statusreq.equals("ERROR")) {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();

            } else {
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
    /**
     * Receives events from other screens. A non-null session and bean together trigger a session
     * check through userLogin. The actions "log" and "logall" log out of this device or of all
     * devices. Last, the universal image loader is set up with defaults if it has not been set up
     * yet. A null action throws on equals; the exception is recorded and the image-loader step is
     * skipped.
     */
    @Override
    public void onUpdate(SessionManager session, RechargeBean bean, String action, String type) {
        try {
            if (session != null && bean != null) {
                userLogin();
            }

            if (action.equals("log")) {
                Logout(false);
            }

            if (action.equals("logall")) {
                Logout(true);
            }

            ImageLoader imageLoader = ImageLoader.getInstance();
            // The isInited check keeps init from running on a loader that is already configured.
            if (!imageLoader.isInited()) {
                ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getActivity());
                ImageLoader.getInstance().init(config);
            }



        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Builds remote banners from Constant.BANNER3 and shows the container only when there is at
     * least one. With no entries, a single transparent drawable is set so the slider still has
     * content, and the container is hidden.
     */
    private void setBannerSliderBottom() {
        try {

            List<Banner> banners2 = new ArrayList<>();

            if (Constant.BANNER3.size()>0) {
                for (int i = 0; i < Constant.BANNER3.size(); i++) {
                    // Only spaces are encoded: "img/summer sale.png" becomes
                    // "img/summer%20sale.png". Any other character in the URL is passed through
                    // unchanged.
                    banners2.add(new RemoteBanner( Constant.BANNER3.get(i).getBannerurl().replaceAll(" ", "%20")));
                }
                banner3.setVisibility(View.VISIBLE);
            } else {
                banners2.add(new DrawableBanner(R.drawable.ic_transparent));
                banner3.setVisibility(View.GONE);
            }

            // Add banners
            bannerSlider3.setBanners(banners2);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    private void showDialog() {
        // The guard keeps a repeated call from showing the dialog again while it is already
        // visible.
        if (!pDialog.isShowing())
            pDialog.show();
    }
    private void hideDialog() {
        // Dismisses only a visible dialog, so onStatus can call this after every reply, including
        // replies to requests that never showed it.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
