/*
 * Checks an HttpsRequest subclass end to end against a local HTTPS server. startPeer makes a key
 * pair, starts the server on a free port and replaces the default HttpsURLConnection socket
 * factory with one that accepts only that key; stopPeer puts the saved factory back. Each test
 * builds a fresh Owner, whose request posts to a path and blocks until onResult. The test then
 * compares the owner's fields with what the server handler recorded in the static fields.
 */
package com.baidu.location.d;

import com.iot.ebike.host.HostRunner;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The request thread HttpsRequestThread against an https peer on 127.0.0.1 with a certificate made at run time. */
@RunWith(HostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HttpsRequestThreadTest {

    private static HttpsServer server;
    private static SSLSocketFactory systemFactory;
    /**
     * These are written by the server's handler thread and read by the test thread, hence
     * volatile; each request overwrites them.
     */
    private static volatile String lastBody;
    private static volatile String lastType;
    private static volatile String lastAccept;

    @BeforeClass
    public static void startPeer() throws Exception {
        // Only the unique temporary name is kept; the empty file is removed so keytool creates the
        // store itself.
        File store = File.createTempFile("peer", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "peer", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        store.delete();
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        // The trust store holds only the peer's certificate, so the client side accepts this
        // server and no other.
        trusted.setCertificateEntry("peer", keys.getCertificate("peer"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext serverSide = SSLContext.getInstance("TLS");
        serverSide.init(kmf.getKeyManagers(), null, null);
        SSLContext clientSide = SSLContext.getInstance("TLS");
        clientSide.init(null, tmf.getTrustManagers(), null);

        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverSide));
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            lastBody = body.toString("UTF-8");
            lastType = exchange.getRequestHeaders().getFirst("Content-Type");
            lastAccept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            String path = exchange.getRequestURI().getPath();
            // The reply echoes the path, so each assertion also shows which request was answered.
            byte[] reply = ("定位结果:" + path).getBytes(StandardCharsets.UTF_8);
            // For /gzip the same text is compressed and marked with Content-Encoding, so the owner
            // sees the plain text only if the reply is decompressed.
            if (path.equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(reply);
                }
                reply = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // /missing answers 404 and still sends a body; the length sent is that of the bytes
            // actually written, compressed or not.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The saved factory is restored in stopPeer, so later test classes in the same JVM get the
        // system factory again.
        systemFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientSide.getSocketFactory());
    }

    @AfterClass
    public static void stopPeer() {
        HttpsURLConnection.setDefaultSSLSocketFactory(systemFactory);
        server.stop(0);
    }

    @Test
    public void postsTheOwnersFormAndHandsBackTheReply() throws Exception {
        Owner owner = new Owner().request("/plain");
        assertTrue(owner.ok);
        assertEquals("定位结果:/plain", owner.reply);
        // The form must arrive exactly like this: the fields in the order fillForm puts them,
        // joined by &, with the comma left unescaped.
        assertEquals("cuid=abc&loc=31.2,121.4", lastBody);
        assertTrue(lastType.startsWith("application/x-www-form-urlencoded"));
        assertEquals(url("/plain"), owner.requestUrl);

        owner = new Owner().request("/gzip");
        assertTrue(owner.ok);
        assertEquals("定位结果:/gzip", owner.reply);
        // The client must have offered gzip, which is why a compressed reply is expected at all.
        assertTrue(lastAccept.contains("gzip"));
    }

    @Test
    public void nonOkAnswerIsAFailure() throws Exception {
        Owner owner = new Owner().request("/missing");
        assertFalse(owner.ok);
        // request set reply to "stale" first, so null shows that the failure cleared it.
        assertNull(owner.reply);
    }

    private static String url(String path) {
        return "https://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static class Owner extends HttpsRequest {
        final CountDownLatch done = new CountDownLatch(1);
        volatile boolean ok;

        @Override
        public void fillForm() {
            form.put("cuid", "abc");
            form.put("loc", "31.2,121.4");
        }

        @Override
        public void onResult(boolean ok) {
            this.ok = ok;
            done.countDown();
        }

        Owner request(String path) throws InterruptedException {
            reply = "stale";
            post(url(path));
            // Fails with "no answer" when onResult is not called within ten seconds.
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }
}
