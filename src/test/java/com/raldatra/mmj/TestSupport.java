/*
 * Base class for the Robolectric tests. A test serves its document with serve before the code that
 * reads it runs, then starts a screen with start, which idles the main looper and lays the window
 * out. It can then read rows, texts and started activities. The helpers share the application, the
 * main looper and the system property naming the served file, which tearDownDevice resets.
 */
package com.raldatra.mmj;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.Query;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: grants the app's permissions, installs Picasso's provider as a device does
 * before the app runs, points the
 * Firebase replacement at a document, runs the main looper, and after each test closes the shared
 * database helper and serves Maven's document again, so that nothing reaches the next test.
 */
public abstract class TestSupport {

    @Before
    public void setUpDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        // Picasso's get() reads the context its provider saves when created, so the provider must
        // exist before any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.raldatra.mmj.com.squareup.picasso");
    }

    /** The document that Maven names, served again after each test for the next app start. */
    private static final String SERVED = System.getProperty(Query.FILE_PROPERTY);

    @After
    public void tearDownDevice() {
        // Lets ORMLite close the shared helper once no holder is left, so the next test's
        // application opens its own.
        OpenHelperManager.releaseHelper();
        // SERVED is read once when the class loads, and System.setProperty throws
        // NullPointerException if no value was set then.
        System.setProperty(Query.FILE_PROPERTY, SERVED);
    }

    /** Serves this JSON document (single quotes stand for double quotes). */
    protected static void serve(String json) throws Exception {
        // Each call writes a new file, deleted when the JVM exits, so earlier paths stay readable
        // during the run.
        File file = File.createTempFile("firebase", ".json");
        file.deleteOnExit();
        // Every single quote becomes a double quote, so served text cannot contain an apostrophe.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty(Query.FILE_PROPERTY, file.getPath());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    protected static <T> Dao<T, ?> dao(Class<T> table) throws Exception {
        return app().getDbHelper().getDao(table);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // the looper is idled.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    protected static void layout(View root) {
        // A fixed 480 by 1600 pixel size gives the RecyclerView a height to bind rows into. Rows
        // below 1600 pixels are never created, so rows does not return them.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /** The rows a list shows, laid out. */
    protected static List<View> rows(Activity activity, int listId) {
        // Lays out again first, since data that arrived after start only becomes child views at
        // the next layout.
        layout(activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(listId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static Intent nextActivity() {
        Application application = RuntimeEnvironment.getApplication();
        // Returns the oldest started Intent not yet read and removes it, or null when none is
        // left.
        return shadowOf(application).getNextStartedActivity();
    }
}
