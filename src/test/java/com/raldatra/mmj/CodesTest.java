/*
 * Checks the code screens against one fixed delivery of codes and sub codes. It covers how
 * CodeList filters and orders delivered codes and merges them with stored ones, and what a tap
 * does for each code type. It also covers how the top-up dialog shows its fields and builds the
 * number to call, how a QR scan fills the code field, and how favourites are toggled and listed.
 * Helpers open CodeList for carrier 1, write codes to the store before a screen opens, and read
 * rows and stored values back.
 */
package com.raldatra.mmj;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.raldatra.mmj.obj.CarrierObj;
import com.raldatra.mmj.obj.CodeConstants;
import com.raldatra.mmj.obj.CodeObj;
import com.raldatra.mmj.obj.SubCodeObj;
import com.raldatra.mmj.util.AppActions;
import com.raldatra.mmj.util.AppConstants;

import a.a.a.b_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CodesTest extends TestSupport {

    /** Code 'k6' and sub code 's4' lack a number, so they are skipped and the others are still listed. */
    @Before
    public void serveCodes() throws Exception {
        // Only k1 to k3 are for carrier 1, active and complete, so CodeList should show three rows
        // ordered by 'order': Packs (1), Balance (2), Top-up (3). k4 is inactive and k5 belongs to
        // carrier 2.
        serve("{'Code': {"
                + "'k1': {'id': 1, 'carrier_id': 1, 'name': 'Balance', 'code': '*124#', 'desc': '', 'action': 1, 'active': 1, 'order': 2},"
                + "'k2': {'id': 2, 'carrier_id': 1, 'name': 'Packs', 'code': '', 'desc': '', 'action': 2, 'active': 1, 'order': 1},"
                + "'k3': {'id': 3, 'carrier_id': 1, 'name': 'Top-up', 'code': '*123*am*rec_no#', 'desc': '', 'action': 3, 'active': 1, 'order': 3},"
                + "'k4': {'id': 4, 'carrier_id': 1, 'name': 'Old', 'code': '', 'desc': '', 'action': 1, 'active': 0, 'order': 0},"
                + "'k5': {'id': 5, 'carrier_id': 2, 'name': 'Other', 'code': '', 'desc': '', 'action': 1, 'active': 1, 'order': 0},"
                + "'k6': {'id': 6, 'carrier_id': 1, 'name': 'Broken', 'code': '', 'desc': '', 'active': 1, 'order': 4}},"
                + "'SubCode': {"
                + "'s1': {'id': 1, 'code_id': 2, 'carrier_id': 1, 'name': 'One GB', 'code': '*106*1#', 'desc': '', 'action': 1, 'active': 1, 'order': 1},"
                + "'s2': {'id': 2, 'code_id': 2, 'carrier_id': 2, 'name': 'Other', 'code': '', 'desc': '', 'action': 1, 'active': 1, 'order': 2},"
                + "'s3': {'id': 3, 'code_id': 3, 'carrier_id': 1, 'name': 'Other', 'code': '', 'desc': '', 'action': 1, 'active': 1, 'order': 3},"
                + "'s4': {'id': 4, 'code_id': 2, 'carrier_id': 1, 'name': 'Broken', 'code': '', 'desc': '', 'active': 1, 'order': 4}}}");
    }

    /**
     * Carrier 1 matches the carrier_id of the served codes. Both the carrier object and its db url
     * go in as extras, which is how a home tile opens this screen.
     */
    private static CodeList codeList() {
        CarrierObj carrier = new CarrierObj();
        carrier.setId(1);
        carrier.setDbUrl("mpt");
        Intent intent = new Intent(app(), CodeList.class);
        intent.putExtra(AppConstants.CARRIER_OBJ_KEY, carrier);
        intent.putExtra(AppConstants.DB_URL_KEY, carrier.getDbUrl());
        return start(CodeList.class, intent);
    }

    /**
     * Writes a direct-call code with the given favourite and active values before any screen
     * opens, so a test can see which stored fields survive a later delivery.
     */
    private static CodeObj storeCode(int id, String name, int fav, int active) throws Exception {
        CodeObj code = new CodeObj();
        code.setId(id);
        code.setCarrierId(1);
        code.setName(name);
        code.setCode("*1#");
        code.setAction(CodeConstants.TYPE_DIRECT);
        code.setFav(fav);
        code.setActive(active);
        dao(CodeObj.class).create(code);
        return code;
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity, R.id.code_list)) {
            titles.add(text(row, R.id.title_tv));
        }
        return titles;
    }

    /**
     * Row indexes follow display order, so with the served codes row 0 is Packs, row 1 is Balance
     * and row 2 is Top-up.
     */
    private static void tap(Activity activity, int row, int view) {
        rows(activity, R.id.code_list).get(row).findViewById(view).performClick();
        idle();
    }

    private static CodeObj stored(int id) throws Exception {
        return dao(CodeObj.class).queryBuilder().where().eq("id", id).queryForFirst();
    }

    /**
     * The '#' of a code appears as %23 in the tel URI's data string, so *124# is expected as
     * tel:*124%23.
     */
    private static void assertCall(String expected) {
        Intent call = nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(expected, call.getDataString());
    }

    @Test
    public void codeListShowsTheCarriersCodesInOrderAndKeepsAStoredFavourite() throws Exception {
        // The delivered name replaces the stale stored one, while the stored favourite value of 1
        // survives the delivery.
        storeCode(1, "Stale name", 1, 1);
        assertEquals(Arrays.asList("Packs", "Balance", "Top-up"), titles(codeList()));
        assertEquals("Balance", stored(1).getName());
        assertEquals(1, stored(1).getFav());
    }

    @Test
    public void aCodeTapActsByItsType() throws Exception {
        CodeList list = codeList();
        // Balance has action TYPE_DIRECT, so its code is dialled at once.
        tap(list, 1, R.id.btn_code);
        assertCall("tel:*124%23");

        // Packs has action TYPE_SUB_CODES, so it opens SubCodeList and passes the code object, id
        // 2, as an extra.
        tap(list, 0, R.id.btn_code);
        Intent subCodes = nextActivity();
        assertEquals(SubCodeList.class.getName(), subCodes.getComponent().getClassName());
        assertEquals(2, ((CodeObj) subCodes.getSerializableExtra(AppConstants.CODE_OBJ_KEY)).getId());

        // Top-up has action TYPE_USER_INPUT and template *123*am*rec_no#, which is AMOUNT_RECEIVE,
        // so the dialog asks for an amount and hides the code field.
        tap(list, 2, R.id.btn_code);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gp_amount_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.gp_code_layout).getVisibility());
    }

    @Test
    public void theTopUpDialogShowsAndFillsTheFieldsOfEachTemplateType() throws Exception {
        CodeList list = codeList();
        // template, code type, fields shown (code, amount, receiver), number called
        Object[][] cases = {
                {"*1*code_no*rec_no#", CodeConstants.CODE_RECEIVE, "101", "*1*11*33%23"},
                {"*2*am*rec_no#", CodeConstants.AMOUNT_RECEIVE, "011", "*2*22*33%23"},
                {"*3*code_no#", CodeConstants.CODE_ONLY, "100", "*3*11%23"},
                {"*4*rec_no#", CodeConstants.RECEIVE_ONLY, "001", "*4*33%23"},
                {"*5*am#", CodeConstants.CODE_ONLY, "100", "*5*am%23"},
        };
        // The order of these groups matches the positions of the '1' and '0' flags in each case.
        int[] groups = {R.id.gp_code_layout, R.id.gp_amount_layout, R.id.gp_receive_layout};
        // In the first case the flags '101' mean the code and receiver fields are shown and the
        // amount field is hidden; entering 11 and 33 gives *1*11*33#. The last case checks that a
        // template holding only am is detected as CODE_ONLY and dialled with am left as written.
        for (Object[] c : cases) {
            String template = (String) c[0];
            // The detected type is checked first, with the template as the failure message, so a
            // wrong type is reported before the dialog is examined.
            assertEquals(template, c[1], AppActions.detectCodeType(template));
            AppActions.showTopupDialog(list, AppActions.detectCodeType(template), template);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            for (int i = 0; i < groups.length; i++) {
                boolean shown = ((String) c[2]).charAt(i) == '1';
                assertEquals(template, shown ? View.VISIBLE : View.GONE, dialog.findViewById(groups[i]).getVisibility());
            }
            ((EditText) dialog.findViewById(R.id.edit_code)).setText("11");
            ((EditText) dialog.findViewById(R.id.edit_amount)).setText("22");
            ((EditText) dialog.findViewById(R.id.edit_receive_number)).setText("33");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertCall("tel:" + c[3]);
        }
    }

    @Test
    public void aScannedQrLandsInTheCodeFieldAndACancelledScanChangesNothing() throws Exception {
        // The same dialog and scan flow runs on each of the three screens that can host it,
        // because the scan result comes back to the hosting activity.
        Activity[] screens = {start(Main.class, new Intent(app(), Main.class)), codeList(),
                start(FavCodeList.class, new Intent(app(), FavCodeList.class))};
        for (Activity screen : screens) {
            AppActions.showTopupDialog(screen, CodeConstants.CODE_ONLY, "*3*code_no#");
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText code = dialog.findViewById(R.id.edit_code);
            ShadowActivity shadow = shadowOf(screen);

            dialog.findViewById(R.id.qr_iv).performClick();
            // The QR icon starts the scanner for a result, so its answer returns through the
            // screen's onActivityResult.
            Intent scan = shadow.getNextStartedActivityForResult().intent;
            assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
            shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4321"));
            assertEquals("4321", code.getText().toString());

            dialog.findViewById(R.id.qr_iv).performClick();
            // A cancelled scan carries no data, and the field keeps the code from the first scan.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            assertEquals(screen.getClass().getName(), "4321", code.getText().toString());
        }
    }

    @Test
    public void aScanAnsweredBeforeAnyFieldIsSetKeepsItsText() throws Exception {
        // as on a screen made anew while the scanner was open
        Intent scanned = new Intent().putExtra("SCAN_RESULT", "4321");
        Main main = start(Main.class, new Intent(app(), Main.class));
        // The result arrives directly through onActivityResult with no dialog open, and its text
        // must still be kept in scannedCode rather than dropped.
        main.onActivityResult(b_2.REQUEST_CODE, Activity.RESULT_OK, scanned);
        assertEquals("4321", main.scannedCode);
        CodeList list = codeList();
        list.onActivityResult(b_2.REQUEST_CODE, Activity.RESULT_OK, scanned);
        assertEquals("4321", list.scannedCode);
        FavCodeList favourites = start(FavCodeList.class, new Intent(app(), FavCodeList.class));
        favourites.onActivityResult(b_2.REQUEST_CODE, Activity.RESULT_OK, scanned);
        assertEquals("4321", favourites.scannedCode);
    }

    @Test
    public void theStarTogglesZeroToOneAndAnyOtherValueToZero() throws Exception {
        // A favourite value of 2 is neither 0 nor 1. The first tap must store 0 and switch the
        // star to un_favColor, and the second must store 1 and switch it to favColor.
        storeCode(1, "Balance", 2, 1);
        CodeList list = codeList();
        tap(list, 1, R.id.fav_iv);
        assertEquals(0, stored(1).getFav());
        assertStar(list, R.color.un_favColor);

        tap(list, 1, R.id.fav_iv);
        assertEquals(1, stored(1).getFav());
        assertStar(list, R.color.favColor);
    }

    /**
     * Compares the star's tint with a SRC_IN colour filter built from the expected colour
     * resource.
     */
    private static void assertStar(Activity activity, int colour) {
        ImageView star = rows(activity, R.id.code_list).get(1).findViewById(R.id.fav_iv);
        assertEquals(new PorterDuffColorFilter(activity.getResources().getColor(colour), PorterDuff.Mode.SRC_IN),
                star.getColorFilter());
    }

    @Test
    public void favouritesListActiveFavouriteCodesAndDropAnUnstarredOne() throws Exception {
        // Of the three stored codes, only the one that is both active and starred should be
        // listed.
        storeCode(1, "Kept", 1, 1);
        storeCode(2, "Inactive", 1, 0);
        storeCode(3, "Not favourite", 0, 1);
        FavCodeList favourites = start(FavCodeList.class, new Intent(app(), FavCodeList.class));
        assertEquals(Arrays.asList("Kept"), titles(favourites));

        // Unstarring on the favourites screen removes the row at once and writes 0 to the store.
        tap(favourites, 0, R.id.fav_iv);
        assertEquals(0, titles(favourites).size());
        assertEquals(0, stored(1).getFav());
    }

    @Test
    public void subCodesOfTheCodeAndCarrierAreListedAndPlaceTheirCall() throws Exception {
        // This stored sub code, with order 5, should follow the delivered s1 with order 1. s2 is
        // left out for another carrier, s3 for another code and s4 for its missing number.
        SubCodeObj storedSub = new SubCodeObj();
        storedSub.setId(9);
        storedSub.setCodeId(2);
        storedSub.setCarrierId(1);
        storedSub.setName("Stored");
        storedSub.setActive(1);
        storedSub.setOrder(5);
        dao(SubCodeObj.class).create(storedSub);
        CodeObj code = storeCode(2, "Packs", 0, 1);

        SubCodeList list = start(SubCodeList.class, new Intent(app(), SubCodeList.class).putExtra(AppConstants.CODE_OBJ_KEY, code));
        assertEquals(Arrays.asList("One GB", "Stored"), titles(list));
        tap(list, 0, R.id.btn_code);
        assertCall("tel:*106*1%23");
    }
}
