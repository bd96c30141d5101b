/*
 * Needs a CarrierObj under CARRIER_OBJ_KEY in the starting intent, because its id drives the local
 * queries, the remote filter and the listener removal in onDestroy. The adapter, codes and codeDao
 * fields are shared between onCreate, loadCodes and the listener. Public methods let other classes
 * set the target text field, start a scan whose text returns through onActivityResult, and show
 * the rewarded video that loadRewardedAd prepares at the end of onCreate.
 */
package com.raldatra.mmj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.j256.ormlite.dao.Dao;
import com.raldatra.mmj.adapter.CodeAdapter;
import com.raldatra.mmj.obj.CarrierObj;
import com.raldatra.mmj.obj.CodeObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.AppConstants;
import com.raldatra.mmj.util.PermissionHelper;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Codes for one carrier. The screen shows stored rows first, then applies remote "Code" data keyed
 * by the carrier's id, preserving each code's local favourite flag.
 */
public class CodeList extends AppCompatActivity {

    /**
     * Starts empty so the first adapter gets a list even if the local query throws. Each later
     * query replaces the list rather than clearing it.
     */
    private ArrayList<CodeObj> codes;
    private RecyclerView recyclerView;
    private DatabaseReference databaseRef;
    private ValueEventListener codeListener;

    private MyApplication app;
    private AdView adView;

    /**
     * Package-visible and reassigned by loadCodes, so it refers to the adapter most recently
     * installed on the list.
     */
    CodeAdapter adapter;
    private CarrierObj carrier;
    private Dao<CodeObj, ?> codeDao;
    private String extraValue = "";

    public EditText editText;
    public String scannedCode ="";

    /**
     * onActivityResult writes the scanned text into this field. A result that arrives before it is
     * set (the screen was made anew while scanning) is kept in scannedCode alone.
     */
    public void setEditText(EditText editText){
        this.editText = editText;
    }

    public void loadCodes(){
        try{
            // Filters on both carrier_id and active = 1, sorted by order ascending. For carrier 4,
            // stored rows (carrier 4, order 2), (carrier 4, order 1) and (carrier 5, order 1) give
            // the first two, shown as order 1 then 2. If the query throws, the old codes list is
            // shown again in a new adapter.
            codes = (ArrayList<CodeObj>)codeDao.queryBuilder().orderBy("order",true).where()
                    .eq("carrier_id",carrier.getId()).and()
                    .eq("active",1).query();

        }catch (Exception ex){
            ex.printStackTrace();
        }
        adapter = new CodeAdapter(CodeList.this,codes);
        LinearLayoutManager codeLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(codeLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    public void scanCode(){
        a.a.a.b_2 scanIntentBuilder = new a.a.a.b_2(this);
        scanIntentBuilder.a(true);
        scanIntentBuilder.b("#00000000");
        scanIntentBuilder.a("#00000000");
        scanIntentBuilder.c("Place the QR inside the viewfinder");
        scanIntentBuilder.a();

        // The screen is tracked as "Scan" on every call, before any result comes back.
        AppActions.trackScreen(app, "Scan");

    }

    private RewardedVideoAd rewardedVideoAd;

    public void showRewardedAd(){
        // Does nothing when no video has finished loading, so a call made soon after onCreate may
        // show nothing and is not retried.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    public void loadRewardedAd(){
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Each call replaces rewardedVideoAd with the instance for this activity and starts a new
        // load.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        AdRequest adRequest = new AdRequest.Builder().build();

        rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", adRequest);

        // The listener is set after the load is requested. All its callbacks are empty, so
        // loading, failure or a granted reward change nothing on this screen.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to b_2.a, whatever its request code. Only a non-null result
        // whose a() is non-null changes anything.
        a.a.a.c scanResult = a.a.a.b_2.a(requestCode, resultCode, data);
        if (scanResult != null && scanResult.a() != null){
            scannedCode = scanResult.a();
            if (editText != null) {
                editText.setText(scannedCode);
            }
            Log.e("Scan_Code",""+scanResult.a());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_list_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Code List");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CodeList.this.finish();

            }
        });

        app=(MyApplication)getApplicationContext();

        extraValue = getIntent().getStringExtra(AppConstants.DB_URL_KEY);
        carrier = (CarrierObj)getIntent().getSerializableExtra(AppConstants.CARRIER_OBJ_KEY);

        PermissionHelper.requestPermissions(this);

        MobileAds.initialize(this,getApplicationContext().getResources().getString(R.string.ads_app_id));

        AppActions.trackScreen(app, "Code_List");

        codes = new ArrayList<>();

        try{
            codeDao
                    = app.getDbHelper().getDao(CodeObj.class);
            // Runs the same query as loadCodes but catches only SQLException. It runs before
            // recyclerView is found, which loadCodes would need.
            codes = (ArrayList<CodeObj>)codeDao.queryBuilder().orderBy("order",true).where()
                    .eq("carrier_id",carrier.getId()).and()
                    .eq("active",1).query();

        }catch (SQLException ex){
            ex.printStackTrace();
        }

        recyclerView = (RecyclerView)findViewById(R.id.code_list);

        adapter = new CodeAdapter(CodeList.this,codes);
        LinearLayoutManager codeLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(codeLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adView = (AdView)findViewById(R.id.ad_view_banner);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // Rooted at "Code" and narrowed with orderByChild("carrier_id").equalTo(id), so each
        // delivery holds only the children whose carrier_id equals this carrier's id.
        databaseRef = FirebaseDatabase.getInstance().getReference("Code");

        codeListener = databaseRef.orderByChild("carrier_id")
                .equalTo(carrier.getId())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        for (DataSnapshot codeSnapshot : snapshot.getChildren()) {
                            CodeObj codeObj = new CodeObj();
                            // All numeric fields go through parseInt on the string form. A missing
                            // one becomes "null" and throws there, inside the try, so only that
                            // code is skipped.
                            try{
                                codeObj.setId(Integer.parseInt("" + codeSnapshot.child("id").getValue()));
                                codeObj.setCarrierId(Integer.parseInt("" + codeSnapshot.child("carrier_id").getValue()));
                                codeObj.setName("" + codeSnapshot.child("name").getValue());
                                codeObj.setCode("" + codeSnapshot.child("code").getValue());
                                codeObj.setDesc("" + codeSnapshot.child("desc").getValue());
                                codeObj.setAction(Integer.parseInt("" + codeSnapshot.child("action").getValue()));
                                codeObj.setActive(Integer.parseInt("" + codeSnapshot.child("active").getValue()));
                                codeObj.setOrder(Integer.parseInt("" + codeSnapshot.child("order").getValue()));

                                // a code that is already stored keeps its local favourite flag
                                if(codeDao.queryBuilder().where().eq("id",codeObj.getId()).countOf() > 0) {

                                    // The remote entry carries no favourite flag. Without copying the
                                    // stored one, the write below would replace it with whatever a
                                    // fresh CodeObj holds.
                                    int favFlag = codeDao.queryBuilder().orderBy("order",true).where().eq("id",codeObj.getId()).queryForFirst().getFav();

                                    codeObj.setFav(favFlag);
                                }

                                // createOrUpdate matches on the DAO's id field. A code stored with
                                // fav 1 and sent again keeps fav 1 and takes the new name, code,
                                // desc, action, active and order.
                                codeDao.createOrUpdate(codeObj);

                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        // Runs once per delivery after every child is written. The list then comes
                        // from the local table, where this loop only adds or updates rows.
                        loadCodes();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

        // The rewarded video starts loading only after the list and listener are set up.
        // showRewardedAd before this line would meet a null field.
        loadRewardedAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The remote listener would otherwise keep this finished screen alive
        databaseRef.orderByChild("carrier_id").equalTo(carrier.getId()).removeEventListener(codeListener);
    }
}
