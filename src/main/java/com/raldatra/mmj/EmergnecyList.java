/*
 * Lists one city's emergency numbers for a CityObj passed as a serializable extra under
 * CITY_OBJ_KEY. The screen first shows the locally stored active rows for that city, then listens
 * on the remote "EmergencyList" node filtered by city_id. Each delivery writes every child to the
 * local table with createOrUpdate and calls loadEmergencies to re-query and install a new adapter.
 * The listener is kept so onDestroy can remove it with the same filter.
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
import com.raldatra.mmj.adapter.EmergencyAdapter;
import com.raldatra.mmj.obj.CityObj;
import com.raldatra.mmj.obj.EmergncyObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.AppConstants;
import com.raldatra.mmj.util.PermissionHelper;

import java.sql.SQLException;
import java.util.ArrayList;

public class EmergnecyList extends AppCompatActivity {

    private ArrayList<EmergncyObj> emergencies;
    private RecyclerView recyclerView;
    private DatabaseReference databaseRef;
    private ValueEventListener emergencyListener;

    private MyApplication app;
    private AdView adView;

    private Dao<EmergncyObj, ?> emergencyDao;
    /**
     * Read once in onCreate. Its id is used by both local queries, the remote filter and the
     * listener removal, and its name by screen tracking, so the extra must be present.
     */
    private CityObj city;

    public void loadEmergencies(){
        try{
            emergencyDao  = app.getDbHelper().getDao(EmergncyObj.class);
            // Rows must match city_id and have active = 1, and are sorted by order ascending. For
            // city 2, stored rows (city 2, order 5), (city 2, order 1, active 0) and (city 3,
            // order 1) leave only the first. On a query error the previous list is shown again.
            emergencies = (ArrayList<EmergncyObj>)emergencyDao.queryBuilder().orderBy("order",true).where().eq("city_id",city.getId()).and().eq("active",1).query();

        }catch (Exception ex){
            ex.printStackTrace();
        }
        EmergencyAdapter emergencyAdapter = new EmergencyAdapter(EmergnecyList.this,emergencies);
        LinearLayoutManager emergencyLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(emergencyLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(emergencyAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_list_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Number List");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EmergnecyList.this.finish();

            }
        });

        app=(MyApplication)getApplicationContext();

        city = (CityObj) getIntent().getSerializableExtra(AppConstants.CITY_OBJ_KEY);

        PermissionHelper.requestPermissions(this);

        MobileAds.initialize(this,getApplicationContext().getResources().getString(R.string.ads_app_id));

        adView = (AdView)findViewById(R.id.ad_view_banner);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // The tracked screen name carries the city name after "Emergency_City : ", so it differs
        // for each city.
        AppActions.trackScreen(app, "Emergency_City : " + city.getName());

        // Starts empty so the first adapter gets a list even if the query below throws.
        emergencies = new ArrayList<>();

        try{
            emergencyDao  = app.getDbHelper().getDao(EmergncyObj.class);
            emergencies = (ArrayList<EmergncyObj>)emergencyDao.queryBuilder().orderBy("order",true).where().eq("city_id",city.getId()).and().eq("active",1).query();
        }catch (SQLException ex){
            ex.printStackTrace();
        }

        // Looked up before the listener is added, so loadEmergencies finds it set when the first
        // delivery calls it.
        recyclerView = (RecyclerView)findViewById(R.id.emergency_list);

        EmergencyAdapter emergencyAdapter = new EmergencyAdapter(EmergnecyList.this,emergencies);
        LinearLayoutManager emergencyLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(emergencyLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(emergencyAdapter);

        databaseRef = FirebaseDatabase.getInstance().getReference("EmergencyList");
        // orderByChild plus equalTo limits each delivery to children whose city_id equals this
        // city's id. The listener stays active, so any later remote change under that filter
        // triggers another write and reload.
        emergencyListener = databaseRef.orderByChild("city_id")
                .equalTo(city.getId())
                .addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Log.d("Code_Carrier",""+snapshot.toString());
                for (DataSnapshot emergencySnapshot : snapshot.getChildren()) {
                    EmergncyObj emergncyObj = new EmergncyObj();
                    // A missing or non-numeric id, city_id, active or order throws in parseInt.
                    // It is caught with the write's SQLException, so only that child is skipped.
                    try{
                        emergncyObj.setId(Integer.parseInt("" + emergencySnapshot.child("id").getValue()));
                        emergncyObj.setCityId(Integer.parseInt("" + emergencySnapshot.child("city_id").getValue()));
                        emergncyObj.setName("" + emergencySnapshot.child("name").getValue());
                        emergncyObj.setPhone("" + emergencySnapshot.child("phone").getValue());
                        emergncyObj.setActive(Integer.parseInt("" + emergencySnapshot.child("active").getValue()));
                        emergncyObj.setOrder(Integer.parseInt("" + emergencySnapshot.child("order").getValue()));
                        // createOrUpdate matches on the DAO's id field, so resending a number
                        // updates its row. A new phone for the same id replaces the old one
                        // instead of adding a row.
                        emergencyDao.createOrUpdate(emergncyObj);
                    }catch (SQLException | NumberFormatException ex){
                        ex.printStackTrace();
                    }

                    Log.d("Code_Carrier",""+emergncyObj.toString());

                }

                // Re-queries once per delivery after all children are written. This loop only adds
                // or updates rows and never removes them.
                loadEmergencies();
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
        databaseRef.orderByChild("city_id").equalTo(city.getId()).removeEventListener(emergencyListener);
    }
}
