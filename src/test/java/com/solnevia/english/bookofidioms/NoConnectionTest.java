/*
 * Robolectric tests of the screen that downloads a missing database. The download URL comes from
 * R.string.database_url, and each test answers on that URL's port with a stub Python content
 * server, a JDK HttpServer serving HTML, or nothing at all. After each download, regainFocus runs
 * the task's result on the main looper and replays the focus change that dismissing the dialog
 * causes, since the screen reads DatabaseHelper's flag then. The tests then check the message, the
 * button label and the file on disk.
 */
package com.solnevia.english.bookofidioms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.RejectedExecutionException;

@RunWith(RobolectricTestRunner.class)
public class NoConnectionTest {

    private final int port = serverPort();

    /**
     * Reads the port from the configured URL; URL.getPort returns -1 when the URL names none.
     */
    private static int serverPort() {
        try {
            return new URL(RuntimeEnvironment.getApplication().getString(R.string.database_url)).getPort();
        } catch (Exception e) {
            // A malformed URL fails every test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    @Before
    public void setUp() {
        TestData.runTasksInline();
    }

    private Process startContentServer() throws Exception {
        // Runs the stub server script on the same port, discarding its error output.
        Process server = new ProcessBuilder("python3", "stubs/content-server/server.py", String.valueOf(port))
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Blocks until the server prints its first line, before any request is made.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        return server;
    }

    /** Runs the download's result and hands window focus back, as dismissing its dialog does. */
    private static void regainFocus(ActivityController<NoConnection> controller) {
        shadowMainLooper().idle();
        // The result step sets the flag before dismissing the dialog, so a closed dialog shows
        // both have run.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Focus is lost and then regained, so the screen sees a change to true as after a real
        // dismissal.
        controller.windowFocusChanged(false).windowFocusChanged(true);
    }

    private static String message(NoConnection screen) {
        return ((TextView) screen.findViewById(R.id.dataMessage)).getText().toString();
    }

    private static Button button(NoConnection screen) {
        return (Button) screen.findViewById(R.id.downloadButton);
    }

    @Test
    public void downloadsTheDatabaseAndStartOpensTheMenu() throws Exception {
        Process server = startContentServer();
        try {
            // With no file present, building the screen starts the download.
            ActivityController<NoConnection> controller = Robolectric.buildActivity(NoConnection.class).setup();
            regainFocus(controller);
            NoConnection screen = controller.get();

            assertEquals("Idioms database has been downloaded successfully.", message(screen));
            assertEquals("START", button(screen).getText().toString());
            // Looking up a row proves the served file opened as a database with IdiomsTable.
            assertEquals("Money talks", TestData.column("word_one", "Money talks"));

            button(screen).performClick();
            assertEquals(MenuActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // waitFor lets the process end, so the port is free for the next test.
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void withTheServerDownNoFileIsLeftAndDownloadFetchesAgain() throws Exception {
        // No server is running, so the connection fails and the file is deleted.
        ActivityController<NoConnection> controller = Robolectric.buildActivity(NoConnection.class).setup();
        regainFocus(controller);
        NoConnection screen = controller.get();

        assertFalse(TestData.databaseFile().exists());
        assertEquals("Idioms database is missing from device.", message(screen));
        assertEquals("DOWNLOAD", button(screen).getText().toString());

        Process server = startContentServer();
        try {
            // With the server up, DOWNLOAD starts a fresh fetch, and regainFocus completes it.
            button(screen).performClick();
            regainFocus(controller);
        } finally {
            server.destroy();
            server.waitFor();
        }
        assertTrue(TestData.databaseFile().exists());
        assertEquals("START", button(screen).getText().toString());
    }

    @Test
    public void aServedFileThatIsNotADatabaseIsRejected() throws Exception {
        // An in-process server on the same port answers every path with HTTP 200 and an HTML page.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html>not a database</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            ActivityController<NoConnection> controller = Robolectric.buildActivity(NoConnection.class).setup();
            regainFocus(controller);

            // The transfer itself succeeds, but the file fails to open as a database and is
            // deleted.
            assertFalse(TestData.databaseFile().exists());
            assertEquals("Idioms database is missing from device.", message(controller.get()));
        } finally {
            // stop(0) closes at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void backKeepsAValidDatabaseButDeletesAnInvalidFile() throws Exception {
        TestData.installDatabase();
        ActivityController<NoConnection> controller = Robolectric.buildActivity(NoConnection.class).setup();
        // The file is valid, so no download runs; focus alone lets the screen read the flag.
        controller.windowFocusChanged(true);
        controller.get().onBackPressed();
        assertTrue(TestData.databaseFile().exists());
        // Back keeps a valid file and finishes the screen.
        assertTrue(controller.get().isFinishing());

        TestData.databaseFile().delete();
        controller = Robolectric.buildActivity(NoConnection.class).setup();
        regainFocus(controller);
        // The server is down; a download cut short leaves part of a file behind.
        Files.write(TestData.databaseFile().toPath(), "a partial download".getBytes());
        // After a failed download, back deletes the file that appeared since.
        controller.get().onBackPressed();
        assertFalse(TestData.databaseFile().exists());
    }

    @Test
    public void aHelperThatFailsToBuildLeavesTheDownloadButton() {
        // The download can't be started, so building the helper throws in onCreate.
        ShadowPausedAsyncTask.overrideExecutor(task -> { throw new RejectedExecutionException(); });
        ActivityController<NoConnection> controller = Robolectric.buildActivity(NoConnection.class).setup();
        controller.windowFocusChanged(true);
        // The screen still offers DOWNLOAD after the failure.
        assertEquals("DOWNLOAD", button(controller.get()).getText().toString());
    }
}
