/*
 * Shows the app's about screen: a toolbar whose back arrow closes it, the version name from
 * AppActions.getVersionName, and three tappable rows. One row opens AboutDetail. The other two
 * each read a link from default shared preferences at tap time, fall back to a built-in address
 * when the key is absent, and hand the link to AppActions to open.
 */
package com.raldatra.mmj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.AppConstants;

public class About extends AppCompatActivity {
    private LinearLayout aboutButton;
    private LinearLayout privacyButton;
    private LinearLayout facebookButton;
    private TextView versionTextView;
    private MyApplication app;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed by setSupportActionBar on the line
        // before, so these calls depend on the layout containing R.id.toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("About");

        // Only the preferences object is fetched here. The links are read inside the click
        // handlers, so a value saved while this screen is open is used on the next tap.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                About.this.finish();
            }
        });

        app=(MyApplication)getApplicationContext();

        aboutButton = (LinearLayout)findViewById(R.id.btn_about);
        privacyButton = (LinearLayout)findViewById(R.id.btn_privacy);
        facebookButton = (LinearLayout)findViewById(R.id.btn_fb);
        versionTextView = (TextView)findViewById(R.id.version_value_tv);

        versionTextView.setText(AppActions.getVersionName(this));

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(About.this,AboutDetail.class);
                startActivity(detailIntent);
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The built-in address is used only when nothing has been saved under
                // PRIVACY_URL_KEY. Any stored value replaces it.
                String privacyPolicyUrl = preferences.getString(AppConstants.PRIVACY_URL_KEY,"https://sites.google.com/view/example-policy/home");
                AppActions.openUrl(About.this,privacyPolicyUrl);
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same fallback rule as the privacy row, but the link goes to
                // AppActions.openFacebook rather than openUrl.
                String fbPageLink = preferences.getString(AppConstants.FB_LINK_KEY,"https://www.facebook.com/ExampleAppPage");
                AppActions.openFacebook(About.this,fbPageLink);
            }
        });

    }
}
