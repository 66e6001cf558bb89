/*
 * Stand-in for the public open-data servers that the Update page downloads camera lists from
 * (CctvSourceLoader.startDownload names them). They can't be reached here, so this small HTTP
 * proxy answers the app's requests from files instead, with no change to the app's addresses.
 *
 *   java stubs/server/SourceServer.java <folder> <port> <truststore.p12>
 *
 * A request for http(s)://host[:port]/path?query is answered with the file <folder>/host/path?query,
 * else <folder>/host/path (a directory or an empty path gives its file "index"); no file gives 404.
 * A request target's bytes outside ASCII (the app sends an address's non-ASCII characters as
 * UTF-8) stand in the file's name percent-encoded, %XX each byte: ?q=ค is the file "path?q=%E0%B8%84".
 * It takes proxied requests: absolute-URI GETs for http, and CONNECT for https, where it speaks TLS
 * with a certificate that it makes at start with the JDK's keytool for the hosts it serves (the
 * folder's subdirectories), and writes that certificate to <truststore.p12> (password "changeit").
 * The app reaches it through the JVM's standard settings:
 *   -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> -Dhttps.proxyHost=127.0.0.1
 *   -Dhttps.proxyPort=<port> -Djavax.net.ssl.trustStore=<truststore.p12>
 *   -Djavax.net.ssl.trustStorePassword=changeit
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SourceServer {

    static final String PASS = "changeit";

    final File root;
    final SSLContext tls;
    final ServerSocket server;

    public SourceServer(File root, int port, File trustStore) throws Exception {
        this.root = root;
        this.tls = makeTls(root, trustStore);
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws Exception {
        SourceServer s = new SourceServer(new File(args[0]), Integer.parseInt(args[1]), new File(args[2]));
        System.out.println("serving " + s.root + " on 127.0.0.1:" + s.server.getLocalPort());
        s.serve();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Accepts connections until the server socket is closed. */
    public void serve() {
        while (!server.isClosed()) {
            try {
                Socket c = server.accept();
                new Thread(() -> handle(c)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    public void close() throws IOException {
        server.close();
    }

    void handle(Socket c) {
        try (Socket sock = c) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String[] req = readHead(in);
            if (req == null)
                return;
            if (req[0].equals("CONNECT")) {
                OutputStream out = sock.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = req[1].split(":")[0];
                try (SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(sock, in, true)) {
                    ssl.setUseClientMode(false);
                    InputStream sin = new BufferedInputStream(ssl.getInputStream());
                    String[] inner = readHead(sin);
                    if (inner != null)
                        answer("https", host, inner[1], ssl.getOutputStream());
                }
            } else {
                answer("http", req[2], req[1], sock.getOutputStream());
            }
        } catch (Exception e) {
            System.out.println("error: " + e);
        }
    }

    /** Sends the file for host and target (an absolute URI or a path), or 404. */
    void answer(String scheme, String host, String target, OutputStream out) throws IOException {
        URI uri = URI.create(target.startsWith("/") ? scheme + "://" + host + target : target);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath().replaceAll("^/+", "");
        File base = new File(new File(root, uri.getHost()), path);
        File file = new File(base.getPath() + "?" + uri.getRawQuery());
        if (uri.getRawQuery() == null || !file.isFile())
            file = base.isDirectory() ? new File(base, "index") : base;
        boolean ok = file.isFile();
        byte[] body = ok ? Files.readAllBytes(file.toPath()) : "not found".getBytes(StandardCharsets.US_ASCII);
        System.out.println(scheme + " " + uri.getHost() + "/" + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + " -> " + (ok ? 200 : 404));
        String head = "HTTP/1.1 " + (ok ? "200 OK" : "404 Not Found") + "\r\nContent-Type: text/plain; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** Reads the request line and headers: method, target and the Host header's host name. */
    static String[] readHead(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty())
            return null;
        String[] parts = line.split(" ");
        String host = "";
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            if (line.toLowerCase().startsWith("host:"))
                host = line.substring(5).trim().split(":")[0];
        }
        return new String[] {parts[0], parts[1], host};
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1 && ch != '\n') {
            if (ch >= 0x80)
                b.writeBytes(String.format("%%%02X", ch).getBytes(StandardCharsets.US_ASCII));
            else if (ch != '\r')
                b.write(ch);
        }
        return (ch == -1 && b.size() == 0) ? null : b.toString("ISO-8859-1");
    }

    /** Makes a key for the folder's host names with keytool and writes its certificate to trustStore. */
    static SSLContext makeTls(File root, File trustStore) throws Exception {
        List<String> names = new ArrayList<>();
        File[] hosts = root.listFiles(File::isDirectory);
        for (File h : hosts == null ? new File[0] : hosts)
            names.add((h.getName().matches("[0-9.]+") ? "ip:" : "dns:") + h.getName());
        names.add("dns:localhost");
        File dir = Files.createTempDirectory("sourceserver").toFile();
        File keys = new File(dir, "keys.p12");
        File cert = new File(dir, "server.crt");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        // The certificate is self-signed, whereas the real servers' certificates chain to a public
        // authority, so the app accepts it only through the trustStore written below.
        run(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=sources", "-ext", "SAN=" + String.join(",", names), "-keystore", keys.getPath(),
                "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS);
        run(keytool, "-exportcert", "-alias", "server", "-keystore", keys.getPath(), "-storepass", PASS,
                "-file", cert.getPath());
        trustStore.delete();
        trustStore.getAbsoluteFile().getParentFile().mkdirs();
        run(keytool, "-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(), "-keystore",
                trustStore.getPath(), "-storetype", "PKCS12", "-storepass", PASS);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream f = new FileInputStream(keys)) {
            ks.load(f, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0)
            throw new IOException(String.join(" ", cmd) + ": " + out);
    }
}
