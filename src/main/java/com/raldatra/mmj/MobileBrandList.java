/*
 * Lists active mobile brands in one column, ordered by the order field, and keeps the local brand
 * table updated from the MobileBrand node of the remote database. onCreate shows the local rows at
 * once, then registers a value listener with no connectivity check. On each update, the listener
 * writes every child with createOrUpdate and calls loadBrands to requery and rebind. onDestroy
 * removes the listener that onCreate saved.
 */
package com.raldatra.mmj;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.j256.ormlite.dao.Dao;
import com.raldatra.mmj.adapter.MobileBrandAdapter;
import com.raldatra.mmj.obj.MobileBrandObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.PermissionHelper;

import java.sql.SQLException;
import java.util.ArrayList;

public class MobileBrandList extends AppCompatActivity {

    private MyApplication app;
    private AdView adView;

    private ArrayList<MobileBrandObj> brands;
    private RecyclerView brandRecycler;
    private DatabaseReference dbRef;
    /**
     * Set in onCreate and read in onDestroy to unregister the listener.
     */
    private ValueEventListener brandListener;

    private Dao<MobileBrandObj, ?> brandDao;
    /**
     * Fetches the DAO again on each call. If anything throws, the exception is printed and brands
     * keeps its previous list.
     */
    public void loadBrands() {
        try {
            brandDao = app.getDbHelper().getDao(MobileBrandObj.class);
            brands = (ArrayList<MobileBrandObj>)
                    brandDao.queryBuilder()
                            .orderBy("order", true)
                            .where().eq("active", 1).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is a local variable, so each call replaces the old one and no reference to
        // it is kept.
        MobileBrandAdapter brandAdapter = new MobileBrandAdapter(MobileBrandList.this, brands);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        brandRecycler.setLayoutManager(mLayoutManager);
        brandRecycler.setItemAnimator(new DefaultItemAnimator());
        brandRecycler.setAdapter(brandAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_list_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Brand List");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        app = (MyApplication) getApplicationContext();
        // Permissions are requested each time this screen is created.
        PermissionHelper.requestPermissions(MobileBrandList.this);

        // Init Admob
        MobileAds.initialize(MobileBrandList.this, getApplicationContext().getResources().getString(R.string.ads_app_id));

        // Admob Banner
        adView = (AdView) findViewById(R.id.ad_view_banner);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AppActions.trackScreen(app,"Mobile_Brand_List");

        // Starts empty, so the adapter gets a non-null list if getDao or the query throws
        // SQLException.
        brands = new ArrayList<>();

        // Loading data from DB to RecyclerView
        try {
            brandDao = app.getDbHelper().getDao(MobileBrandObj.class);
            // Sorted ascending by order and limited to active = 1, so orders 3, 1 and 2 show as 1,
            // 2, 3.
            brands = (ArrayList<MobileBrandObj>)
                    brandDao.queryBuilder()
                            .orderBy("order", true)
                            .where().eq("active", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Set Data to RecyclerView
        brandRecycler = (RecyclerView) findViewById(R.id.brand_list);
        MobileBrandAdapter brandAdapter = new MobileBrandAdapter(MobileBrandList.this, brands);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        brandRecycler.setLayoutManager(mLayoutManager);
        brandRecycler.setItemAnimator(new DefaultItemAnimator()); // Add animate
        brandRecycler.setAdapter(brandAdapter);

        dbRef = FirebaseDatabase.getInstance().getReference();

        // Registered whether or not the device is online.
        brandListener = dbRef.child("MobileBrand")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Log.d("Code_Carrier", ""+snapshot.toString());
                        // A missing string field is stored as the text "null". A child whose id,
                        // active or order does not parse as an integer is skipped by the try below.
                        for (final DataSnapshot keySnapShot: snapshot.getChildren()) {
                            MobileBrandObj brand = new MobileBrandObj();

                            try {
                                // A missing id reads as null, which becomes the text "null";
                                // parseInt then throws NumberFormatException and this child is
                                // skipped.
                                brand.setId(Integer.parseInt(""+keySnapShot.child("id").getValue()));
                                brand.setName(""+keySnapShot.child("name").getValue());
                                brand.setThumb(""+keySnapShot.child("thumb").getValue());
                                brand.setActive(Integer.parseInt(""+keySnapShot.child("active").getValue()));
                                brand.setOrder(Integer.parseInt(""+keySnapShot.child("order").getValue()));
                                // Inserts or updates by id. Local rows with no matching remote
                                // child stay in the table.
                                brandDao.createOrUpdate(brand);
                            } catch (SQLException | NumberFormatException ex) {
                                ex.printStackTrace();
                            }

                            // Logged even when the try failed, so it may show a partly filled
                            // brand.
                            Log.d("Code_Carrier", ""+brand.toString());
                        }

                        // Requeries the table after all children are written, so the list reflects
                        // this whole update.
                        loadBrands();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The remote listener would otherwise keep this finished screen alive
        dbRef.child("MobileBrand").removeEventListener(brandListener);
    }
}
