/*
 * Shows codes in a RecyclerView, runs a tapped code according to its action type, and lets the
 * user toggle a favourite flag that is written to the database. onCreateViewHolder inflates a
 * CodeViewHolder, and onBindViewHolder casts it back for bindCode. bindCode sets the title, a row
 * listener that dispatches on getAction, and the icon colour. It also sets an icon listener that
 * flips the flag on the CodeObj held in codes, recolours the icon, passes that same object to
 * saveCode and then calls the host's showRewardedAd.
 */
package com.raldatra.mmj.adapter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.raldatra.mmj.CodeList;
import com.raldatra.mmj.MyApplication;
import com.raldatra.mmj.R;
import com.raldatra.mmj.SubCodeList;
import com.raldatra.mmj.obj.CodeConstants;
import com.raldatra.mmj.obj.CodeObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.AppConstants;

import java.sql.SQLException;
import java.util.ArrayList;

public class CodeAdapter extends RecyclerView.Adapter {

  private LayoutInflater inflater;
  private ArrayList<CodeObj> codes;
  private CodeList codeList;
  /**
   * Fetched from the database helper on each saveCode call rather than in the constructor.
   */
  private Dao<CodeObj, ?> dao;
  private MyApplication app;

  public CodeAdapter(CodeList context, ArrayList<CodeObj> items) {
    inflater = LayoutInflater.from(context);
    codes = items;
    codeList = context;
    // The host must be a CodeList, because the favourite listener calls its showRewardedAd. The
    // application context must be a MyApplication, or this cast throws.
    app = (MyApplication) codeList.getApplicationContext();
  }

  @Override
  public int getItemCount() {
    return codes.size();
  }

  public CodeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.ussd_code_item_layout, parent, false);
    CodeViewHolder holder = new CodeViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final CodeViewHolder codeViewHolder = (CodeViewHolder) holder;
    bindCode(codeViewHolder, position);
  }

  public void bindCode(final CodeViewHolder mViewHolder, final int position) {

    // String concatenation turns a null name into the text null instead of failing.
    mViewHolder.titleView.setText(codes.get(position).getName() + "");
    mViewHolder.titleView.setTypeface(AppActions.loadTypeface(codeList));

    mViewHolder.button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // An action that matches none of the three constants does nothing on tap. For a direct
        // code named Balance with id 3 on carrier 1, the tracked screen is "USSD_RUN :
        // Balance/id:3/c_id:1", and then callCode runs the code.
        if (codes.get(position).getAction() == CodeConstants.TYPE_DIRECT) {
          // its a direct code
          AppActions.trackScreen(app,"USSD_RUN : "+codes.get(position).getName()+"/id:"+
              codes.get(position).getId()+"/c_id:"+codes.get(position).getCarrierId());
          AppActions.callCode(codeList, codes.get(position).getCode()); // run ussd phone call
        } else if (codes.get(position).getAction() == CodeConstants.TYPE_SUB_CODES) {
          // show their sub codes...
          Intent intent = new Intent(codeList, SubCodeList.class);
          intent.putExtra(AppConstants.CODE_OBJ_KEY, codes.get(position));
          codeList.startActivity(intent);
        } else if (codes.get(position).getAction() == CodeConstants.TYPE_USER_INPUT) {
          // code that needs user input
          AppActions.trackScreen(app, "USER_Input : c_id"+codes.get(position).getCarrierId());
          AppActions.showTopupDialog(codeList,
              AppActions.detectCodeType(codes.get(position).getCode()),
              codes.get(position).getCode());
        }
      }
    });

    // is fav
    if (codes.get(position).getFav() == 1) {
      // Only a fav value of exactly 1 paints favColor; 0 or any other value paints un_favColor.
      // Both branches set the filter, so a recycled icon never keeps the previous row's colour.
      mViewHolder.favIcon.setColorFilter(codeList.getResources().getColor(R.color.favColor),
          PorterDuff.Mode.SRC_IN);
    } else {
      mViewHolder.favIcon.setColorFilter(codeList.getResources().getColor(R.color.un_favColor),
          PorterDuff.Mode.SRC_IN);
    }

    // fav button
    mViewHolder.favIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // change state
        if (codes.get(position).getFav() == 0) {
          // A flag of 0 becomes 1 and the icon turns favColor; any other value becomes 0.
          codes.get(position).setFav(1);
          mViewHolder.favIcon.setColorFilter(codeList.getResources().getColor(R.color.favColor),
              PorterDuff.Mode.SRC_IN);
        } else {
          codes.get(position).setFav(0);
          mViewHolder.favIcon.setColorFilter(codeList.getResources().getColor(R.color.un_favColor),
              PorterDuff.Mode.SRC_IN);
        }

        // save to db
        saveCode(codes.get(position));
        // Runs after saveCode, so the new flag has already been handed to the database when the
        // host's rewarded ad is requested.
        codeList.showRewardedAd();
        Log.e("Fav", codes.get(position).getName() + "");
      }
    });
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  // save/create on db
  public void saveCode(CodeObj codeObj) {
    try {
      // createOrUpdate inserts the row when its id is not yet stored and updates it otherwise. An
      // SQLException is only printed, so the caller carries on with the changed in-memory flag.
      dao = app.getDbHelper().getDao(CodeObj.class);
      dao.createOrUpdate(codeObj);
    } catch (SQLException e) {
      e.printStackTrace();
    }

    Log.e("Fav", "Load");
  }

  public class CodeViewHolder extends RecyclerView.ViewHolder {
    LinearLayout button;
    TextView titleView;
    ImageView favIcon;

    CodeViewHolder(View view) {
      super(view);
      button = (LinearLayout) view.findViewById(R.id.btn_code);
      titleView = (TextView) view.findViewById(R.id.title_tv);
      favIcon = (ImageView) view.findViewById(R.id.fav_iv);
    }
  }

}
