/*
 * Runs the app once under Robolectric as a runnable entry point. It finds the launcher activity
 * through the package manager rather than naming a class, then runs the activity through setup and
 * pending work, and finally lays out and draws its window.
 */
package com.raldatra.mmj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (host stand-in, not a test): Robolectric plays the device. It launches the manifest's
 * launcher activity with the Firebase replacement reading the file that "firebase.database.file"
 * names, prints what the home screen shows and saves a picture of it as target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends TestSupport {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Taking the class from the launch intent keeps this working if the manifest's launcher
        // activity changes. asSubclass throws ClassCastException if the class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();

        View window = activity.getWindow().getDecorView();
        // Measuring and laying out at the window's own size with EXACTLY specs gives every view
        // its final bounds, so the draw paints what a device would show.
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        RecyclerView grid = activity.findViewById(R.id.carrier_list);
        System.out.println("Title: " + toolbar.getTitle());
        System.out.println("Carriers in the grid: " + grid.getAdapter().getItemCount());

        // ARGB_8888 keeps full colour and alpha, and the NATIVE graphics mode makes the draw below
        // put real pixels into this bitmap.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main.png");
    }
}
