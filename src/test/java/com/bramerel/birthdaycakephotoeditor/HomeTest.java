/*
 * Each test builds MainActivity with Robolectric's setup(), which runs it through create, start
 * and resume, then checks the home screen or presses back. The back tests hinge on a two-second
 * window between presses, with idleFor from AppTest passing the time.
 */
package com.bramerel.birthdaycakephotoeditor;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.birthdaycakephotoeditor.ui.MainActivity;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen comes up, and back twice leaves it. */
public class HomeTest extends AppTest {

    @Test
    public void startShowsTheHomeScreenInTheAppFont() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Robolectric's typeface shadow reports the asset path as the family name, so this passes
        // only if the SERIF constant now holds the typeface loaded from that font file.
        assertEquals("fonts/Jura-Light.otf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.tv_headerText)).getText().toString());
        for (int id : new int[]{R.id.iv_pip_cke, R.id.iv_my_creat, R.id.iv_name}) {
            assertTrue(main.findViewById(id).isShown());
        }
        assertTrue(((LinearLayout) main.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, main.findViewById(R.id.native_ad_container).getVisibility());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // 1500 ms stays inside the two-second window, so this second press finishes the activity.
        idleFor(1500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAfterTwoSecondsOnlyPromptsAgainAndExitButtonLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.onBackPressed();
        // 2100 ms is past the window, so this press counts as a new first press and only prompts
        // again.
        idleFor(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button reaches its click listener through a posted message, so the looper
        // must run before finishing is checked.
        idle();
        assertTrue(main.isFinishing());
    }
}
