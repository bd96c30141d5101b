/*
 * Shows a list of codes handed in by FavCodeList, with the same row layout and tap rules as
 * CodeAdapter, and lets the user set or clear the favourite flag. onCreateViewHolder inflates a
 * FavCodeViewHolder, and onBindViewHolder casts it back for bindFavCode. A row tap dispatches on
 * the code's action. An icon tap flips the flag on the CodeObj held in codes, recolours the icon,
 * writes the object through saveCode and then calls the host's loadFavCodes.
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
import com.raldatra.mmj.FavCodeList;
import com.raldatra.mmj.MyApplication;
import com.raldatra.mmj.R;
import com.raldatra.mmj.SubCodeList;
import com.raldatra.mmj.obj.CodeConstants;
import com.raldatra.mmj.obj.CodeObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.AppConstants;

import java.sql.SQLException;
import java.util.ArrayList;

public class FavCodeAdapter extends RecyclerView.Adapter {

  private LayoutInflater inflater;
  private ArrayList<CodeObj> codes;
  private FavCodeList favCodeList;
  private Dao<CodeObj, ?> dao;
  private MyApplication app;

  public FavCodeAdapter(FavCodeList context, ArrayList<CodeObj> items) {
    inflater = LayoutInflater.from(context);
    codes = items;
    favCodeList = context;
    // The host type is FavCodeList because the icon listener calls its loadFavCodes. The
    // application context must be a MyApplication for this cast.
    app = (MyApplication) favCodeList.getApplicationContext();
  }

  @Override
  public int getItemCount() {
    return codes.size();
  }

  public FavCodeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.ussd_code_item_layout, parent, false);
    FavCodeViewHolder holder = new FavCodeViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final FavCodeViewHolder codeViewHolder = (FavCodeViewHolder) holder;
    bindFavCode(codeViewHolder, position);
  }

  public void bindFavCode(final FavCodeViewHolder mViewHolder, final int position) {

    // Concatenation turns a null name into the text null.
    mViewHolder.titleView.setText(codes.get(position).getName() + "");
    mViewHolder.titleView.setTypeface(AppActions.loadTypeface(favCodeList));

    mViewHolder.button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tracked names carry a FAV_ prefix, which separates them from CodeAdapter's. For example,
        // id 7 named Data on carrier 2 tracks "FAV_USSD_RUN : Data/id:7/c_id:2". Actions outside
        // the three constants do nothing.
        if (codes.get(position).getAction() == CodeConstants.TYPE_DIRECT) {
          AppActions.trackScreen(app, "FAV_USSD_RUN : "+codes.get(position).getName()+"/id:"+
              codes.get(position).getId()+"/c_id:"+codes.get(position).getCarrierId());
          AppActions.callCode(favCodeList, codes.get(position).getCode()); // run ussd phone call
        } else if (codes.get(position).getAction() == CodeConstants.TYPE_SUB_CODES) {
          Intent intent = new Intent(favCodeList, SubCodeList.class);
          intent.putExtra(AppConstants.CODE_OBJ_KEY, codes.get(position));
          favCodeList.startActivity(intent);
        } else if (codes.get(position).getAction() == CodeConstants.TYPE_USER_INPUT) {
          AppActions.trackScreen(app, "FAV_USER_Input : c_id"+codes.get(position).getCarrierId());
          AppActions.showTopupDialog(favCodeList,
              AppActions.detectCodeType(codes.get(position).getCode()),
              codes.get(position).getCode());
        }
      }
    });

    // Exactly 1 paints favColor, and every other value paints un_favColor. Setting the filter in
    // both branches overwrites whatever colour a recycled icon had.
    if (codes.get(position).getFav() == 1) {
      mViewHolder.favIcon.setColorFilter(favCodeList.getResources().getColor(R.color.favColor),
          PorterDuff.Mode.SRC_IN);
    } else {
      mViewHolder.favIcon.setColorFilter(favCodeList.getResources().getColor(R.color.un_favColor),
          PorterDuff.Mode.SRC_IN);
    }

    mViewHolder.favIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // change state
        if (codes.get(position).getFav() == 0) {
          // 0 becomes 1; any other value becomes 0.
          codes.get(position).setFav(1);
          mViewHolder.favIcon.setColorFilter(favCodeList.getResources().getColor(R.color.favColor),
              PorterDuff.Mode.SRC_IN);
        } else {
          codes.get(position).setFav(0);
          mViewHolder.favIcon.setColorFilter(
              favCodeList.getResources().getColor(R.color.un_favColor), PorterDuff.Mode.SRC_IN);
        }

        // save to db
        saveCode(codes.get(position));
        // Called after saveCode has attempted the write, so loadFavCodes runs once the new flag
        // has been handed to the database.
        favCodeList.loadFavCodes();
      }
    });
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  public void saveCode(CodeObj codeObj) {
    try {
      // createOrUpdate inserts or updates by id. A failing write is printed and not rethrown, so
      // the icon listener still goes on to call loadFavCodes.
      dao = app.getDbHelper().getDao(CodeObj.class);
      dao.createOrUpdate(codeObj);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    Log.e("Fav", "Load");
  }

  public class FavCodeViewHolder extends RecyclerView.ViewHolder {
    LinearLayout button;
    TextView titleView;
    ImageView favIcon;

    FavCodeViewHolder(View view) {
      super(view);
      button = (LinearLayout) view.findViewById(R.id.btn_code);
      titleView = (TextView) view.findViewById(R.id.title_tv);
      favIcon = (ImageView) view.findViewById(R.id.fav_iv);
    }
  }
}
