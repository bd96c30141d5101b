/*
 * Lists carriers straight from the remote "Carrier" node, with a banner ad on the screen. On each
 * delivery the list is rebuilt from the whole snapshot and a fresh adapter is installed, so the
 * rows match the most recent snapshot. Nothing is written to the local database here. The listener
 * added in onCreate is kept in a field so onDestroy can remove that same instance.
 */
package com.raldatra.mmj;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.raldatra.mmj.adapter.CarrierAdapter;
import com.raldatra.mmj.obj.CarrierObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.PermissionHelper;

import java.util.ArrayList;

public class Carrier extends AppCompatActivity {

    /**
     * Owned by this screen and reused across deliveries. Every adapter built below receives this
     * same list object.
     */
    private ArrayList<CarrierObj> carriers;
    private RecyclerView recyclerView;
    private DatabaseReference databaseRef;
    private ValueEventListener carrierListener;

    private MyApplication app;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrier_list_layout);

        app=(MyApplication)getApplicationContext();

        PermissionHelper.requestPermissions(this);

        // Sets up the ads SDK with the app id resource before the banner's first loadAd.
        MobileAds.initialize(this,getApplicationContext().getResources().getString(R.string.ads_app_id));

        adView = (AdView)findViewById(R.id.ad_view_banner);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        AppActions.trackScreen(app, "Carrier");

        carriers = new ArrayList<>();

        recyclerView = (RecyclerView)findViewById(R.id.carrier_list);
        databaseRef = FirebaseDatabase.getInstance().getReference();
        // addValueEventListener keeps firing: once with the current data and again after every
        // remote change under Carrier, until onDestroy removes it.
        carrierListener = databaseRef.child("Carrier").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each delivery holds every carrier, so the list starts again from empty.
                carriers.clear();
                // Each child needs id, name, db_url and thumb. A missing text field becomes the
                // string "null" through the concatenation. A child whose id is missing or
                // non-numeric is skipped.
                for (DataSnapshot carrierSnapshot : snapshot.getChildren()) {
                    CarrierObj carrierObj = new CarrierObj();
                    try {
                        // Firebase returns whole numbers as Long, so a stored 12 becomes "12" and
                        // parses to 12, while a stored 12.5 becomes "12.5" and throws.
                        carrierObj.setId(Integer.parseInt("" + carrierSnapshot.child("id").getValue()));
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                        continue;
                    }
                    carrierObj.setName("" + carrierSnapshot.child("name").getValue());
                    carrierObj.setDbUrl("" + carrierSnapshot.child("db_url").getValue());
                    carrierObj.setThumb("" + carrierSnapshot.child("thumb").getValue());

                    carriers.add(carrierObj);
                    Log.d("Code_Carrier",""+carriers.toString());
                }
                Log.d("Code_List",""+carriers.toString());
                // A new adapter and layout manager are set on every delivery instead of notifying
                // the old adapter. The list object passed in is the same one each time.
                CarrierAdapter carrierAdapter = new CarrierAdapter(Carrier.this,carriers);
                LinearLayoutManager carrierLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(carrierLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(carrierAdapter);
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
        databaseRef.child("Carrier").removeEventListener(carrierListener);
    }
}
