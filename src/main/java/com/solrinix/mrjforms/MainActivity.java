/*
 * Shows link buttons grouped under titles, read from the GLOBAL_SESSION store. onCreate sets up
 * the session with an APPID taken from the launching intent, wires the back and reload buttons,
 * and then calls RefreshMethod. RefreshMethod loads the groups on an IO thread and, on the main
 * thread, builds one vertical panel per group with one button per link that opens the link's URL
 * in a browser. ResetLinks asks GLOBAL_SESSION.connection for the groups and URLs again and then
 * reruns RefreshMethod. Both methods add their subscriptions to one CompositeDisposable, which
 * onDestroy disposes.
 */
package com.solrinix.mrjforms;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.GENFORMGROUP;
import com.solrinix.genesis_core.model.GENFORMURL;
import com.solrinix.genesis_core.model.MyAppActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MyAppActivity
{
    /**
     * Defaults to "MRJFORMS". DB_INI replaces it with the intent's "APPID" extra before it is
     * passed to GLOBAL_SESSION.ini.
     */
    private String APPID = "MRJFORMS";
    private LinearLayout vwContainer;
    /**
     * Assigned in onCreate before anything else uses it. Out, DB_INI and the view builders all go
     * through it, so they must not run before that assignment.
     */
    private MyAppActivity curActivity = null;
    /**
     * Disposing this in onDestroy stops pending loads from delivering results into the views of an
     * activity that is already destroyed.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Returns RESULT_OK with Status "0" and no RELOAD extra, then finishes. A caller reading this
     * result with SplashActivity's rules takes no action.
     */
    void Out()
    {
        Intent intent = new Intent();
        intent.putExtra("Status","0");
        setResult(RESULT_OK,intent);
        curActivity.finish();
    }

    void DB_INI()
    {
        Bundle bndl  = getIntent().getExtras();
        if (bndl!=null)
        {
            if (bndl.containsKey("APPID")) APPID = bndl.getString("APPID");
        }
        // Runs ini only while SETTINGS is empty, so a session that is already populated is reused
        // instead of being initialised again.
        if (GLOBAL_SESSION.SETTINGS.size()==0) GLOBAL_SESSION.ini(curActivity,APPID);
    }
    void loadHeader_Controls()
    {
        ImageView picLogo = findViewById(R.id.imgLogo);
        // Glide loads the launcher icon asynchronously and shows the library placeholder until the
        // icon is ready.
        Glide.with(MainActivity.this).load(R.mipmap.ic_launcher).placeholder(com.solrinix.genesis_core.R.drawable.logo_placeholder).into(picLogo);

        final ImageButton btnBack = findViewById(R.id.home);
        btnBack.setOnClickListener(view -> {Out();});
    }
    void loadMain_Controls()
    {
        vwContainer = findViewById(R.id.vwContainer);
        FloatingActionButton btnReload = findViewById(R.id.btnReload);
        btnReload.setOnClickListener(view -> {ResetLinks();});
        // Must come after vwContainer is assigned, because RefreshMethod's onNext clears and fills
        // that container.
        RefreshMethod();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try
        {
           // The order matters: curActivity is set before DB_INI because ini receives it, and
           // DB_INI runs before loadMain_Controls because RefreshMethod reads GLOBAL_SESSION.myDB.
           // Any exception stops the remaining setup and is shown as a toast.
           Binding(SplashActivity.class);
           getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
           curActivity = this;
           DB_INI();
           loadHeader_Controls();
           loadMain_Controls();
        } catch (Exception e) {e.fillInStackTrace();Toast.makeText(MainActivity.this,"Window Error: "+ e.getMessage(),Toast.LENGTH_LONG).show();}
    }

    @Override
    public void onBackPressed()
    {
        // Out sets the result and finishes before the default back handling runs.
        Out();   super.onBackPressed();
    }

    @Override
    protected void onDestroy() { disposables.dispose(); super.onDestroy(); }

    private void RefreshMethod()
    {
        StatusView(true,"Please wait..");
        Observable.fromCallable(() ->
        {
            List<GENFORMGROUP> lst = new ArrayList<>();
            try
            {
                // Groups come from the local database in ascending order. Only when that list is
                // empty are the connection's group and URL calls made, and the groups it returns
                // are used. A failure leaves the empty list, so onNext just clears the container.
                lst = GLOBAL_SESSION.myDB.getMRJFormGroups("","ASC");
                if (lst.isEmpty()) {lst = GLOBAL_SESSION.connection.GetMRJFormGroups();GLOBAL_SESSION.connection.GetMRJFormURLS();}
            }catch (Exception e){e.fillInStackTrace();}
            return lst;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<GENFORMGROUP>>()
        {
            @Override
            public void onSubscribe(Disposable disposable) { disposables.add(disposable); }

            @Override
            @SuppressLint("ResourceType")
            public void onNext(List<GENFORMGROUP> pList)
            {
               try
               {
                   // Clearing first keeps repeated refreshes from stacking duplicate panels.
                   vwContainer.removeAllViews();
                   LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                   groupParams.setMargins(10,5,10,5);
                   // Every link button shares one params object with a fixed width of 600 pixels
                   // and 5 and 10 pixel margins.
                   int BUTTON_WIDTH = 600;
                   LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(BUTTON_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
                   buttonParams.setMargins(10,5,10,5);

                   for (GENFORMGROUP group : pList)
                   {
                       LinearLayout linear = new LinearLayout(curActivity);
                       linear.setLayoutParams(groupParams);
                       int pix = 10;
                       linear.setOrientation(LinearLayout.VERTICAL);
                       linear.setPadding(pix,pix,pix,pix);
                       linear.setGravity(Gravity.CENTER);
                       linear.setTag(group);

                       TextView txtTitle = new TextView(curActivity);
                       txtTitle.setText(group.NAME);
                       txtTitle.setPadding(pix,pix,pix,pix);
                       txtTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                       // setTextAppearance(int) exists only from API 23. The white color set next
                       // overrides the style's color on every version.
                       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) txtTitle.setTextAppearance(R.style.TitleColor);
                       txtTitle.setTextColor(curActivity.getResources().getColor(com.solrinix.genesis_core.R.color.colorWhite));
                       txtTitle.setTypeface(null, Typeface.BOLD);
                       linear.addView(txtTitle);

                       // Links for each group are read from myDB by group.GROUP on the main thread
                       // while the views are built.
                       List<GENFORMURL> lstItems = GLOBAL_SESSION.myDB.getMRJFormLinks(group.GROUP,"ASC");
                       for (GENFORMURL item : lstItems)
                       {
                           final Button button = new Button(curActivity);
                           button.setLayoutParams(buttonParams);
                           button.setBackground(curActivity.getDrawable(com.solrinix.genesis_core.R.drawable.button_white));
                           button.setTag(item);
                           button.setText(item.TITLE);
                           button.setHint(item.DESCRIPTION);
                           button.setOnClickListener(view ->
                           {
                               String url = item.URL;
                               if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
                               Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                               startActivity(browserIntent);
                           });
                           linear.addView(button);
                       }
                       vwContainer.addView(linear);
                   }
                   // Hides the wait status only after all panels are added. The catch hides it as
                   // well before showing the error dialog.
                   StatusView(false,"");
               }catch (Exception x){StatusView(false,"");ErrorDialog(x.getMessage());}
            }

            @Override
            public void onError(Throwable e) { FatalError(e.getMessage(),true); }

            @Override
            public void onComplete() {}
        });
    }
    /**
     * Always queries the connection, whatever the local store holds. The returned list is not
     * used: onNext only clears the status and calls RefreshMethod, which rebuilds the view from
     * myDB.
     */
    private void ResetLinks()
    {
        StatusView(true,"Please wait..");
        Observable.fromCallable(() ->
        {
            List<GENFORMGROUP> lst = new ArrayList<>();
            try
            {
                lst = GLOBAL_SESSION.connection.GetMRJFormGroups();GLOBAL_SESSION.connection.GetMRJFormURLS();
            }catch (Exception e){e.fillInStackTrace();}
            return lst;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<GENFORMGROUP>>()
        {
            @Override
            public void onSubscribe(Disposable disposable) { disposables.add(disposable); }

            @Override
            public void onNext(List<GENFORMGROUP> pList) { StatusView(false,""); try{ RefreshMethod(); }catch (Exception x){ErrorDialog(x.getMessage());} }

            @Override
            public void onError(Throwable e) { FatalError(e.getMessage(),true); }

            @Override
            public void onComplete() {}
        });
    }
}
