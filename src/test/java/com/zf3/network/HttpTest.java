/*
 * Runs HttpWorker and MultipartUtility against a local HTTP server that is started fresh for each
 * test. The handler records each request's method, X-A header values and body in got, and its
 * Content-Type in type. It then answers with the status taken from the path: /200 returns a long
 * body, and any other code returns "code\n" plus that code. A query string makes the handler wait
 * on the slow future first. Native output is checked in the journal: body chunks appear as
 * HttpWorker.onChunk entries and failures as ZLog.logError entries.
 */
package com.zf3.network;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zf3.GameTest;
import com.zf3.network.events.NetworkRequestBegin;
import com.zf3.network.events.NetworkRequestEnd;

import engine.NativeJournal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;

/** Jobs 8 and 9 against a server on 127.0.0.1. */
public class HttpTest extends GameTest {
    /**
     * 5000 characters, long enough that the worker is expected to pass it on in more than one
     * chunk.
     */
    private static final String BODY = "chunk".repeat(1000);
    /**
     * A Vector, because the server handler adds entries from its own thread while the test thread
     * reads them.
     */
    private final List<String> got = new Vector<>();
    /**
     * Holds the handlers of requests that carry a query. stopServer completes it, so a waiting
     * handler is released before the server stops.
     */
    private final CompletableFuture<Void> slow = new CompletableFuture<>();
    /**
     * Volatile so the test thread sees the value written on the handler thread.
     */
    private volatile String type;
    private HttpServer server;
    private String url;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system pick a free port; url is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            type = x.getRequestHeaders().getFirst("Content-Type");
            got.add(x.getRequestMethod() + " " + x.getRequestHeaders().get("X-A") + " " + new String(x.getRequestBody().readAllBytes(), UTF_8));
            if (x.getRequestURI().getQuery() != null) {
                // The wait times out by itself after five seconds, so a request the client has
                // given up on still ends.
                slow.completeOnTimeout(null, 5, SECONDS).join();
            }
            // The path after the slash is the status; for example, /404 answers 404.
            int code = Integer.parseInt(x.getRequestURI().getPath().substring(1));
            // Every response carries Location /200, so a client that follows a 302 lands on /200.
            // Tag carries two values to exercise repeated headers.
            x.getResponseHeaders().add("Location", "/200");
            x.getResponseHeaders().put("Tag", List.of("1", "2"));
            byte[] out = (code == 200 ? BODY : "code\n" + code).getBytes(UTF_8);
            x.sendResponseHeaders(code, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        slow.complete(null);
        server.stop(0);
    }

    private static List<String> chunks(long instance) {
        // Keeps only the chunk entries for one instance id, which is the number passed to
        // readBody.
        return NativeJournal.entries().stream().filter(e -> e.startsWith("HttpWorker.onChunk(" + instance + ", ")).collect(toList());
    }

    private static boolean logged(String start) {
        return NativeJournal.entries().stream().anyMatch(e -> e.startsWith("ZLog.logError(Network, " + start));
    }

    @Test
    public void getReachesServerAndBodyGoesToNativeInChunks() {
        HttpRequest request = new HttpRequest(0, url + "200");
        request.addHeader("X-A", "1");
        request.addHeader("X-A", "2");
        HttpWorker worker = new HttpWorker();
        // Cleared here so only the events of this one request are compared.
        posted.clear();
        worker.performRequest(request);
        assertEquals(List.of(NetworkRequestBegin.class, NetworkRequestEnd.class), posted.stream().map(Object::getClass).collect(toList()));
        // Both X-A values arrive in order. A GET has no body, so the recorded text ends in a
        // space.
        assertEquals(List.of("GET [1, 2] "), got);
        assertEquals(200, worker.responseCode());
        // HeaderIterator is an inner class, so it is made from this worker and walks its response
        // headers until next returns false.
        HttpWorker.HeaderIterator headers = worker.new HeaderIterator();
        List<String> seen = new ArrayList<>();
        while (headers.next()) {
            seen.add(headers.key() + "=" + headers.value());
        }
        assertTrue(seen.containsAll(List.of("Tag=1", "Tag=2")));
        assertTrue(worker.readBody(7));
        assertTrue(chunks(7).size() > 1);
        // Each entry starts with "HttpWorker.onChunk(7, ", which is 22 characters. Cutting from
        // index 22 to the last comma leaves the chunk text, and joining all chunks gives back the
        // full body.
        assertEquals(BODY, chunks(7).stream().map(e -> e.substring(22, e.lastIndexOf(','))).collect(joining()));
    }

    @Test
    public void bodiesAndRedirectSettingReachServerAsBuilt() {
        HttpRequest post = new HttpRequest(1, url + "200");
        // Parameters are expected as a form-encoded POST body, with the space as + and & as %26,
        // and repeated keys kept in order. setData is expected to make a PUT carrying the raw
        // bytes.
        post.addParameter("k", "x y&z");
        post.addParameter("k", "2");
        new HttpWorker().performRequest(post);
        HttpRequest put = new HttpRequest(2, url + "200");
        put.setData("raw".getBytes(UTF_8));
        new HttpWorker().performRequest(put);
        assertEquals(List.of("POST null k=x+y%26z&k=2", "PUT null raw"), got);
        // The same request is reused. Without setFollowRedirects the 302 comes back as is; with
        // it, the worker follows Location to /200.
        HttpRequest request = new HttpRequest(0, url + "302");
        HttpWorker stay = new HttpWorker();
        stay.performRequest(request);
        assertEquals(302, stay.responseCode());
        request.setFollowRedirects(true);
        HttpWorker follow = new HttpWorker();
        follow.performRequest(request);
        assertEquals(200, follow.responseCode());
    }

    @Test
    public void errorStatusPassesErrorStreamAndCancelStopsChunks() {
        HttpWorker worker = new HttpWorker();
        worker.performRequest(new HttpRequest(0, url + "404"));
        assertEquals(404, worker.responseCode());
        // For an error status readBody is expected to return false, yet still pass the error body
        // to native. That body is "code\n404", whose 8 bytes match the last number in the entry.
        assertFalse(worker.readBody(7));
        assertEquals(List.of("HttpWorker.onChunk(7, code\n404, 8)"), chunks(7));
        HttpWorker cancelled = new HttpWorker();
        cancelled.performRequest(new HttpRequest(0, url + "200"));
        // After cancel, readBody still returns true but hands no chunk to native.
        cancelled.cancel();
        assertTrue(cancelled.readBody(8));
        assertEquals(List.of(), chunks(8));
    }

    @Test
    public void failuresAreLoggedNotThrown() {
        HttpWorker malformed = new HttpWorker();
        // A URL without a scheme is logged twice: first as malformed, then as an IOException when
        // the request runs. Nothing is thrown, and the worker reports code 0, no body and no
        // headers.
        malformed.performRequest(new HttpRequest(0, "nonsense"));
        assertTrue(logged("Malformed URL: nonsense\njava.net.MalformedURLException"));
        assertTrue(logged("HTTP request to null failed: \njava.io.IOException: No URL to request."));
        assertEquals(0, malformed.responseCode());
        assertFalse(malformed.readBody(9));
        assertFalse(malformed.new HeaderIterator().next());
        HttpRequest request = new HttpRequest(0, url + "200?slow");
        // A 300 ms timeout against a handler that waits on slow makes the read time out, which is
        // logged as SocketTimeoutException.
        request.setTimeout(300);
        new HttpWorker().performRequest(request);
        assertTrue(logged("HTTP request to " + url + "200?slow failed: \njava.net.SocketTimeoutException"));
        // With the server stopped the connection fails, yet the second posted event is still a
        // NetworkRequestEnd.
        stopServer();
        posted.clear();
        new HttpWorker().performRequest(new HttpRequest(0, url + "200"));
        assertTrue(logged("HTTP request to " + url + "200 failed: \njava.net.ConnectException"));
        assertTrue(posted.get(1) instanceof NetworkRequestEnd);
    }

    @Test
    public void ignoreSslErrorsStillRefusesAnUntrustedCertificate() throws Exception {
        File store = new File(RuntimeEnvironment.getApplication().getCacheDir(), "self-signed.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storepass", "secret", "-alias", "s", "-keyalg", "RSA",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // The server only presents its self-signed certificate. The client is expected to fail the
        // handshake even with ignoreSslErrors set.
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", x -> {
            // A length of -1 sends the status with no response body.
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        https.start();
        String secure = "https://127.0.0.1:" + https.getAddress().getPort() + "/";
        HttpRequest request = new HttpRequest(0, secure);
        request.setIgnoreSslErrors(true);
        new HttpWorker().performRequest(request);
        // The server is stopped before the log check, so a failing assertion does not leave it
        // running.
        https.stop(0);
        assertTrue(logged("HTTP request to " + secure + " failed: \njavax.net.ssl.SSLHandshakeException"));
    }

    @Test
    public void multipartFieldsHeadersAndFilesArriveAsOneBody() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt");
        Files.write(file.toPath(), "data".getBytes(UTF_8));
        // finish is expected to return the response body split into lines, giving "code" and
        // "201".
        MultipartUtility upload = new MultipartUtility(url + "201", "UTF-8");
        upload.addHeaderField("X-H", "h");
        upload.addFormField("name", "value");
        upload.addFilePart("file", file);
        assertEquals(List.of("code", "201"), upload.finish());
        // The boundary is read back from the Content-Type header the server received.
        String boundary = type.replace("multipart/form-data; boundary=", ""), body = got.get(0);
        int last = body.indexOf("binary\r\n\r\n") + "binary\r\n\r\n".length();
        // In the expected text, | stands for CRLF and ~ for the boundary. The comparison covers
        // everything up to the first byte of the file's content.
        assertEquals(("POST null X-H: h|--~|Content-Disposition: form-data; name=\"name\"|Content-Type: text/plain; charset=UTF-8||value|--~|"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"a.txt\"|Content-Type: text/plain|Content-Transfer-Encoding: binary||")
                .replace("|", "\r\n").replace("~", boundary), body.substring(0, last));
        // The CRLF before the closing delimiter belongs to the delimiter (RFC 2046): the last part is the file as sent.
        assertEquals("data", body.substring(last, body.lastIndexOf("\r\n--" + boundary + "--\r\n")));
    }

    @Test
    public void multipartFinishFailsOnOtherStatus() throws IOException {
        // 202 is a success code, yet finish is expected to throw with that status in its message.
        MultipartUtility upload = new MultipartUtility(url + "202", "UTF-8");
        assertEquals("Server returned non-OK status: 202", assertThrows(IOException.class, upload::finish).getMessage());
    }
}
