/*
 * Shows the active service codes of one mobile brand, sorted by their order field, with a banner
 * ad below. onCreate takes the brand from the launching intent, binds matching rows from the local
 * ORMLite table, then subscribes to the Firebase "ServiceCode" node filtered by that brand's id.
 * Each snapshot is upserted row by row into the local table, and then loadCodes repeats the local
 * query and rebinds the list. The DAO, brand and list view set in onCreate are shared with the
 * listener, loadCodes and onDestroy, which unsubscribes.
 */
package com.raldatra.mmj;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.j256.ormlite.dao.Dao;
import com.raldatra.mmj.adapter.ServiceCodeAdapter;
import com.raldatra.mmj.obj.MobileBrandObj;
import com.raldatra.mmj.obj.ServiceCodeObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.AppConstants;
import com.raldatra.mmj.util.PermissionHelper;

import java.sql.SQLException;
import java.util.ArrayList;

public class ServiceCodeList extends AppCompatActivity {
    private AdView adView;
    private RecyclerView recyclerView;
    private MyApplication app;
    /**
     * Brand from the launching intent; its id filters both the local and the remote query, and its
     * name goes into the tracked screen name.
     */
    private MobileBrandObj brand;
    ServiceCodeAdapter adapter;
    /**
     * Replaced by a new list on each query rather than changed in place, which is why the adapter
     * is rebuilt each time as well.
     */
    private ArrayList<ServiceCodeObj> serviceCodes;
    private Dao<ServiceCodeObj, ?> serviceCodeDao;
    private DatabaseReference dataRef;
    private ValueEventListener serviceCodeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.code_list_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Service Code List");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        app=((MyApplication)getApplicationContext());

        // The caller must put a brand under this key, since getName and getId are called on it
        // below.
        brand=(MobileBrandObj)getIntent().getSerializableExtra(AppConstants.MOBILE_BRAND_OBJ_KEY);

        PermissionHelper.requestPermissions(this);

        AppActions.trackScreen(app,  "Service_Code_List : "+ brand.getName());

        // If the local query below throws, this empty list is what the adapter shows until the
        // first snapshot arrives.
        serviceCodes=new ArrayList<>();

        try {
            serviceCodeDao = app.getDbHelper().getDao(ServiceCodeObj.class);
            // Only rows of this brand with active equal to 1, sorted ascending by order; rows with
            // order 3, 1, 2 display as 1, 2, 3.
            serviceCodes=(ArrayList<ServiceCodeObj>)serviceCodeDao.queryBuilder().orderBy("order", true).where().eq("brand_id", brand.getId()).and().eq("active",1).query();
        }catch (SQLException e){
            e.printStackTrace();
        }

        recyclerView = (RecyclerView)this.findViewById(R.id.code_list);
        adapter=new ServiceCodeAdapter(this,serviceCodes);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        adView=(AdView)findViewById(R.id.ad_view_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Copy the brand's remote codes into the local database, then reload the list
        dataRef=FirebaseDatabase.getInstance().getReference("ServiceCode");
        serviceCodeListener = dataRef.orderByChild("brand_id").equalTo(brand.getId()).addValueEventListener(new ValueEventListener(){

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.d("Code_List_Value",""+dataSnapshot.toString());

                for(DataSnapshot singleSnapshot:dataSnapshot.getChildren()){
                    ServiceCodeObj object=new ServiceCodeObj();
                    // Each value is turned into text and parsed. A missing or non-numeric id,
                    // brand_id, active or order makes parseInt throw inside the try below, so only
                    // that row is skipped.
                    try{
                        object.setId(Integer.parseInt(""+singleSnapshot.child("id").getValue()));
                        object.setBrandId(Integer.parseInt(""+singleSnapshot.child("brand_id").getValue()));
                        // Concatenating with an empty string turns a missing child into the text
                        // "null", so the text fields never throw and store that text instead.
                        object.setName(""+singleSnapshot.child("name").getValue());
                        object.setCode(""+singleSnapshot.child("code").getValue());
                        object.setDesc(""+singleSnapshot.child("desc").getValue());
                        object.setActive(Integer.parseInt(""+singleSnapshot.child("active").getValue()));
                        object.setOrder(Integer.parseInt(""+singleSnapshot.child("order").getValue()));
                        // createOrUpdate inserts a new row or overwrites the one with the same id;
                        // nothing here deletes rows, so a code leaves the list only when its
                        // active value stops being 1.
                        serviceCodeDao.createOrUpdate(object);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Runs once per snapshot, after all rows are saved, so each remote change rebuilds
                // the list a single time.
                loadCodes();
            }

            // Cancellation is ignored, so the list keeps whatever was last loaded.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    /**
     * Re-runs the onCreate query and binds a fresh adapter and layout manager; it relies on the
     * DAO, brand and recyclerView that onCreate set.
     */
    public void loadCodes(){

        try {
            serviceCodes=(ArrayList<ServiceCodeObj>)serviceCodeDao.queryBuilder().orderBy("order", true).where().eq("brand_id", brand.getId()).and().eq("active",1).query();
        }catch (Exception e){
            // On any failure the previous list is kept and bound again.
            e.printStackTrace();
        }
        adapter=new ServiceCodeAdapter(this,serviceCodes);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the same brand_id query the listener was added to, so the removal applies to that
     * subscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The remote listener would otherwise keep this finished screen alive
        dataRef.orderByChild("brand_id").equalTo(brand.getId()).removeEventListener(serviceCodeListener);
    }
}
