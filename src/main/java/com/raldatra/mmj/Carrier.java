package com.raldatra.mmj;

import android.os.Bundle;
import android.support.v7.app.e;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.b.a_2;
import com.google.firebase.b.b_2;
import com.google.firebase.b.d_2;
import com.google.firebase.b.e_2;
import com.google.firebase.b.j;
import com.raldatra.mmj.adapter.CarrierAdapter;
import com.raldatra.mmj.obj.CarrierObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.PermissionHelper;

import java.util.ArrayList;

/**
 * Unlike the other lists, carriers are not kept locally. The list is built only from the remote
 * "Carrier" data, so it stays empty until that data arrives.
 */
public class Carrier extends e {

    private ArrayList<CarrierObj> carriers;
    private RecyclerView recyclerView;
    private d_2 databaseRef;

    private MyApplication app;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrier_list_layout);

        app=(MyApplication)getApplicationContext();

        PermissionHelper.requestPermissions(this);

        MobileAds.initialize(this,getApplicationContext().getResources().getString(R.string.ads_app_id));

        adView = (AdView)findViewById(R.id.ad_view_banner);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        AppActions.trackScreen(app, "Carrier");

        carriers = new ArrayList<>();

        recyclerView = (RecyclerView)findViewById(R.id.carrier_list);
        databaseRef = e_2.a().b();
        databaseRef.a("Carrier").a(new j() {
            @Override
            public void a(a_2 snapshot) {
                // Each child needs id, name, db_url and thumb. A missing text field becomes the
                // string "null" through the concatenation. A missing or non-numeric id makes
                // parseInt throw, and nothing here catches it.
                for (a_2 carrierSnapshot : snapshot.d()) {
                    CarrierObj carrierObj = new CarrierObj();
                    carrierObj.setId(Integer.parseInt("" + carrierSnapshot.a("id").a()));
                    carrierObj.setName("" + carrierSnapshot.a("name").a());
                    carrierObj.setDbUrl("" + carrierSnapshot.a("db_url").a());
                    carrierObj.setThumb("" + carrierSnapshot.a("thumb").a());

                    // Entries are only appended, and nothing clears the list between callbacks.
                    // Each delivery adds its children to whatever is already there.
                    carriers.add(carrierObj);
                    Log.d("Code_Carrier",""+carriers.toString());
                }
                Log.d("Code_List",""+carriers.toString());
                // A new adapter and layout manager are bound on every delivery. The error callback
                // binds nothing, so a failed read leaves the list empty.
                CarrierAdapter carrierAdapter = new CarrierAdapter(Carrier.this,carriers);
                LinearLayoutManager carrierLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(carrierLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(carrierAdapter);
            }

            @Override
            public void a(b_2 databaseError) {

            }
        });
    }
}
