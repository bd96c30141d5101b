/*
 * Shows a screen with a back arrow and a single text view holding the about text rendered from
 * HTML. The text comes from ABOUT_TEXT_KEY in default shared preferences, or from the about_text
 * string resource when that key was never saved.
 */
package com.raldatra.mmj;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.raldatra.mmj.util.AppConstants;

public class AboutDetail extends AppCompatActivity {
    private TextView detailTextView;
    private MyApplication app;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_detail_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("About Detail");

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutDetail.this.finish();
            }
        });

        app=(MyApplication)getApplicationContext();

        detailTextView = (TextView)findViewById(R.id.about_detail_tv);

        // Html.fromHtml reads the stored value as markup, so a <br> tag gives a line break while a
        // plain newline in the text does not.
        detailTextView.setText(Html.fromHtml(preferences.getString(AppConstants.ABOUT_TEXT_KEY,getResources().getString(R.string.about_text))));
    }
}
