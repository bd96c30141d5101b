/*
 * Shows a list of SubCodeObj rows in a RecyclerView. Each row displays the item's name, and a tap
 * on its button logs a tracking event and then hands the item's code string to
 * AppActions.callCode. onCreateViewHolder delegates to createSubCodeHolder to inflate
 * ussd_item_layout. onBindViewHolder casts the holder back to SubCodeViewHolder before binding, so
 * every holder it receives must come from that create path. The list is stored by reference, so
 * the adapter always reads the caller's current contents.
 */
package com.raldatra.mmj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldatra.mmj.MyApplication;
import com.raldatra.mmj.R;
import com.raldatra.mmj.SubCodeList;
import com.raldatra.mmj.obj.SubCodeObj;
import com.raldatra.mmj.util.AppActions;

import java.util.ArrayList;

public class SubCodeAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private ArrayList<SubCodeObj> items;
    private SubCodeList activity;
    private MyApplication app;

    public SubCodeAdapter(SubCodeList activity, ArrayList<SubCodeObj> items) {
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.activity = activity;
        // The cast requires the app's application class to be MyApplication; app is used only for
        // the tracking call in the click handler.
        app = (MyApplication) activity.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public SubCodeViewHolder createSubCodeHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ussd_item_layout, parent, false);
        return new SubCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds SubCodeViewHolder instances.
        bindSubCodeHolder((SubCodeViewHolder) holder, position);
    }

    public void bindSubCodeHolder(SubCodeViewHolder holder, final int position) {
        // Appending "" turns a null name into the text "null" instead of passing null to setText.
        holder.titleView.setText(items.get(position).getName() + "");
        // The typeface is fetched again on every bind, not cached in the holder.
        holder.titleView.setTypeface(AppActions.loadTypeface(activity));
        holder.codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read at click time using the position captured at bind time; for
                // name Balance, id 3 and carrier 1 the label is "SUB_USSD_RUN :
                // Balance/id:3/c_id:1".
                AppActions.trackScreen(app, "SUB_USSD_RUN : " + items.get(position).getName()
                        + "/id:" + items.get(position).getId() + "/c_id:" + items.get(position).getCarrierId());
                AppActions.callCode(activity, items.get(position).getCode());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubCodeHolder(parent, viewType);
    }

    /**
     * Looks up the row's button and title views once, so later binds only set text and listeners.
     */
    public class SubCodeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout codeButton;
        TextView titleView;

        SubCodeViewHolder(View v) {
            super(v);
            codeButton = (LinearLayout) v.findViewById(R.id.btn_code);
            titleView = (TextView) v.findViewById(R.id.title_tv);
        }
    }
}
