/*
 * Builds the menu screen with Robolectric, clicks each button and checks which activity class the
 * resulting intent names. It then builds that activity from the same intent, so a screen that
 * fails to start with it fails the test. The two search buttons are expected to start their
 * screens for a result with request codes 2 and 1, and those screens must still be open after
 * setup.
 */
package com.quatelin.xcfw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.com.fawde.xcfw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The demo menu: each button opens its screen, the search screens for a result. */
@RunWith(RobolectricTestRunner.class)
public class GrGuideActivityTest {
    @Test
    public void everyMenuButtonOpensItsScreen() {
        Activity menu = Robolectric.buildActivity(GrGuideActivity.class).setup().get();
        // Each row pairs a button id with the activity its click must start; rows are Object
        // arrays, so the loop casts them back to Integer and Class.
        Object[][] buttons = {
                {R.id.btn_zhibotuiliu, TuiLiuActivity.class}, {R.id.btn_zhibolaliu, PlayerActivity.class},
                {R.id.btn_car_rote, RoteActivity.class}, {R.id.btn_paint, PaintActivity.class},
                {R.id.btn_gaode_location, GaodeLocationActivity.class}, {R.id.btn_google_rote, RodeMapsActivity.class},
                {R.id.btn_google_paint, GooglePaintActivity.class}, {R.id.btn_google_location, GoogleLocationActivity.class},
                {R.id.btn_google_danci_location, GoogleDanciLocationActivity.class},
                {R.id.btn_gaode_danci_location, GaoDeDanCiLocationActivity.class},
        };
        for (Object[] button : buttons) {
            menu.findViewById((Integer) button[0]).performClick();
            // getNextStartedActivity takes the oldest intent from Robolectric's queue, so each
            // click's intent is used up before the next click; if a click started nothing, next is
            // null and getComponent throws.
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), next.getComponent().getClassName());
            // setup runs create, start and resume with the exact intent the menu sent.
            Robolectric.buildActivity(((Class<?>) button[1]).asSubclass(Activity.class), next).setup();
        }
        // The third column is the request code expected with startActivityForResult.
        Object[][] searches = {{R.id.btn_google_search, GoogleMapsSearchActivity.class, 2}, {R.id.btn_gaode_search, GaoDeMapSearchActivity.class, 1}};
        for (Object[] search : searches) {
            menu.findViewById((Integer) search[0]).performClick();
            ShadowActivity.IntentForResult next = shadowOf(menu).getNextStartedActivityForResult();
            assertEquals(((Class<?>) search[1]).getName(), next.intent.getComponent().getClassName());
            // search[2] is a boxed Integer, so requestCode is boxed too and an int 2 equals
            // Integer 2.
            assertEquals(search[2], next.requestCode);
            assertFalse(Robolectric.buildActivity(((Class<?>) search[1]).asSubclass(Activity.class), next.intent).setup().get().isFinishing());
        }
    }
}
