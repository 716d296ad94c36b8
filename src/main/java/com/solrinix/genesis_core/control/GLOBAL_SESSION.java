/*
 * Holds the app-wide state as static fields: a settings map, the local database and the server
 * connection built from both.
 */
package com.solrinix.genesis_core.control;

import android.content.Context;

import com.solrinix.genesis_core.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings, its local database and its connection to the forms server.
 */
public class GLOBAL_SESSION
{
    public static final Map<String, String> SETTINGS = new HashMap<>();
    public static LOCAL_DB myDB;
    public static CONNECTION connection;

    /**
     * Must run before myDB or connection is used; a second call replaces both. The application
     * context keeps the database from holding on to an Activity.
     */
    public static void ini(Context context, String APPID)
    {
        SETTINGS.put("APPID", APPID);
        SETTINGS.put("SERVER", context.getString(R.string.server_url));
        myDB = new LOCAL_DB(context.getApplicationContext());
        connection = new CONNECTION(SETTINGS.get("SERVER"), APPID, myDB);
    }
}
