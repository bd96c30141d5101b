/*
 * Robolectric tests of four list screens: cities with their emergency numbers, and phone brands
 * with their service codes. Each test starts a screen through TestSupport.start against the
 * document serveLists serves, reads the laid-out rows through texts or rows, then taps a row's
 * button and inspects the started Intent. Together they expect several things of every list:
 * inactive rows and rows without an order are left out, and the rest are sorted by order. Child
 * rows are filtered by their parent's id, and rows already in the database give way to served rows
 * with the same id.
 */
package com.raldatra.mmj;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.raldatra.mmj.obj.CityObj;
import com.raldatra.mmj.obj.EmergncyObj;
import com.raldatra.mmj.obj.MobileBrandObj;
import com.raldatra.mmj.obj.ServiceCodeObj;
import com.raldatra.mmj.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends TestSupport {

    /** Each list's row 'z' lacks a number, so it is skipped and the others are still listed. */
    @Before
    public void serveLists() throws Exception {
        // JUnit runs TestSupport's @Before methods first, so the device is set up before this is
        // served. Each value changes an expected list: Bago and Closed are inactive, Mandalay
        // (order 1) must precede Yangon (order 2), and Police and Other brand belong to another
        // city_id or brand_id.
        serve("{'City': {"
                + "'a': {'id': 1, 'name': 'Yangon', 'active': 1, 'order': 2},"
                + "'b': {'id': 2, 'name': 'Bago', 'active': 0, 'order': 1},"
                + "'c': {'id': 3, 'name': 'Mandalay', 'active': 1, 'order': 1},"
                + "'z': {'id': 4, 'name': 'Broken', 'active': 1}},"
                + "'EmergencyList': {"
                + "'a': {'id': 1, 'city_id': 1, 'name': 'Fire', 'phone': '191,01-252011', 'active': 1, 'order': 2},"
                + "'b': {'id': 2, 'city_id': 1, 'name': 'Closed', 'phone': '1', 'active': 0, 'order': 1},"
                + "'c': {'id': 3, 'city_id': 3, 'name': 'Police', 'phone': '199', 'active': 1, 'order': 1},"
                + "'z': {'id': 4, 'city_id': 1, 'name': 'Broken', 'phone': '1', 'active': 1}},"
                + "'MobileBrand': {"
                + "'a': {'id': 1, 'name': 'Samsung', 'thumb': '', 'active': 1, 'order': 2},"
                + "'b': {'id': 2, 'name': 'Nokia', 'thumb': '', 'active': 1, 'order': 1},"
                + "'c': {'id': 3, 'name': 'Gone', 'thumb': '', 'active': 0, 'order': 0},"
                + "'z': {'id': 4, 'name': 'Broken', 'thumb': '', 'active': 1}},"
                + "'ServiceCode': {"
                + "'a': {'id': 1, 'brand_id': 1, 'name': 'IMEI', 'code': '*#06#', 'desc': '', 'active': 1, 'order': 1},"
                + "'b': {'id': 2, 'brand_id': 2, 'name': 'Other brand', 'code': '*#0#', 'desc': '', 'active': 1, 'order': 0},"
                + "'c': {'id': 3, 'brand_id': 1, 'name': 'Old', 'code': '*#1#', 'desc': '', 'active': 0, 'order': 0},"
                + "'z': {'id': 4, 'brand_id': 1, 'name': 'Broken', 'code': '*#2#', 'desc': '', 'active': 1}}}");
    }

    /**
     * Builds one string per row now on screen, joining the texts of the given ids with " | ". For
     * example, the Fire row with name and phone ids gives "Fire | 191,01-252011". The separator
     * depends on the text so far, so an empty first text puts none before the second.
     */
    private static List<String> texts(Activity activity, int listId, int... textIds) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(activity, listId)) {
            String text = "";
            for (int id : textIds) {
                text += (text.isEmpty() ? "" : " | ") + text(row, id);
            }
            texts.add(text);
        }
        return texts;
    }

    /**
     * Clicks the button in the top row and idles the main looper so posted work finishes. It then
     * returns the next started activity's Intent, or null if none started. An empty list throws
     * IndexOutOfBoundsException at get(0).
     */
    private static Intent tapFirst(Activity activity, int listId, int buttonId) {
        rows(activity, listId).get(0).findViewById(buttonId).performClick();
        idle();
        return nextActivity();
    }

    @Test
    public void citiesAreListedInOrderAndOpenTheirNumbers() throws Exception {
        // A stored city with the served id 1 but another name.
        CityObj stored = new CityObj();
        stored.setId(1);
        stored.setName("Stale");
        stored.setActive(1);
        dao(CityObj.class).create(stored);

        CityList cities = start(CityList.class, new Intent(app(), CityList.class));
        assertEquals(Arrays.asList("Mandalay", "Yangon"), texts(cities, R.id.city_list, R.id.city_name_tv));
        // The list shows Yangon, not Stale, and the table is expected to hold 3 rows, so the
        // served id 1 replaces the stored row rather than adding one beside it.
        assertEquals(3, dao(CityObj.class).countOf());

        // Mandalay sorts first with order 1, so it is the city passed on.
        Intent opened = tapFirst(cities, R.id.city_list, R.id.btn_city);
        assertEquals(EmergnecyList.class.getName(), opened.getComponent().getClassName());
        assertEquals("Mandalay", ((CityObj) opened.getSerializableExtra(AppConstants.CITY_OBJ_KEY)).getName());
    }

    @Test
    public void aCitysActiveNumbersAreListedAndOfferEachNumberToTheDialer() throws Exception {
        CityObj city = new CityObj();
        city.setId(1);
        city.setName("Yangon");
        EmergncyObj storedOtherCity = new EmergncyObj();
        storedOtherCity.setId(9);
        storedOtherCity.setCityId(3);
        storedOtherCity.setActive(1);
        dao(EmergncyObj.class).create(storedOtherCity);

        // For city 1, only Fire is expected: Closed is inactive, Police has city_id 3, Broken has
        // no order, and the stored row 9 belongs to city 3.
        EmergnecyList numbers = start(EmergnecyList.class,
                new Intent(app(), EmergnecyList.class).putExtra(AppConstants.CITY_OBJ_KEY, city));
        assertEquals(Arrays.asList("Fire | 191,01-252011"), texts(numbers, R.id.emergency_list, R.id.emg_name_tv, R.id.emg_phone_tv));

        rows(numbers, R.id.emergency_list).get(0).findViewById(R.id.btn_emergency).performClick();
        // The phone field holds two numbers separated by a comma, so the chooser offers one item
        // per number: 191 and 01-252011.
        ListView chooser = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, chooser.getAdapter().getCount());
        // Position 1 picks the second number, so the dial Intent carries tel:01-252011 alone.
        chooser.performItemClick(null, 1, 1);
        Intent dial = nextActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01-252011", dial.getDataString());
    }

    @Test
    public void brandsAreListedInOrderAndOpenTheirServiceCodes() throws Exception {
        // Gone is inactive, and Nokia (order 1) lists before Samsung (order 2), so the top row
        // opens brand id 2.
        MobileBrandList brands = start(MobileBrandList.class, new Intent(app(), MobileBrandList.class));
        assertEquals(Arrays.asList("Nokia", "Samsung"), texts(brands, R.id.brand_list, R.id.brand_name_tv));

        Intent opened = tapFirst(brands, R.id.brand_list, R.id.btn_brand);
        assertEquals(ServiceCodeList.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, ((MobileBrandObj) opened.getSerializableExtra(AppConstants.MOBILE_BRAND_OBJ_KEY)).getId());
    }

    @Test
    public void aBrandsServiceCodesAreListedAndCopiedBeforeTheDialerOpens() throws Exception {
        MobileBrandObj brand = new MobileBrandObj();
        brand.setId(1);
        brand.setName("Samsung");
        ServiceCodeObj stale = new ServiceCodeObj();
        stale.setId(1);
        stale.setBrandId(1);
        stale.setName("Stale");
        stale.setCode("*#00#");
        stale.setActive(1);
        // A stored code with the served id 1 but another code; the served *#06# is expected in its
        // place.
        dao(ServiceCodeObj.class).create(stale);

        ServiceCodeList codes = start(ServiceCodeList.class,
                new Intent(app(), ServiceCodeList.class).putExtra(AppConstants.MOBILE_BRAND_OBJ_KEY, brand));
        // One row, with the name and code joined by a newline. Other brand has brand_id 2, Old is
        // inactive and Broken has no order.
        assertEquals(Arrays.asList("IMEI\n*#06#"), texts(codes, R.id.code_list, R.id.title_tv));

        Intent dial = tapFirst(codes, R.id.code_list, R.id.btn_code);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("*#06#", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("*#06# copied! Paste code to your dail pad!", ShadowToast.getTextOfLatestToast());
    }
}
