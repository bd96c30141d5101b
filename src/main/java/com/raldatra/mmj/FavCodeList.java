/*
 * Shows the codes marked both active and favourite in a single-column list, and can start a scan
 * whose text is written into an EditText registered from outside. onCreate gets the DAO from the
 * application's database helper, runs the query and binds the rows through FavCodeAdapter.
 * loadFavCodes repeats that query and binding, and needs codeDao and codeRecycler, which onCreate
 * sets. startScan, onActivityResult and setScanResultView share scannedCode and scanResultView:
 * the scanned text arrives in onActivityResult, which stores it and copies it into the registered
 * field if there is one.
 */
package com.raldatra.mmj;

import a.a.a.b_2;
import a.a.a.c;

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
import com.j256.ormlite.dao.Dao;
import com.raldatra.mmj.adapter.FavCodeAdapter;
import com.raldatra.mmj.obj.CodeObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.PermissionHelper;

import java.sql.SQLException;
import java.util.ArrayList;

public class FavCodeList extends AppCompatActivity {

    private MyApplication app;
    private AdView adView;

    /**
     * Stays null until a caller passes a field to setScanResultView, so onActivityResult checks it
     * before writing.
     */
    public EditText scanResultView;
    /**
     * Starts as the empty string and is replaced only by a non-null scan result.
     */
    public String scannedCode = "";

    public void setScanResultView(EditText resultView) {
        this.scanResultView = resultView;
    }

    private ArrayList<CodeObj> favCodes;
    private RecyclerView codeRecycler;
    FavCodeAdapter codeListAdapter;

    private Dao<CodeObj, ?> codeDao;
    /**
     * Must run after onCreate, because it uses codeDao and codeRecycler, which are set there.
     */
    public void loadFavCodes() {
        try {
            // If the query throws, the exception is printed and favCodes keeps its previous list,
            // so the adapter below is rebuilt with the old rows.
            favCodes = (ArrayList<CodeObj>)
                    codeDao.queryBuilder()
                            .where().eq("active", 1).and().eq("fav", 1).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each call builds a new adapter and layout manager and replaces the old ones.
        codeListAdapter = new FavCodeAdapter(FavCodeList.this, favCodes);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        codeRecycler.setLayoutManager(mLayoutManager);
        codeRecycler.setItemAnimator(new DefaultItemAnimator());
        codeRecycler.setAdapter(codeListAdapter);
    }

    /**
     * Returns nothing; any scanned text is read later in onActivityResult through b_2.a.
     */
    public void startScan() {
        b_2 intentBuilder = new b_2(FavCodeList.this);
        intentBuilder.a(true);
        intentBuilder.b("#00000000");
        intentBuilder.a("#00000000");
        intentBuilder.c("Place the QR inside the viewfinder");
        intentBuilder.a();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any request is passed to b_2.a. Only a non-null result whose a() is also non-null
        // updates scannedCode and, once set, the view; any other result leaves both unchanged.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_list_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Favourite Code List");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        app = (MyApplication) getApplicationContext();
        PermissionHelper.requestPermissions(FavCodeList.this);

        AppActions.trackScreen(app,"FavCode_List");
        // Starts empty, so the adapter still gets a non-null list if getDao or the query below
        // throws SQLException.
        favCodes = new ArrayList<>();

        // Loading data from DB to RecyclerView
        try {
            // Stored in the field so loadFavCodes can reuse it without looking it up again.
            codeDao = app.getDbHelper().getDao(CodeObj.class);
            // Only rows where active is 1 and fav is 1 are listed, and no ordering is set.
            favCodes = (ArrayList<CodeObj>)
                    codeDao.queryBuilder()
                            .where().eq("active", 1).and().eq("fav", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Set Data to RecyclerView
        codeRecycler = (RecyclerView) findViewById(R.id.code_list);
        codeListAdapter = new FavCodeAdapter(FavCodeList.this, favCodes);

        // A LinearLayoutManager stacks the rows in one vertical column.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        codeRecycler.setLayoutManager(mLayoutManager);
        codeRecycler.setItemAnimator(new DefaultItemAnimator()); // Add animate
        codeRecycler.setAdapter(codeListAdapter);

        // Admob Banner
        adView = (AdView) findViewById(R.id.ad_view_banner);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
