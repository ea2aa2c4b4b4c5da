/*
 * Walks the language switch from SettingActivity through ChangeLanguageActivity. It checks the
 * saved setting and the app's locale, and that both screens finish and WelcomeActivity is
 * restarted in a fresh task. It then builds that screen to see its English text.
 */
package com.cy.obdproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cy.obdproject.ObdTesting;
import com.cy.obdproject.R;
import com.cy.obdproject.tools.SPTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageActivityTest {

    @Test
    public void fromTheSettingsTheLanguageChangesAndTheAppStartsAgainAtWelcome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_language).performClick();
        // getNextStartedActivity removes the intent it returns, so each start is read once.
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(ChangeLanguageActivity.class.getName(), next.getComponent().getClassName());

        ChangeLanguageActivity language = Robolectric.buildActivity(ChangeLanguageActivity.class, next).setup().get();
        language.findViewById(R.id.tv_en).performClick();
        language.findViewById(R.id.btn_ok).performClick();

        // The choice is stored under the key language and applied to the application's resources,
        // not only to the activity.
        assertEquals("en", SPTools.INSTANCE.get(app, "language", ""));
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(setting.isFinishing());
        assertTrue(language.isFinishing());
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        // Exact equality means no other flags are set; NEW_TASK with CLEAR_TASK starts the screen
        // in a cleared task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        // the restarted start screen speaks English (its host request goes to a closed port on this machine)
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("app.server", "127.0.0.1:" + closed);
        try {
            ObdTesting.grantPermissions();
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, restart).setup().get();
            assertEquals("Getting the IP address…", ((TextView) welcome.findViewById(R.id.tv_msg)).getText().toString());
        } finally {
            // The property is cleared even when an assertion fails, so it cannot leak into later
            // tests.
            System.clearProperty("app.server");
        }
    }
}
