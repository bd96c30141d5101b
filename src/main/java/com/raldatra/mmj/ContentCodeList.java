/*
 * Shows a fixed screen whose whole content comes from the content_code_list layout.
 */
package com.raldatra.mmj;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public final class ContentCodeList extends AppCompatActivity {
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_code_list);
	}
}
