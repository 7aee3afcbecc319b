package com.jalrarix.stub;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The https side of the stub: a CONNECT proxy (https.proxyHost) whose tunnels end in an https server answering with
 * the stub's handler, under a self-signed certificate for the outside sign-in hosts (api.weibo.com, graph.qq.com,
 * open.t.qq.com) that this JVM trusts while the stub is its proxy.
 */
class HttpsTunnel {
    /** PKCS12, password "stubpass": EC key, CN=stub, SAN api.weibo.com, graph.qq.com, open.t.qq.com (keytool, 100 years). */
    private static final String KEYSTORE = "MIIEHAIBAzCCA8YGCSqGSIb3DQEHAaCCA7cEggOzMIIDrzCCASYGCSqGSIb3DQEHAaCCARcEggETMIIBDzCCAQsGCyqGSIb3DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBTzKp+Hf0T3NQQsXIptzfE886v/XAICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEDx6bBeG2bEkQNX3/sJk47AEUP9MjSdC7Niuyk51ZY79iJREvfIks0ZZ8ivQl7bFbhZZJsrdRDn7uXi5u3XR9hbRsKDCHN1xVHKpyTPpPyV2jDHUgmHqsrYQlo+jL27GWlK+MTwwFwYJKoZIhvcNAQkUMQoeCABzAHQAdQBiMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTY5MzkwOTE0MjUwggKBBgkqhkiG9w0BBwagggJyMIICbgIBADCCAmcGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUUmCDGll/DzrKGo8J3dHoPUWINYICAicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBC6IKrc2bZZOVZ5KeW2MvQZgIIB8GshHQGnb4wP781CHIoKOSA56UwHwHTJRqw27MSe7Lb85DeefWHYvDwGLGIpPpjlQwayb7Cd6RGdaouyos0OBnkDF5Uh0IByVcxzzBXMjQIXwxU75Xedm6AehY9Y2/GrcNVK5ogwo3XhPkeaG7fVlRWKHjrBOb0fIwVzFcUzwYihilRj3Lgsb8MRTZi0dc9enN1GIKvUmRiDrr3mT02mSqefJLX4zgbuG801eC5lcvt//hHKvk79B+3REbbN0begNAiWvpGdiqF4MfHZmDzRSwV8itoOzq3P0ugjMuQJJmY1ea0+KWJcNDrc6K26YknPDlzwfmK5RuWgy1EeuPt5AeZg5zNwgDwirPGDYVksBMWggg86LIyywYMCAuEJGZn5rJEkC58au5rAgixDWnmUCIha7DnTU0Mr8ryFCKR4Jc9rvXgf3bwWbsKT5G3x/k6TP2JWtXJU+0Abt53jnZzd6CbGI69b6F8AuN+3jt6Er3pgpuVVi1Df6E1f//4qoN3tQVevsOkEaOxb50Ycq1vH0E5WBCuFxzU0/mTDIiLeh9l6J0QEP0LNamNox4zUpq29RZkxqhvQ/kj0P417WP6QqnCMZ44Ts2DqQs680kTKRKp6Vl2xUp9EXcUQF2SrdqLqmcTuWrapmaAnnpzZSWqmUBEwTTAxMA0GCWCGSAFlAwQCAQUABCDADkrWBA7TLzb9oV3wEXG0xA+WRkcAbt2/II48j/OkiwQUwKSUetwk5lnPBBTBDpSmTxv2rQQCAicQ";
    private static final char[] PASSWORD = "stubpass".toCharArray();

    private final SSLContext ssl;
    private final HttpsServer https;
    private final ServerSocket proxy;

    HttpsTunnel(HttpHandler handler) throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE)), PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        } catch (Exception e) {
            throw new IOException(e);
        }
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.start();
        proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "stub-https-proxy");
        t.setDaemon(true);
        t.start();
    }

    void useAsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    void stop() {
        if (String.valueOf(proxy.getLocalPort()).equals(System.getProperty("https.proxyPort"))) {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        try {
            proxy.close();
        } catch (IOException e) {
            // already closed
        }
        https.stop(0);
    }

    private void accept() {
        while (!proxy.isClosed()) {
            try {
                final Socket client = proxy.accept();
                Thread t = new Thread(() -> tunnel(client));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads the CONNECT request, answers 200 and joins the client to the https server. */
    private void tunnel(Socket client) {
        // Every tunnel is joined to the local https server, whatever host and port the CONNECT
        // line names. The request head is read only up to its blank line and then dropped. A
        // standard HTTP CONNECT proxy would instead open a connection to the host named in that
        // line.
        try (Socket c = client; Socket server = new Socket("127.0.0.1", https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int last = 0, b; last != 0x0d0a0d0a; last = (last << 8) | b) {
                if ((b = in.read()) < 0) return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            Thread back = new Thread(() -> pipe(server, c));
            back.setDaemon(true);
            back.start();
            pipe(c, server);
            back.join();
        } catch (Exception e) {
            // the tunnel closes with either side
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }
}
