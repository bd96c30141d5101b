/*
 * Lists emergency contacts with name and phone in a RecyclerView. On tap it logs a screen view and
 * offers to dial the contact's number. onCreateViewHolder inflates an EmergencyViewHolder, and
 * onBindViewHolder casts it back for bindEmergency, which fills both text views and sets the click
 * listener.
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
import com.raldatra.mmj.obj.EmergncyObj;
import com.raldatra.mmj.util.AppActions;

import java.util.ArrayList;

public class EmergencyAdapter extends RecyclerView.Adapter {

  private LayoutInflater inflater;
  private ArrayList<EmergncyObj> emergencies;
  private Activity activity;
  private MyApplication app;

  public EmergencyAdapter(Activity context, ArrayList<EmergncyObj> items) {
    inflater = LayoutInflater.from(context);
    emergencies = items;
    activity = context;
    // The cast needs the application class to be MyApplication. app is used only for the tracking
    // call on tap.
    app = (MyApplication) activity.getApplicationContext();
  }

  @Override
  public int getItemCount() {
    return emergencies.size();
  }

  public EmergencyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.emergency_item_layout, parent, false);
    EmergencyViewHolder holder = new EmergencyViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final EmergencyViewHolder emergencyViewHolder = (EmergencyViewHolder) holder;
    bindEmergency(emergencyViewHolder, position);
  }

  public void bindEmergency(EmergencyViewHolder mViewHolder, final int position) {
    mViewHolder.nameView.setText(emergencies.get(position).getName());
    mViewHolder.nameView.setTypeface(AppActions.loadTypeface(activity));
    // The phone text gets no custom typeface; only the name does.
    mViewHolder.phoneView.setText(emergencies.get(position).getPhone());

    // The listener reads emergencies at tap time with the position from this bind. For a contact
    // named Police, the tracked screen is "Emergency_Office : Police", and showDialChooser then
    // receives the same phone shown in phoneView.
    mViewHolder.button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppActions.trackScreen(app, "Emergency_Office : "+emergencies.get(position).getName());
        AppActions.showDialChooser(activity, emergencies.get(position).getPhone());
      }
    });


  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  public class EmergencyViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    TextView phoneView;
    LinearLayout button;

    EmergencyViewHolder(View view) {
      super(view);
      nameView = (TextView) view.findViewById(R.id.emg_name_tv);
      phoneView = (TextView) view.findViewById(R.id.emg_phone_tv);
      button = (LinearLayout) view.findViewById(R.id.btn_emergency);
    }
  }

}
