/*
 * Entry screen that initialises GLOBAL_SESSION, adds a home-screen shortcut while the session's
 * ICON_CREATED flag is false, and then opens MainActivity. On API 23 and later, onCreate hands the
 * network permissions to Utils.workPermissions, and a result with request code 1 continues in
 * onRequestPermissionsResult. On older versions, onCreate calls Refresh directly. Refresh launches
 * MainActivity through launchActivity, and that launcher's callback reads Status, RELOAD and
 * message extras to decide whether to finish, re-initialise or refresh. DBini runs from onCreate,
 * onResume, Refresh and the "XX" status.
 */
package com.solrinix.mrjforms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;

import java.util.Objects;

public class SplashActivity extends MyAppActivity
{
    /**
     * Recreated in onCreate, onResume and the result callback. Only its ICON_CREATED flag is read
     * here.
     */
    private LOCAL_SESSION session;
    private final String APPID = "MRJFORMS";
    private MyAppActivity curActivity = null;

    /**
     * Unlike MainActivity.DB_INI, this calls ini every time, without checking SETTINGS first.
     */
    void DBini()
    {
        GLOBAL_SESSION.ini(curActivity,APPID);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window feature has to be requested before the content view is set, so this comes
        // ahead of setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try
        {
            Binding(SplashActivity.class);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
            curActivity = this;
            session = new LOCAL_SESSION(curActivity);
            DBini();
            // After the shortcut is added, ICON_CREATED is written as true with a synchronous
            // commit into the preferences named after app_name.
            if (!session.ICON_CREATED)
            {
                Utils.addShortcut(this,SplashActivity.class,getResources().getString(R.string.app_name),R.mipmap.ic_launcher);
                SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("ICON_CREATED",true);
                editor.commit();
            }
            // Runtime permissions apply above API 22. On those versions Refresh waits for the
            // permission result, and earlier versions go straight on.
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1)
            {
                String[] permissions = new String[]{Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE };
                Utils.workPermissions(curActivity,permissions);
            }
            else Refresh();
        } catch (Exception e) {e.fillInStackTrace();Toast.makeText(SplashActivity.this,"Splash Error: "+ e.getMessage(),Toast.LENGTH_LONG).show();}
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * the Activity Result API requires.
     */
    protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),new ActivityResultCallback<ActivityResult>()
            {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    session = new LOCAL_SESSION(curActivity);
                    int resultCode = result.getResultCode();
                    if (resultCode == Activity.RESULT_OK)
                    {
                        Intent intent = result.getData();
                        if (intent != null)
                        {
                            String RELOAD = "";
                            String STATUS = "";
                            String MESSAGE = "";
                            Bundle bndl  = intent.getExtras();
                            if (bndl!=null)
                            {
                                if (bndl.containsKey("RELOAD")) RELOAD = bndl.getString("RELOAD");
                                if (bndl.containsKey("Status")) STATUS = bndl.getString("Status");
                                if (bndl.containsKey("Message")) MESSAGE = bndl.getString("Message");
                                // "MSG" is read after "Message", so it wins when both extras are
                                // present.
                                if (bndl.containsKey("MSG")) MESSAGE = bndl.getString("MSG");
                            }
                            // Status code returned by the launched activity
                            switch (Objects.requireNonNull(STATUS).trim().toUpperCase())
                            {
                                // Status is trimmed and upper-cased, so " x " matches "X". "1"
                                // shows a non-empty message and finishes when the dialog closes or
                                // fails, and finishes at once otherwise. "XX" re-initialises the
                                // session, "0" refreshes only when RELOAD is non-empty, "X"
                                // finishes, and any other value is ignored.
                                case "1":      if (!Objects.requireNonNull(MESSAGE).isEmpty()) ErrorDialog(MESSAGE, new DialogListenerCallback()
                                                                                            {
                                                                                                @Override
                                                                                                public void onClose() {curActivity.finish();}
                                                                                                @Override
                                                                                                public void onError(Throwable e) {curActivity.finish();}
                                                                                            });
                                    else curActivity.finish();
                                    break;
                                case "XX":     DBini();
                                    break;
                                case "0":      if (!Objects.requireNonNull(RELOAD).isEmpty()) Refresh();
                                    break;
                                case "X":      curActivity.finish();
                                    break;
                            }
                        }
                    }
                }
            });
    @Override
    protected void onResume()
    {
        // Each resume resets curActivity, rebuilds the session and reruns ini.
        super.onResume();
        curActivity = this;
        session = new LOCAL_SESSION(curActivity);
        DBini();
    }
    private void Refresh()
    {
        // Initialises the session, launches MainActivity with MODULE "APP" and this APPID, which
        // MainActivity's DB_INI reads, and then finishes this screen.
        DBini();
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("MODULE","APP");
        intent.putExtra("APPID",APPID);
        launchActivity.launch(intent);
        curActivity.finish();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[],@NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 1:
                try
                {
                    // Each denied permission is numbered in HTML, so two denials produce "1 -
                    // <b>first</b><br>2 - <b>second</b><br>". Empty result arrays leave
                    // allPermissionsGranted true and lead to Refresh.
                    boolean allPermissionsGranted = true;
                    StringBuilder permiss = new StringBuilder();
                    int deniedCount = 0;
                    for (int i=0; i < grantResults.length; i++)
                    {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        {
                            allPermissionsGranted = false;
                            deniedCount++;
                            permiss.append(deniedCount).append(" - <b>").append(permissions[i]).append("</b><br>");
                        }
                    }
                    if (allPermissionsGranted) Refresh();
                    else ErrorDialog("<h2><font color='#ff0000'>Permission Required!</font></h2><br/>"+permiss, new DialogListenerCallback()
                    {
                        @Override
                        public void onClose()
                        {
                            // Closing the dialog opens this package's system app-details settings
                            // page, where permissions can be granted, and then finishes this
                            // screen.
                            final Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package",SplashActivity.this.getPackageName(), null));
                            SplashActivity.this.startActivity(i);
                            curActivity.finish();
                        }
                        @Override
                        public void onError(Throwable e) { }
                    });
                }catch (Exception x){ErrorDialog(x.getMessage());}
                break;
        }
    }
    @Override
    protected void onDestroy() { super.onDestroy(); }
}
