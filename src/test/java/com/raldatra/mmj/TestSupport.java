package com.raldatra.mmj;

import android.os.Looper;

import com.google.firebase.database.Query;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: installs Picasso's provider as a device does before the app runs, points the Firebase replacement at a document, runs the main looper, and closes the
 * shared database helper after each test so that no rows reach the next one.
 */
public abstract class TestSupport {

    protected static final String SAMPLE = "stubs/sample-database.json";

    @Before
    public void installProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.raldatra.mmj.com.squareup.picasso");
    }

    @After
    public void closeDatabase() {
        OpenHelperManager.releaseHelper();
    }

    /** Serves this JSON document (single quotes stand for double quotes). */
    protected static void serve(String json) throws Exception {
        File file = File.createTempFile("firebase", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty(Query.FILE_PROPERTY, file.getPath());
    }

    protected static void serveSample() {
        System.setProperty(Query.FILE_PROPERTY, new File(SAMPLE).getAbsolutePath());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
