/*
 * Checks the home screen Main and the carrier screens against served carrier data. It covers which
 * carriers the grid shows and in what order, that a repeated delivery stores no duplicates, and
 * the offline fallback. It also covers the drawer items, the help action, the back key, the
 * reserved carrier ids, and that the Carrier screen replaces its list on another delivery. Tiles
 * are checked by tapping them and reading the CodeList intent each one starts.
 */
package com.raldatra.mmj;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.raldatra.mmj.obj.CarrierObj;
import com.raldatra.mmj.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

    // The last carrier lacks its numbers: the home grid and the carrier screen skip it
    private static final String CARRIERS = "{'Carrier': {"
            + "'a': {'id': 1, 'name': 'MPT', 'db_url': 'mpt', 'thumb': 't', 'phone': '', 'active': 1, 'order': 2},"
            + "'b': {'id': 2, 'name': 'Telenor', 'db_url': 'tel', 'thumb': 't', 'phone': '', 'active': 0, 'order': 1},"
            + "'c': {'id': 3, 'name': 'Ooredoo', 'db_url': 'ooredoo', 'thumb': 't', 'phone': '', 'active': 1, 'order': 1},"
            + "'d': {'id': 4, 'name': 'Mytel', 'db_url': 'mytel', 'thumb': 't', 'phone': '', 'active': 1, 'order': 3},"
            + "'e': {'name': 'Broken', 'db_url': 'broken', 'thumb': 't', 'phone': '', 'active': 1}}}";

    /**
     * Starts Main through the real launch intent, after checking that the manifest makes Main the
     * launcher.
     */
    private Main startFromLauncher() {
        Context context = app();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        return start(Main.class, launch);
    }

    /** Taps each tile of the grid and names the carrier that each one opens. */
    private static List<String> tappedCarriers(Main main) {
        List<String> names = new ArrayList<>();
        for (View tile : rows(main, R.id.carrier_list)) {
            tile.findViewById(R.id.btn_carrier).performClick();
            Intent opened = nextActivity();
            assertEquals(CodeList.class.getName(), opened.getComponent().getClassName());
            CarrierObj carrier = (CarrierObj) opened.getSerializableExtra(AppConstants.CARRIER_OBJ_KEY);
            // The db url extra must equal the carrier's own, since CodeList receives both.
            assertEquals(carrier.getDbUrl(), opened.getStringExtra(AppConstants.DB_URL_KEY));
            names.add(carrier.getName());
        }
        return names;
    }

    @Test
    public void launcherShowsActiveCarriersInOrder() throws Exception {
        serve(CARRIERS);
        // Only the active carriers are shown, sorted by order: c (1), a (2), d (3). Carrier b is
        // inactive and the broken entry has no id.
        assertEquals(Arrays.asList("Ooredoo", "MPT", "Mytel"), tappedCarriers(startFromLauncher()));
    }

    @Test
    public void aSecondDeliveryAddsNoDuplicates() throws Exception {
        serve(CARRIERS);
        startFromLauncher();
        // Starting twice delivers the same data twice. Four rows means a, b, c and d are each
        // stored once, the inactive b included and the broken entry skipped.
        startFromLauncher();
        assertEquals(4, dao(CarrierObj.class).countOf());
    }

    @Test
    public void offlineShowsOnlyStoredCarriers() throws Exception {
        serve(CARRIERS);
        CarrierObj stored = new CarrierObj();
        stored.setId(7);
        stored.setName("Stored");
        stored.setActive(1);
        dao(CarrierObj.class).create(stored);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what NetworkUtil.isOnline reads as offline. Main must then show
        // the toast and list only the stored carrier, not the served ones.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Main main = startFromLauncher();
        assertEquals("Check internet connection!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Stored"), tappedCarriers(main));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() throws Exception {
        serve(CARRIERS);
        Main main = startFromLauncher();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Items and screens are paired by index: each drawer item must open its screen and then
        // leave the drawer closed.
        int[] items = {R.id.nav_camera, R.id.nav_emergency, R.id.nav_service_code, R.id.nav_about};
        Class<?>[] screens = {FavCodeList.class, CityList.class, MobileBrandList.class, About.class};
        for (int i = 0; i < items.length; i++) {
            // Opening without animation makes the drawer fully open before the item is chosen.
            drawer.openDrawer(GravityCompat.START, false);
            nav.getMenu().performIdentifierAction(items[i], 0);
            // The close is animated, so its frames are run before the drawer state is checked.
            settle(drawer);
            assertEquals(screens[i].getName(), nextActivity().getComponent().getClassName());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void helpOpensTheStoredLinkByTheStoredAction() throws Exception {
        serve(CARRIERS);
        // The Facebook and YouTube packages are installed so the help action can target them.
        installPackage("com.facebook.katana", 3002850);
        installPackage("com.google.android.youtube", 1);
        Main main = startFromLauncher();
        NavigationView nav = main.findViewById(R.id.nav_view);
        String link = "https://example.org/help";
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString(AppConstants.HELP_LINK_KEY, link).commit();

        // With no help action stored, the link opens as a plain URL, which is the default.
        nav.getMenu().performIdentifierAction(R.id.nav_help, 0);
        assertEquals(Uri.parse(link), nextActivity().getData());

        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt(AppConstants.HELP_ACTION_KEY, 2).commit();
        nav.getMenu().performIdentifierAction(R.id.nav_help, 0);
        assertEquals("fb://facewebmodal/f?href=" + link, nextActivity().getData().toString());

        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt(AppConstants.HELP_ACTION_KEY, 3).commit();
        nav.getMenu().performIdentifierAction(R.id.nav_help, 0);
        Intent youtube = nextActivity();
        assertEquals("com.google.android.youtube.WatchActivity", youtube.getComponent().getClassName());
        assertEquals(Uri.parse(link), youtube.getData());

        // 4 is none of the help actions, so nothing is started.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt(AppConstants.HELP_ACTION_KEY, 4).commit();
        nav.getMenu().performIdentifierAction(R.id.nav_help, 0);
        assertNull(nextActivity());
    }

    /** Runs the drawer's slide to its end, as frames on a device do. */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms give 960 ms of slide, which is long enough here for the drawer to
        // finish moving.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(drawer.getContext().getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Registers a package with the given version code in the shadow package manager, as if the app
     * were installed.
     */
    private static void installPackage(String name, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void backClosesAnOpenDrawerBeforeTheScreen() throws Exception {
        serve(CARRIERS);
        Main main = startFromLauncher();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press only closes the open drawer and leaves Main running; the second one
        // finishes it.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void reservedCarrierIdsOpenFavouritesAndTheTopUpDialog() throws Exception {
        // Id 0 is reserved for a favourites tile, and id 9999 for a top-up tile whose phone field
        // holds the template.
        serve("{'Carrier': {"
                + "'f': {'id': 0, 'name': 'Favourites', 'db_url': '', 'thumb': 't', 'phone': '', 'active': 1, 'order': 1},"
                + "'t': {'id': 9999, 'name': 'Top-up', 'db_url': '', 'thumb': 't', 'phone': '*123*code_no#', 'active': 1, 'order': 2}}}");
        Main main = startFromLauncher();
        List<View> tiles = rows(main, R.id.carrier_list);
        tiles.get(0).findViewById(R.id.btn_carrier).performClick();
        assertEquals(FavCodeList.class.getName(), nextActivity().getComponent().getClassName());

        tiles.get(1).findViewById(R.id.btn_carrier).performClick();
        // The top-up tile opens a dialog instead of another screen.
        assertNull(nextActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_code)).setText("1234");
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // *123*code_no# with 1234 entered becomes *123*1234#, with the '#' encoded as %23.
        assertEquals("tel:*123*1234%23", call.getDataString());
    }

    @Test
    public void carrierScreenAndContentCodeListOpenByIntent() throws Exception {
        serve(CARRIERS);
        Carrier carrier = start(Carrier.class, new Intent(app(), Carrier.class));
        // Four rows: the Carrier screen lists the inactive carrier b too, and skips only the
        // broken entry.
        assertEquals(4, ((RecyclerView) carrier.findViewById(R.id.carrier_list)).getAdapter().getItemCount());
        // ContentCodeList must start and stay open even when its intent carries no extras.
        assertFalse(Robolectric.buildActivity(ContentCodeList.class).setup().get().isFinishing());
    }

    @Test
    public void theCarrierScreenShowsAnotherDeliveryInPlaceOfTheLast() throws Exception {
        serve(CARRIERS);
        Carrier carrier = start(Carrier.class, new Intent(app(), Carrier.class));
        // The screen's own listener, reached by reflection, is registered a second time so the
        // same data arrives again.
        Field listener = Carrier.class.getDeclaredField("carrierListener");
        listener.setAccessible(true);
        FirebaseDatabase.getInstance().getReference("Carrier").addValueEventListener((ValueEventListener) listener.get(carrier));
        idle();
        // Still four rows: the second delivery replaced the list instead of appending to it.
        assertEquals(4, ((RecyclerView) carrier.findViewById(R.id.carrier_list)).getAdapter().getItemCount());
    }
}
