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
import java.util.concurrent.atomic.AtomicReference;

/** Downloads from a local server, reported on the splash screen's status line. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private SplashActivity splash;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(tmp.getRoot(), exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Boolean download(String name, String saveAs, String password) throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
        new DownloadTask(splash, url, new File(tmp.getRoot(), saveAs).getPath(), password,
                (success, source) -> result.set(success));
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
        String done = String.format(splash.getString(R.string.download_progress), 100);
        assertEquals(done, ((TextView) splash.findViewById(R.id.splash_status)).getText().toString());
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
        zip[6] = 0x01;
        Files.write(served.toPath(), zip);

        assertTrue(download("srv/data.zip", "data.bin", "secret"));
        assertEquals("[{\"id\":1}]", new String(Files.readAllBytes(new File(tmp.getRoot(), "data.bin").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void missingFileReportsFailure() throws Exception {
        assertFalse(download("nothing.txt", "saved.txt", ""));
        assertFalse(new File(tmp.getRoot(), "saved.txt").exists());
    }
}
