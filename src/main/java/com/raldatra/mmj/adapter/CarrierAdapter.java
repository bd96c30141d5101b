/*
 * Fills a RecyclerView with carrier thumbnails and sends each tap to one of three outcomes chosen
 * by the carrier's id. RecyclerView calls onCreateViewHolder, which inflates a CarrierViewHolder,
 * and then onBindViewHolder, which casts the holder back and hands it to bindCarrier. bindCarrier
 * loads the thumbnail with Picasso, using a cache-only policy when NetworkUtil reports no
 * connection, and attaches a click listener that reads the carriers list again at tap time.
 */
package com.raldatra.mmj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldatra.mmj.CodeList;
import com.raldatra.mmj.FavCodeList;
import com.raldatra.mmj.MyApplication;
import com.raldatra.mmj.R;
import com.raldatra.mmj.obj.CarrierObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.AppConstants;
import com.raldatra.mmj.util.NetworkUtil;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CarrierAdapter extends RecyclerView.Adapter {

  private LayoutInflater inflater;
  private ArrayList<CarrierObj> carriers;
  private Activity activity;
  private MyApplication app;

  /**
   * The activity is kept for starting intents and checking connectivity. The application context
   * must be a MyApplication, or the cast below throws ClassCastException.
   */
  public CarrierAdapter(Activity context, ArrayList<CarrierObj> items) {
    inflater = LayoutInflater.from(context);
    carriers = items;
    activity = context;
    app = (MyApplication) activity.getApplicationContext();
  }

  @Override
  public int getItemCount() {
    return carriers.size();
  }

  public CarrierViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.carrier_item_layout, parent, false);
    CarrierViewHolder holder = new CarrierViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    // The cast holds because onCreateViewHolder returns only CarrierViewHolder instances.
    final CarrierViewHolder carrierViewHolder = (CarrierViewHolder) holder;
    bindCarrier(carrierViewHolder, position);
  }

  public void bindCarrier(CarrierViewHolder mViewHolder, final int position) {

    // An exception thrown by the load call is printed and swallowed, so binding still reaches the
    // click listener below.
    try {
      if (NetworkUtil.isOnline(activity)) {
        Picasso.get().load(carriers.get(position).getThumb()).into(mViewHolder.thumbView);
      } else {
        // no connection: only use the cached image
        Picasso.get().load(carriers.get(position).getThumb()).networkPolicy(NetworkPolicy.OFFLINE)
            .into(mViewHolder.thumbView);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // A new listener is set on every bind and replaces the one a recycled holder carried, so a tap
    // uses the position of the current bind. Id 0 opens FavCodeList. Id 9999 shows the top-up
    // dialog for the carrier's phone value and returns before startActivity. Any other id opens
    // CodeList with the db URL and the whole carrier.
    mViewHolder.button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent;
        if (carriers.get(position).getId() == 0) {
          // FavCodes
          intent = new Intent(activity, FavCodeList.class);
        } else if (carriers.get(position).getId() == 9999) {
          // user input
          AppActions.trackScreen(app,"Main_USER_Input");
          AppActions.showTopupDialog(activity,
              AppActions.detectCodeType(carriers.get(position).getPhone()),
              carriers.get(position).getPhone());
          return;
        } else {
          // Carrier Details
          AppActions.trackEvent(app,
              "Carrier : "+carriers.get(position).getName(),"Clicked");
          // For a carrier named Alpha, the event sent just above is "Carrier : Alpha" with the
          // action "Clicked".
          intent = new Intent(activity, CodeList.class);
          intent.putExtra(AppConstants.DB_URL_KEY, carriers.get(position).getDbUrl());
          intent.putExtra(AppConstants.CARRIER_OBJ_KEY, carriers.get(position));
        }
        activity.startActivity(intent);
      }
    });
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  public class CarrierViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbView;
    LinearLayout button;

    CarrierViewHolder(View view) {
      super(view);
      thumbView = (ImageView) view.findViewById(R.id.thumb);
      button = (LinearLayout) view.findViewById(R.id.btn_carrier);
    }
  }
}
