/*
 * Home screen that lists active carriers in a two-column grid, hosts the navigation drawer that
 * opens the other screens, and keeps the local carrier table in step with the Carrier node of the
 * Firebase Realtime Database. onCreate first shows whatever the local table holds. If the device
 * is online, it then registers a value listener. On each update, the listener writes every remote
 * child into the table with createOrUpdate and calls loadCarriers to rebuild the grid from the
 * table. onDestroy removes that listener. Scanning works through startScan and onActivityResult,
 * which share scannedCode and the field registered with setScanResultView.
 */
package com.raldatra.mmj;

import a.a.a.b_2;
import a.a.a.c;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.j256.ormlite.dao.Dao;
import com.raldatra.mmj.adapter.CarrierAdapter;
import com.raldatra.mmj.api.ApiSyncTask;
import com.raldatra.mmj.obj.CarrierObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.AppConstants;
import com.raldatra.mmj.util.NetworkUtil;
import com.raldatra.mmj.util.PermissionHelper;
import com.google.myanmartools.TransliterateU2Z;
import com.google.myanmartools.TransliterateZ2U;
import com.google.myanmartools.ZawgyiDetector;

import java.sql.SQLException;
import java.util.ArrayList;

public class Main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private MyApplication app;
    private AdView adView;

    /**
     * Assigned in onCreate and read in onNavigationItemSelected for the help link and the help
     * action.
     */
    private SharedPreferences prefs;
    /**
     * dbRef and carrierListener are kept so onDestroy can unregister the same listener.
     * carrierListener stays null when the device was offline at creation.
     */
    private DatabaseReference dbRef;
    private ValueEventListener carrierListener;

    public EditText scanResultView;
    public String scannedCode = "";

    public void setScanResultView(EditText resultView) {
        this.scanResultView = resultView;
    }

    private ArrayList<CarrierObj> carriers;
    private RecyclerView carrierRecycler;
    private CarrierAdapter carrierAdapter;

    private Dao<CarrierObj, ?> carrierDao;
    /**
     * Rebuilds the grid from the local table and is called by the remote listener after each sync.
     * If the query throws, carriers keeps its previous list.
     */
    public void loadCarriers() {
        try {
            // Sorted ascending by the order column and limited to active rows, so orders 3, 1 and
            // 2 appear as 1, 2, 3.
            carriers = (ArrayList<CarrierObj>)
                    carrierDao.queryBuilder()
                            .orderBy("order", true)
                            .where().eq("active", 1).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        carrierAdapter = new CarrierAdapter(Main.this, carriers);
        // Two columns: five carriers fill rows of 2, 2 and 1.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        carrierRecycler.setLayoutManager(mLayoutManager);
        carrierRecycler.setItemAnimator(new DefaultItemAnimator());
        carrierRecycler.setAdapter(carrierAdapter);
    }

    public void startScan() {
        b_2 intentBuilder = new b_2(Main.this);
        intentBuilder.a(true);
        intentBuilder.b("#00000000");
        intentBuilder.a("#00000000");
        intentBuilder.c("Place the QR inside the viewfinder");
        intentBuilder.a();
        // The Scan screen hit is recorded once for each call, after the scan is started.
        AppActions.trackScreen(app,"Scan");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results where b_2.a returns null, or whose a() is null, are ignored. With no field set
        // (the screen was made anew while scanning), the text is kept in scannedCode alone.
        c scanResult = b_2.a(requestCode, resultCode, intent);
        if (scanResult != null && scanResult.a() != null) {
            scannedCode = scanResult.a();
            if (scanResultView != null) {
                scanResultView.setText(scannedCode);
            }
            Log.e("Scan_Code", "" + scanResult.a());
        }
    }

    @Override
    public void onBackPressed() {
        // Looked up on each back press rather than kept in a field.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // While drawer.isDrawerOpen(START) is true, back only closes the drawer and the activity stays open.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("MMJ");

        ApiSyncTask apiSyncTask = new ApiSyncTask(Main.this);
        // MyApplication.onCreate also calls fetchConfig, so config is requested again each time
        // this screen is created.
        apiSyncTask.fetchConfig();

        AppActions.checkForceUpdate(Main.this);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each converter is built with an empty string and converts one fixed sample. The output
        // is written to the log under ChangeValue and is not shown on screen.
        TransliterateU2Z unicodeConverter = new TransliterateU2Z("");
        Log.e("ChangeValue", "" + unicodeConverter.convert("\u1014\u1031\u1000\u1031\u102c\u1004\u103a\u1038\u101c\u102c\u1038 \u1018\u102c\u101c\u102f\u1015\u103a\u1014\u1031\u101c\u1032"));

        TransliterateZ2U zawgyiConverter = new TransliterateZ2U("");
        Log.e("ChangeValue", "" + zawgyiConverter.convert("\u1031\u1014\u1031\u1000\u102c\u1004\u1039\u1038\u101c\u102c\u1038 \u1018\u102c\u101c\u102f\u102f\u1015\u1039\u1031\u1014\u101c\u1032"));

        // The probability is mapped to a label for the log. Above 0.999 is logged as Zawgyi,
        // negative infinity as Other, and anything else, for example 0.5, as Unicode.
        double zawgyiProbability = new ZawgyiDetector().getZawgyiProbability(" aldjflad 232");
        Log.e("ChangeValue", zawgyiProbability > 0.999
                ? "Zawgyi"
                : zawgyiProbability == Double.NEGATIVE_INFINITY ? "Other" : "Unicode");

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Called after the listener is added so the toolbar icon matches the drawer's current open
        // or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Item taps are routed to onNavigationItemSelected in this class.
        navigationView.setNavigationItemSelectedListener(this);

        // Assigned only here. getDbHelper below, the tracking calls and startScan all read it.
        app = (MyApplication) getApplicationContext();
        PermissionHelper.requestPermissions(Main.this);

        // Init Admob
        MobileAds.initialize(Main.this, getApplicationContext().getResources().getString(R.string.ads_app_id));

        // Admob Banner
        adView = (AdView) findViewById(R.id.ad_view_banner);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Both screen hits are sent each time this activity is created.
        AppActions.trackScreen(app,"Main");
        AppActions.trackScreen(app,"CN_Ground");

        // Starts empty, so the adapter gets a non-null list if getDao or the query throws.
        carriers = new ArrayList<>();

        // Loading data from DB to RecyclerView
        try {
            // Kept in the field because loadCarriers and the remote listener both write and read
            // through it.
            carrierDao = app.getDbHelper().getDao(CarrierObj.class);
            carriers = (ArrayList<CarrierObj>)
                    carrierDao.queryBuilder()
                            .orderBy("order", true)
                            .where().eq("active", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        // Set Data to RecyclerView
        carrierRecycler = (RecyclerView) findViewById(R.id.carrier_list);
        carrierAdapter = new CarrierAdapter(Main.this, carriers);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        carrierRecycler.setLayoutManager(mLayoutManager);
        carrierRecycler.setItemAnimator(new DefaultItemAnimator()); // Add animate
        carrierRecycler.setAdapter(carrierAdapter);

        dbRef = FirebaseDatabase.getInstance().getReference();

        // When offline, this screen adds no listener, now or later, and the grid shows only the
        // local rows.
        if (NetworkUtil.isOnline(getApplicationContext())) {

            // The returned listener is saved so onDestroy can remove it. The grid's order still
            // comes from the local query in loadCarriers.
            carrierListener = dbRef.child("Carrier").orderByChild("order")
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // Each child becomes one carrier row. Because of the "" +
                            // concatenation, a missing string field is stored as the text "null".
                            // A child whose id, active or order is not numeric text makes
                            // parseInt throw inside the try below, so that child is skipped.
                            for (final DataSnapshot keySnapShot: snapshot.getChildren()) {
                                // A new object is made for each child, so values never carry over
                                // from the child before.
                                CarrierObj carrier = new CarrierObj();

                                try {
                                    carrier.setId(Integer.parseInt(""+keySnapShot.child("id").getValue()));
                                    carrier.setName(""+keySnapShot.child("name").getValue());
                                    carrier.setDbUrl(""+keySnapShot.child("db_url").getValue());
                                    carrier.setThumb(""+keySnapShot.child("thumb").getValue());
                                    carrier.setPhone(""+keySnapShot.child("phone").getValue());
                                    carrier.setActive(Integer.parseInt(""+keySnapShot.child("active").getValue()));
                                    carrier.setOrder(Integer.parseInt(""+keySnapShot.child("order").getValue()));
                                    // createOrUpdate inserts or updates the row with this id.
                                    // Local rows with no matching remote child are left in place.
                                    carrierDao.createOrUpdate(carrier);
                                } catch (Exception ex) {
                                    // A failure on one child is printed, and the loop goes on with
                                    // the next child.
                                    ex.printStackTrace();
                                }

                                // Logged even when the try failed, so the log may show a partly
                                // filled object.
                                Log.d("Code_Carrier", ""+carrier.toString());
                            }

                            // Runs once, after every child has been written, so the grid is
                            // requeried with all of this update's rows.
                            loadCarriers();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

        } else {

            Toast.makeText(getApplicationContext(), "Check internet connection!", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The remote listener, added only when online, would otherwise keep this screen alive
        if (carrierListener != null) {
            // Removal goes through the same Carrier query, ordered by order, that the listener was
            // added to.
            dbRef.child("Carrier").orderByChild("order").removeEventListener(carrierListener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent newIntent = null;

        if (id == R.id.nav_camera) {
            AppActions.trackEvent(app,"Code_FavList","Clicked");
            newIntent = new Intent(Main.this, FavCodeList.class);
            startActivity(newIntent);
        } else if (id == R.id.nav_emergency) {
            AppActions.trackEvent(app,"EmergencyList","Clicked");
            newIntent = new Intent(Main.this, CityList.class);
            startActivity(newIntent);
        } else if (id == R.id.nav_service_code) {
            AppActions.trackEvent(app,"ServiceCode_List","Clicked");
            newIntent = new Intent(Main.this, MobileBrandList.class);
            startActivity(newIntent);
        } else if (id == R.id.nav_about) {
            AppActions.trackEvent(app,"About","Clicked");
            newIntent = new Intent(Main.this, About.class);
            startActivity(newIntent);
        } else if (id == R.id.nav_help) {
            AppActions.trackEvent(app,"Help","Clicked");
            // When no help link is saved, a built-in default address is used.
            String url = prefs.getString(AppConstants.HELP_LINK_KEY,"https://www.facebook.com/examplepage");
            // HELP_OPEN_URL is used when nothing is saved. A value that matches none of the help
            // actions opens nothing, but the drawer still closes.
            int action = prefs.getInt(AppConstants.HELP_ACTION_KEY, AppConstants.HELP_OPEN_URL);
            if (action == AppConstants.HELP_OPEN_URL) {
                AppActions.openUrl(Main.this, url);
            } else if (action == AppConstants.HELP_OPEN_FACEBOOK) {
                AppActions.openFacebook(Main.this, url);
            } else if (action == AppConstants.HELP_OPEN_YOUTUBE) {
                AppActions.openYoutube(Main.this, url);
            }
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes after every item, including ones that match no branch, and returning
        // true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
