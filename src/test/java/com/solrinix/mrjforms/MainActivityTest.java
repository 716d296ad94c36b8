/*
 * Tests the main screen end to end against a local forms server process. Before each test the data
 * file is copied to a temp file, the server is started on the port taken from server_url, and the
 * test waits until the port accepts connections. The tests then open the screen, wait for the
 * status overlay to disappear, and compare the rendered blocks and buttons with the expected text.
 * Some tests rewrite the temp file or stop and restart the server mid-test. This lets them tell
 * data fetched from the server apart from data read back from the local copy.
 */
package com.solrinix.mrjforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Runs the main screen against stubs/FormsServer.java on the server_url setting's port, serving a copy of stubs/forms.tsv. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Each block is one line, with groups in ascending name order. "Archive" has no links, so its
     * line is only the title.
     */
    static final String LIST = "Archive\n"
            + "Finance [Expense Claim: Claim travel costs]\n"
            + "Human Resources [Address Change: Update your address] [Leave Request: Ask for days off]\n";

    /**
     * This is a private copy so the tests can overwrite it freely. The server reads it again on
     * every request, so edits take effect without a restart.
     */
    Path data;
    Process server;

    @Before
    public void setUp() throws Exception
    {
        // SETTINGS is static, so values from an earlier test would otherwise carry over.
        GLOBAL_SESSION.SETTINGS.clear();
        data = Files.createTempFile("forms", ".tsv");
        Files.copy(Path.of("stubs/forms.tsv"), data, StandardCopyOption.REPLACE_EXISTING);
        startServer();
    }

    @After
    public void tearDown() throws Exception
    {
        server.destroy();
        // Waiting for the process to end frees the port before the next startServer.
        server.waitFor();
    }

    void startServer() throws Exception
    {
        // The app and the server share this port, taken from the same resource.
        int port = URI.create(RuntimeEnvironment.getApplication().getString(com.solrinix.genesis_core.R.string.server_url)).getPort();
        // Launches the single-file server with the same JVM that runs the tests.
        server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/FormsServer.java", String.valueOf(port), data.toString()).inheritIO().start();
        // Tries up to 101 connections 100 ms apart, about 10 seconds, then rethrows the last
        // failure.
        for (int i = 0; ; i++)
        {
            try (Socket ignored = new Socket("localhost", port)) { return; }
            catch (IOException e) { if (i == 100) throw e; Thread.sleep(100); }
        }
    }

    /**
     * Runs up to 200 rounds of 50 ms, about 10 seconds. Each round sleeps to let background work
     * go on, then idles the main looper so posted UI updates run. The final assert fails the test
     * if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void waitForList(Activity activity) throws InterruptedException
    {
        // Loading counts as finished once the status overlay is GONE.
        View status = activity.findViewById(R.id.StatusForm);
        waitFor(() -> status.getVisibility() == View.GONE);
    }

    static MainActivity open() throws InterruptedException
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForList(main);
        return main;
    }

    /** Each block's title, then each of its buttons as text and hint. */
    static String list(Activity activity)
    {
        ViewGroup container = activity.findViewById(R.id.vwContainer);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++)
        {
            ViewGroup block = (ViewGroup) container.getChildAt(i);
            // The first child of a block is its title and the rest are buttons; the hint carries
            // the link description.
            text.append(((TextView) block.getChildAt(0)).getText());
            for (int j = 1; j < block.getChildCount(); j++)
            {
                Button button = (Button) block.getChildAt(j);
                text.append(" [").append(button.getText()).append(": ").append(button.getHint()).append(']');
            }
            text.append('\n');
        }
        return text.toString();
    }

    @Test
    public void headerShowsTheLogoAndBothBackWaysReturnStatus0() throws Exception
    {
        MainActivity main = open();
        ImageView logo = main.findViewById(R.id.imgLogo);
        waitFor(() ->
        {
            Drawable drawable = logo.getDrawable();
            // The logo is filled in asynchronously, so the check polls until the bitmap has the
            // expected color at (24,24).
            return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getPixel(24, 24) == 0xFF1976D2;
        });

        main.findViewById(R.id.home).performClick();
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals("0", shadowOf(main).getResultIntent().getStringExtra("Status"));

        main = open();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals("0", shadowOf(main).getResultIntent().getStringExtra("Status"));
    }

    @Test
    public void formListComesFromTheServerThenFromTheLocalCopy() throws Exception
    {
        // Only create runs here, so the overlay's state before any loading can be checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.StatusForm).getVisibility());
        assertEquals("Please wait..", ((TextView) main.findViewById(R.id.StatusMessage)).getText().toString());
        controller.start().resume().visible();
        waitForList(main);
        assertEquals(LIST, list(main));

        // After the server data is changed, a fresh screen still shows the original list, which
        // means the second open read the local copy.
        Files.writeString(data, "GROUP\tMRJFORMS\tNEW\tNew forms\n");
        assertEquals(LIST, list(open()));
    }

    @Test
    public void aButtonOpensItsLinkInTheBrowser() throws Exception
    {
        MainActivity main = open();
        ArrayList<View> found = new ArrayList<>();
        // Buttons are located by their visible title.
        main.getWindow().getDecorView().findViewsWithText(found, "Address Change", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://forms.example.com/address", browser.getDataString());

        found.clear();
        main.getWindow().getDecorView().findViewsWithText(found, "Leave Request", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals("https://forms.example.com/leave", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void reloadReplacesTheListWithTheServers() throws Exception
    {
        MainActivity main = open();
        // Replaces the server data with one group and one link. After reload, only that content
        // may remain.
        Files.writeString(data, "GROUP\tMRJFORMS\tHR\tPeople\nURL\tMRJFORMS\tHR\tOnboarding\tNew staff\thttps://forms.example.com/new\n");
        main.findViewById(R.id.btnReload).performClick();
        waitForList(main);
        assertEquals("People [Onboarding: New staff]\n", list(main));
    }

    @Test
    public void withTheServerDownTheListStaysEmptyAndTheNextStartAsksAgain() throws Exception
    {
        // Stops the server first. The screen must then show an empty list without closing, and
        // once the server is back a new open fetches the full list.
        tearDown();
        MainActivity main = open();
        assertEquals("", list(main));
        assertFalse(main.isFinishing());

        startServer();
        assertEquals(LIST, list(open()));
    }
}
