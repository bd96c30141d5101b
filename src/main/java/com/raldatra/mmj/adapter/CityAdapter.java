/*
 * Lists city names in a RecyclerView and opens EmergnecyList for the tapped city.
 * onCreateViewHolder inflates a CityViewHolder from city_item_layout, and onBindViewHolder casts
 * it back and passes it to bindCity. bindCity sets the name, its typeface and a click listener
 * that reads the cities list at the moment of the tap.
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

import com.raldatra.mmj.EmergnecyList;
import com.raldatra.mmj.R;
import com.raldatra.mmj.obj.CityObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.AppConstants;

import java.util.ArrayList;

public class CityAdapter extends RecyclerView.Adapter {

  private LayoutInflater inflater;
  private ArrayList<CityObj> cities;
  private Activity activity;

  public CityAdapter(Activity context, ArrayList<CityObj> items) {
    inflater = LayoutInflater.from(context);
    cities = items;
    activity = context;
  }

  @Override
  public int getItemCount() {
    return cities.size();
  }

  public CityViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.city_item_layout, parent, false);
    CityViewHolder holder = new CityViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    // The cast holds because onCreateViewHolder returns only CityViewHolder instances.
    final CityViewHolder cityViewHolder = (CityViewHolder) holder;
    bindCity(cityViewHolder, position);
  }

  public void bindCity(CityViewHolder mViewHolder, final int position) {
    mViewHolder.nameView.setText(cities.get(position).getName());
    // Text, typeface and listener are all set anew on each bind, since a recycled holder still
    // carries the values of the row it last showed.
    mViewHolder.nameView.setTypeface(AppActions.loadTypeface(activity));

    // The listener captures position. Replacing it on each bind keeps a recycled row from opening
    // the city it showed before.
    mViewHolder.button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(activity, EmergnecyList.class);
        // The whole CityObj goes into the intent, as a Serializable.
        intent.putExtra(AppConstants.CITY_OBJ_KEY, cities.get(position));
        activity.startActivity(intent);
      }
    });


  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  public class CityViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    LinearLayout button;

    CityViewHolder(View view) {
      super(view);
      nameView = (TextView) view.findViewById(R.id.city_name_tv);
      button = (LinearLayout) view.findViewById(R.id.btn_city);
    }
  }

}
