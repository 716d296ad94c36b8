package com.solrinix.genesis_core.control;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

public class Utils
{
    /**
     * Asks the launcher to pin a shortcut that opens target.
     */
    public static void addShortcut(Activity activity, Class<?> target, String label, int icon)
    {
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, target.getName())
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(activity, icon))
                .setIntent(new Intent(activity, target).setAction(Intent.ACTION_MAIN))
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }

    /**
     * Asks for the permissions with request code 1, even when they are granted already, so that
     * the answer always reaches onRequestPermissionsResult.
     */
    public static void workPermissions(Activity activity, String[] permissions)
    {
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }
}
