package com.solrinix.genesis_core.model;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.solrinix.genesis_core.R;

/**
 * Base of the app's screens: the status overlay, message dialogs and the way back to the start screen.
 */
public class MyAppActivity extends AppCompatActivity
{
    public interface DialogListenerCallback
    {
        void onClose();
        void onError(Throwable e);
    }

    private Class<?> startScreen;
    private View vwStatus;
    private TextView txtStatus;

    /**
     * Binds the status overlay of the layout just set and keeps the app's start screen.
     */
    public void Binding(Class<?> start)
    {
        startScreen = start;
        vwStatus = findViewById(R.id.StatusForm);
        txtStatus = findViewById(R.id.StatusMessage);
    }

    public void StatusView(boolean show, String message)
    {
        txtStatus.setText(message);
        vwStatus.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void ErrorDialog(String message) { ErrorDialog(message, null); }

    /**
     * Shows the HTML message; callback.onClose runs when the dialog closes, onError when it can't be shown.
     */
    public void ErrorDialog(String message, DialogListenerCallback callback)
    {
        try
        {
            new AlertDialog.Builder(this)
                    .setMessage(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(dialog -> { if (callback != null) callback.onClose(); })
                    .show();
        } catch (Exception e) { if (callback != null) callback.onError(e); }
    }

    /**
     * Shows the message; once it is closed and restart is set, this screen gives way to the start screen.
     */
    public void FatalError(String message, boolean restart)
    {
        ErrorDialog(message, new DialogListenerCallback()
        {
            @Override
            public void onClose()
            {
                if (!restart) return;
                finish();
                startActivity(new Intent(MyAppActivity.this, startScreen));
            }
            @Override
            public void onError(Throwable e) { }
        });
    }
}
