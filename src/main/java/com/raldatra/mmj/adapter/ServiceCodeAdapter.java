/*
 * Lists service codes as two-line rows of name and code. On tap it logs a screen view and hands
 * the code to AppActions.copyCodeAndDial. onCreateViewHolder inflates a ServiceCodeViewHolder from
 * ussd_item_layout, and onBindViewHolder casts it back for bindService.
 */
package com.raldatra.mmj.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldatra.mmj.MyApplication;
import com.raldatra.mmj.R;
import com.raldatra.mmj.obj.ServiceCodeObj;
import com.raldatra.mmj.util.AppActions;

import java.util.ArrayList;

public class ServiceCodeAdapter extends RecyclerView.Adapter {

  private LayoutInflater inflater;
  private ArrayList<ServiceCodeObj> services;
  private Activity activity;
  private MyApplication app;

  public ServiceCodeAdapter(Activity context, ArrayList<ServiceCodeObj> items) {
    inflater = LayoutInflater.from(context);
    services = items;
    activity = context;
    // app is kept only for the tracking call in the click listener. The cast requires the
    // application class to be MyApplication.
    app = (MyApplication) activity.getApplicationContext();
  }

  @Override
  public int getItemCount() {
    return services.size();
  }

  public ServiceCodeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.ussd_item_layout, parent, false);
    ServiceCodeViewHolder holder = new ServiceCodeViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final ServiceCodeViewHolder serviceCodeViewHolder = (ServiceCodeViewHolder) holder;
    bindService(serviceCodeViewHolder, position);
  }

  public void bindService(ServiceCodeViewHolder mViewHolder, final int position) {

    // Name and code are joined with a newline, so a name Reset and code *100# show as "Reset"
    // above "*100#". A null code prints as the text null.
    mViewHolder.titleView.setText(
        services.get(position).getName() + "\n" + services.get(position).getCode() + "");
    mViewHolder.titleView.setTypeface(AppActions.loadTypeface(activity));

    mViewHolder.button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The tracked screen name has no colons after id and b_id. For example, id 4 on brand 2
        // named Reset gives "Service_Code : Reset/id4/b_id2".
        AppActions.trackScreen(app,"Service_Code : "+services.get(position).getName()+"/id"+
            services.get(position).getId()+"/b_id"+services.get(position).getBrandId());
        AppActions.copyCodeAndDial(activity, services.get(position).getCode());
      }
    });
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  public class ServiceCodeViewHolder extends RecyclerView.ViewHolder {
    LinearLayout button;
    TextView titleView;

    ServiceCodeViewHolder(View view) {
      super(view);
      button = (LinearLayout) view.findViewById(R.id.btn_code);
      titleView = (TextView) view.findViewById(R.id.title_tv);
    }
  }
}
