/*
 * Shows the active sub codes of one code for that code's carrier, sorted by their order field,
 * with a banner ad below. onCreate takes the code object from the launching intent, queries the
 * local ORMLite table by code id, carrier id and active flag, and binds the result. It then
 * subscribes to the Firebase "SubCode" node filtered only by code_id; each snapshot is upserted
 * row by row locally, and loadSubCodes repeats the local query and rebinds the list. The DAO, code
 * and list view set in onCreate are shared with the listener, loadSubCodes and onDestroy, which
 * unsubscribes.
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
import com.raldatra.mmj.adapter.SubCodeAdapter;
import com.raldatra.mmj.obj.CodeObj;
import com.raldatra.mmj.obj.SubCodeObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.AppConstants;
import com.raldatra.mmj.util.PermissionHelper;

import java.sql.SQLException;
import java.util.ArrayList;

public class SubCodeList extends AppCompatActivity {


    private AdView adView;
    private RecyclerView recyclerView;
    private MyApplication app;
    private String extra="";
    /**
     * Code from the launching intent; its id and carrier id choose which local rows are shown, and
     * the caller must supply it because both are read below.
     */
    private CodeObj code;
    SubCodeAdapter adapter;
    /**
     * Replaced with a new list on every query, so each reload also binds a new adapter.
     */
    private ArrayList<SubCodeObj> subCodes;
    private Dao<SubCodeObj, ?> subCodeDao;
    private DatabaseReference dataRef;
    /**
     * Held so onDestroy can unsubscribe this same listener.
     */
    private ValueEventListener subCodeListener;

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
            public void onClick(View v) {
                finish();
            }
        });

        app=((MyApplication)getApplicationContext());
        extra=getIntent().getStringExtra(AppConstants.DB_URL_KEY);
        code=(CodeObj)getIntent().getSerializableExtra(AppConstants.CODE_OBJ_KEY);


        PermissionHelper.requestPermissions(this);

        AppActions.trackScreen(app,  "Sub_Code_List");

        // Stays empty, and is shown empty, if the local query below throws.
        subCodes=new ArrayList<>();

        try {
            subCodeDao = app.getDbHelper().getDao(SubCodeObj.class);
            // For code id 5 with carrier id 2, only rows with code_id 5, carrier_id 2 and active 1
            // appear, ascending by order.
            subCodes=(ArrayList<SubCodeObj>)subCodeDao.queryBuilder().orderBy("order", true).where().eq("code_id", code.getId()).and().eq("carrier_id",code.getCarrierId()).and().eq("active",1).query();
        }catch (SQLException e){
            e.printStackTrace();
        }

        recyclerView = (RecyclerView)this.findViewById(R.id.code_list);
        adapter=new SubCodeAdapter(this,subCodes);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        adView=(AdView)findViewById(R.id.ad_view_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Copy the code's remote sub codes into the local database, then reload the list
        dataRef=FirebaseDatabase.getInstance().getReference("SubCode");
        // The remote filter has no carrier condition, so sub codes of this code for every carrier
        // are saved locally; only the local query narrows them to the code's carrier.
        subCodeListener = dataRef.orderByChild("code_id").equalTo(code.getId()).addValueEventListener(new ValueEventListener(){

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.d("Code_List_Value",""+dataSnapshot.getChildren().toString());

                for(DataSnapshot singleSnapshot:dataSnapshot.getChildren()){
                    SubCodeObj object=new SubCodeObj();
                    // A missing or non-numeric id, code_id, carrier_id, action, active or order
                    // makes parseInt throw inside the try below, so only that row is skipped.
                    try{
                        object.setId(Integer.parseInt(""+singleSnapshot.child("id").getValue()));
                        object.setCodeId(Integer.parseInt(""+singleSnapshot.child("code_id").getValue()));
                        object.setCarrierId(Integer.parseInt(""+singleSnapshot.child("carrier_id").getValue()));
                        object.setName(""+singleSnapshot.child("name").getValue());
                        // As with name and desc, a missing child is stored as the text "null"
                        // because of the empty-string concatenation, rather than making the row
                        // fail.
                        object.setCode(""+singleSnapshot.child("code").getValue());
                        object.setDesc(""+singleSnapshot.child("desc").getValue());
                        object.setAction(Integer.parseInt(""+singleSnapshot.child("action").getValue()));
                        object.setActive(Integer.parseInt(""+singleSnapshot.child("active").getValue()));
                        object.setOrder(Integer.parseInt(""+singleSnapshot.child("order").getValue()));
                        // Inserts a row or overwrites the one with the same id; rows absent from
                        // the snapshot are left locally as they were.
                        subCodeDao.createOrUpdate(object);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Called once after the whole loop, so one snapshot causes one rebind.
                loadSubCodes();
            }

            // Cancellation is ignored and the list keeps its last contents.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    /**
     * Repeats the onCreate query and rebinds the list; it depends on subCodeDao, code and
     * recyclerView having been set in onCreate.
     */
    public void loadSubCodes(){

        try {
            subCodes=(ArrayList<SubCodeObj>)subCodeDao.queryBuilder().orderBy("order", true).where().eq("code_id", code.getId()).and().eq("carrier_id",code.getCarrierId()).and().eq("active",1).query();
        }catch (Exception e){
            // On failure the old list is bound again unchanged.
            e.printStackTrace();
        }
        adapter=new SubCodeAdapter(this,subCodes);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the same code_id query as the subscription so the listener is removed from it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The remote listener would otherwise keep this finished screen alive
        dataRef.orderByChild("code_id").equalTo(code.getId()).removeEventListener(subCodeListener);
    }
}
