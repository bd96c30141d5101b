/*
 * Lists active cities in ascending order, reading them from the local database through an ORMLite
 * DAO taken from MyApplication's helper. onCreate shows the stored rows at once, then listens on
 * the remote "City" node. Each delivery writes every child into the database with createOrUpdate,
 * then calls loadCities, which re-queries and installs a new adapter. cityDao is fetched before
 * the listener is added, so it is already set when the first delivery writes.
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
import com.raldatra.mmj.adapter.CityAdapter;
import com.raldatra.mmj.obj.CityObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.PermissionHelper;

import java.sql.SQLException;
import java.util.ArrayList;

public class CityList extends AppCompatActivity {
    private ArrayList<CityObj> cities;
    private RecyclerView recyclerView;
    private DatabaseReference databaseRef;
    private ValueEventListener cityListener;

    private MyApplication app;
    private AdView adView;

    /**
     * Shared by onCreate, loadCities and the listener. Both methods reassign it from the same
     * helper.
     */
    private Dao<CityObj, ?> cityDao;
    public void loadCities(){
        try{
            cityDao  = app.getDbHelper().getDao(CityObj.class);
            // Keeps only rows whose active equals 1, sorted by order ascending. For example, rows
            // with order 3, 1 and 2 plus one row with active 0 display as 1, 2, 3. If the query
            // throws, cities keeps its previous list and the adapter is rebuilt from that.
            cities = (ArrayList<CityObj>)cityDao.queryBuilder().orderBy("order",true).where().eq("active",1).query();

        }catch (Exception ex){
            ex.printStackTrace();
        }
        CityAdapter cityAdapter = new CityAdapter(CityList.this,cities);
        LinearLayoutManager cityLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(cityLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cityAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("City List");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CityList.this.finish();

            }
        });

        // This cast holds only while MyApplication is the application class of the app.
        app=(MyApplication)getApplicationContext();

        PermissionHelper.requestPermissions(this);

        MobileAds.initialize(this,getApplicationContext().getResources().getString(R.string.ads_app_id));

        adView = (AdView)findViewById(R.id.ad_view_banner);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        AppActions.trackScreen(app, "CityList");

        // Starts empty so the adapter gets a non-null list even when the query below throws.
        cities = new ArrayList<>();

        try{
            cityDao  = app.getDbHelper().getDao(CityObj.class);
            cities = (ArrayList<CityObj>)cityDao.queryBuilder().orderBy("order",true).where().eq("active",1).query();

        }catch (SQLException ex){
            ex.printStackTrace();
        }

        recyclerView = (RecyclerView)findViewById(R.id.city_list);

        CityAdapter cityAdapter = new CityAdapter(CityList.this,cities);
        LinearLayoutManager cityLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(cityLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cityAdapter);

        databaseRef = FirebaseDatabase.getInstance().getReference();
        // Remote data arrives after the stored rows are already on screen. The list can therefore
        // show twice: first the local copy, then the merged result.
        cityListener = databaseRef.child("City").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Log.d("Code_Carrier",""+snapshot.toString());
                for (DataSnapshot citySnapshot : snapshot.getChildren()) {
                    CityObj cityObj = new CityObj();
                    // A missing or non-numeric id, active or order makes parseInt throw. It is
                    // caught with the write's SQLException, so only that child is skipped.
                    try{
                        cityObj.setId(Integer.parseInt("" + citySnapshot.child("id").getValue()));
                        cityObj.setName("" + citySnapshot.child("name").getValue());
                        cityObj.setActive(Integer.parseInt("" + citySnapshot.child("active").getValue()));
                        cityObj.setOrder(Integer.parseInt("" + citySnapshot.child("order").getValue()));
                        // createOrUpdate matches on the DAO's id field, so a city sent again
                        // replaces its stored values instead of adding a row. Rows are never
                        // deleted here. A city set to active 0 remotely drops out only through
                        // loadCities' filter.
                        cityDao.createOrUpdate(cityObj);
                    }catch (SQLException | NumberFormatException ex){
                        ex.printStackTrace();
                    }

                    Log.d("Code_Carrier",""+cityObj.toString());
                }

                // Runs once after the whole snapshot is written, not once per child.
                loadCities();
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
        databaseRef.child("City").removeEventListener(cityListener);
    }
}
