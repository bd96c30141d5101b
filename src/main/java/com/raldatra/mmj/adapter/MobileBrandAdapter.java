/*
 * Lists phone brand names in a RecyclerView and opens ServiceCodeList for the tapped brand,
 * passing the whole MobileBrandObj as an extra. onCreateViewHolder inflates a
 * MobileBrandViewHolder from mobile_brand_item_layout. onBindViewHolder casts it back and hands it
 * to bindBrand, which sets the name, its typeface and the click listener.
 */
package com.raldatra.mmj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldatra.mmj.R;
import com.raldatra.mmj.ServiceCodeList;
import com.raldatra.mmj.obj.MobileBrandObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.AppConstants;

import java.util.ArrayList;

public class MobileBrandAdapter extends RecyclerView.Adapter {

  private LayoutInflater inflater;
  private ArrayList<MobileBrandObj> brands;
  private Activity activity;

  public MobileBrandAdapter(Activity context, ArrayList<MobileBrandObj> items) {
    inflater = LayoutInflater.from(context);
    brands = items;
    activity = context;
  }

  @Override
  public int getItemCount() {
    return brands.size();
  }

  public MobileBrandViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.mobile_brand_item_layout, parent, false);
    MobileBrandViewHolder holder = new MobileBrandViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    // The cast holds since onCreateViewHolder creates only MobileBrandViewHolder instances.
    final MobileBrandViewHolder mobileBrandViewHolder = (MobileBrandViewHolder) holder;
    bindBrand(mobileBrandViewHolder, position);
  }

  public void bindBrand(MobileBrandViewHolder mViewHolder, final int position) {
    // Text, typeface and listener are all set anew on each bind because RecyclerView reuses
    // holders across rows.
    mViewHolder.nameView.setText(brands.get(position).getName());
    mViewHolder.nameView.setTypeface(AppActions.loadTypeface(activity));

    // Replacing the listener on each bind ties a recycled row to its new position. The brand
    // travels under AppConstants.MOBILE_BRAND_OBJ_KEY.
    mViewHolder.button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(activity, ServiceCodeList.class);
        // The position is fixed at bind time, and the list is read again at tap.
        intent.putExtra(AppConstants.MOBILE_BRAND_OBJ_KEY, brands.get(position));
        activity.startActivity(intent);
      }
    });


  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  public class MobileBrandViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    LinearLayout button;

    MobileBrandViewHolder(View view) {
      super(view);
      // Both ids must exist in mobile_brand_item_layout with these view types, or the casts or
      // later calls on these fields fail.
      nameView = (TextView) view.findViewById(R.id.brand_name_tv);
      button = (LinearLayout) view.findViewById(R.id.btn_brand);
    }
  }
}
