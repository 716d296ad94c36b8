package com.solrinix.genesis_core.control;

import android.content.Context;

import com.solrinix.genesis_core.R;

/**
 * The flags the app keeps in the preferences named after app_name.
 */
public class LOCAL_SESSION
{
    public final boolean ICON_CREATED;

    public LOCAL_SESSION(Context context)
    {
        ICON_CREATED = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
                .getBoolean("ICON_CREATED", false);
    }
}
