/*
 * Tests the splash screen: the shortcut it pins, the APPID it stores, the permissions it asks for,
 * and how it reacts to permission answers and to the main screen's result. Results are fed in
 * directly through onRequestPermissionsResult and the activity result launcher. The dialog helper
 * reads the latest alert and can close it, which lets the tests check what happens once a dialog
 * has been dismissed.
 */
package com.solrinix.mrjforms;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.INTERNET;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowShortcutManager;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
    /**
     * The order matters: the request is compared as an array, and denied permissions are numbered
     * in this order.
     */
    static final String[] PERMISSIONS = {INTERNET, ACCESS_WIFI_STATE, ACCESS_NETWORK_STATE};

    /** The shown dialog's text; closing it with its button when close is set. */
    static String dialog(boolean close)
    {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Whitespace is collapsed so text laid out from HTML compares as single spaces.
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().replaceAll("\\s+", " ").trim();
        if (close) dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the dismiss handlers run before the caller checks their effects.
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    @Test
    public void launchPinsTheShortcutOnceAndAsksForThePermissions()
    {
        GLOBAL_SESSION.SETTINGS.clear();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShortcutManager shortcuts = splash.getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals(R.mipmap.ic_launcher, shortcuts.getPinnedShortcuts().get(0).getIcon().getResId());
        assertEquals("MRJFORMS", GLOBAL_SESSION.SETTINGS.get("APPID"));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        ShadowShortcutManager.reset();
        Robolectric.setupActivity(SplashActivity.class);
        // The reset clears the recorded pins, so an empty list shows the second launch did not ask
        // to pin again.
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());
    }

    @Test
    public void grantedPermissionsOpenTheMainScreenAndDeniedOnesTheSettings()
    {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Clearing first ensures the next started activity comes from the permission answer.
        shadowOf(splash).clearNextStartedActivities();
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("APP", main.getStringExtra("MODULE"));
        assertEquals("MRJFORMS", main.getStringExtra("APPID"));
        assertTrue(splash.isFinishing());

        splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(splash).clearNextStartedActivities();
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED});
        // Only denied permissions are listed, numbered from 1 in request order; the granted
        // INTERNET is left out.
        assertEquals("Permission Required! 1 - " + ACCESS_WIFI_STATE + " 2 - " + ACCESS_NETWORK_STATE, dialog(true));
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for the app's own package.
        assertEquals("package:com.solrinix.mrjforms", settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    /** A splash screen that launched the main screen and got back the given extras. */
    static SplashActivity answer(String... extras)
    {
        // Extras are given as key, value pairs. The main screen is started through the splash's
        // launcher, and the result is delivered back to that same request.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(splash).clearNextStartedActivities();
        splash.launchActivity.launch(new Intent(splash, MainActivity.class));
        Intent data = new Intent();
        for (int i = 0; i < extras.length; i += 2) data.putExtra(extras[i], extras[i + 1]);
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivity(), Activity.RESULT_OK, data);
        return splash;
    }

    @Test
    public void theMainScreensResultIsActedOn()
    {
        // MSG is shown and Message is ignored, with bold tags reduced to plain text. The splash
        // closes only after the dialog is dismissed, while status "1" without MSG, or a
        // non-numeric status, closes it at once.
        SplashActivity splash = answer("Status", "1", "Message", "Not this", "MSG", "Closed for <b>today</b>");
        assertFalse(splash.isFinishing());
        assertEquals("Closed for today", dialog(true));
        assertTrue(splash.isFinishing());
        assertTrue(answer("Status", "1").isFinishing());
        assertTrue(answer("Status", "x").isFinishing());

        // Status "0" alone keeps the splash open and starts nothing; adding RELOAD "1" starts the
        // main screen again and closes the splash.
        splash = answer("Status", "0");
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash = answer("Status", "0", "RELOAD", "1");
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With SETTINGS cleared, an unrecognised status must still leave the APPID stored again.
        GLOBAL_SESSION.SETTINGS.clear();
        answer("Status", "XX");
        assertEquals("MRJFORMS", GLOBAL_SESSION.SETTINGS.get("APPID"));
    }
}
