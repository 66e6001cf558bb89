/*
 * Robolectric tests for DownloadTask, run against a JDK HttpServer on a free loopback port that
 * serves files from a temporary folder. download starts a task with the splash activity, a URL, a
 * save path and a zip password. It then sleeps and idles the main looper in turns until the
 * completion callback sets a result, or about five seconds pass. The cases cover a plain file
 * saved as is, a file too short to be an archive, archives with nothing to unpack, a password
 * archive replaced by its first entry, and a missing file. The splash status line reports
 * progress.
 */
package app.download;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sy.twcctv.R;
import com.sy.twcctv.SplashActivity;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** Downloads from a local server, reported on the splash screen's status line. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private SplashActivity splash;
    /**
     * Counts every request the server receives during one test, so a test can check that a
     * download made exactly one request.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; download reads it back from getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The request path is resolved under the temporary folder, so srv/data.zip maps to
            // data.zip in its srv subfolder.
            File file = new File(tmp.getRoot(), exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets 404 with length -1, which HttpServer takes as no body, so the
            // empty array written below adds nothing.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The activity is built once the server is running, so its status line exists before any
        // task reports into it.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Boolean download(String name, String saveAs, String password) throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
        // Nothing starts the task after construction; the callback keeps only the success flag and
        // ignores the source.
        new DownloadTask(splash, url, new File(tmp.getRoot(), saveAs).getPath(), password,
                (success, source) -> result.set(success));
        // The loop stops at the first callback; a null result means no callback came within 200
        // rounds of 25 ms.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void plainFileIsSavedWithProgressOnTheSplash() throws Exception {
        byte[] body = "cameras".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(tmp.getRoot(), "list.txt").toPath(), body);
        assertTrue(download("list.txt", "saved.txt", ""));
        assertArrayEquals(body, Files.readAllBytes(new File(tmp.getRoot(), "saved.txt").toPath()));
        // A finished download shows the download_progress format filled with 100.
        String done = String.format(splash.getString(R.string.download_progress), 100);
        assertEquals(done, ((TextView) splash.findViewById(R.id.splash_status)).getText().toString());
    }

    @Test
    public void eachDownloadIsOneRequest() throws Exception {
        Files.write(new File(tmp.getRoot(), "list.txt").toPath(), "cameras".getBytes(StandardCharsets.UTF_8));
        assertTrue(download("list.txt", "saved.txt", ""));
        assertEquals(1, requests.get());
    }

    @Test
    public void fileShorterThanTheZipHeaderIsSaved() throws Exception {
        // Two bytes that start like an archive but are far shorter than a header are saved
        // unchanged, and the download still succeeds.
        Files.write(new File(tmp.getRoot(), "short.txt").toPath(), new byte[] {'P', 'K'});
        assertEquals(Boolean.TRUE, download("short.txt", "saved.txt", ""));
        assertArrayEquals(new byte[] {'P', 'K'}, Files.readAllBytes(new File(tmp.getRoot(), "saved.txt").toPath()));
    }

    @Test
    public void archiveWithoutAnEntryToUnpackReportsFailure() throws Exception {
        byte[] header = {0x50, 0x4b, 0x03, 0x04, 0x14, 0x00, 0x01, 0x00, 0x08};
        // The header bytes followed by text and zero padding make a file that starts like an
        // archive but has no entry to unpack, so the download reports FALSE.
        byte[] broken = Arrays.copyOf(header, 30);
        System.arraycopy("not a zip".getBytes(StandardCharsets.UTF_8), 0, broken, 9, 9);
        Files.write(new File(tmp.getRoot(), "broken.zip").toPath(), broken);
        assertEquals(Boolean.FALSE, download("broken.zip", "broken.bin", ""));
        // a local header, then an end record that lists no entry
        byte[] empty = Arrays.copyOf(header, 30 + 22);
        System.arraycopy(new byte[] {0x50, 0x4b, 0x05, 0x06}, 0, empty, 30, 4);
        empty[30 + 16] = 30;
        Files.write(new File(tmp.getRoot(), "empty.zip").toPath(), empty);
        assertEquals(Boolean.FALSE, download("empty.zip", "empty.bin", ""));
    }

    @Test
    public void passwordZipIsReplacedByItsFirstEntry() throws Exception {
        File entry = tmp.newFile("cctv.json");
        Files.write(entry.toPath(), "[{\"id\":1}]".getBytes(StandardCharsets.UTF_8));
        ZipParameters params = new ZipParameters();
        params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        params.setEncryptFiles(true);
        params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        params.setPassword("secret");
        File served = new File(tmp.newFolder("srv"), "data.zip");
        new ZipFile(served).addFile(entry, params);
        entry.delete();
        // The app knows its archives by a local header without the data-descriptor flag.
        byte[] zip = Files.readAllBytes(served.toPath());
        // Setting byte 6 gives the local header the form the comment above describes, so the app
        // treats the file as one of its archives.
        zip[6] = 0x01;
        Files.write(served.toPath(), zip);

        // The password must match the one the entry was encrypted with; the saved file then holds
        // the entry's content, not the archive.
        assertTrue(download("srv/data.zip", "data.bin", "secret"));
        assertEquals("[{\"id\":1}]", new String(Files.readAllBytes(new File(tmp.getRoot(), "data.bin").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void missingFileReportsFailure() throws Exception {
        assertFalse(download("nothing.txt", "saved.txt", ""));
        // A 404 must leave no file at the save path.
        assertFalse(new File(tmp.getRoot(), "saved.txt").exists());
    }
}
