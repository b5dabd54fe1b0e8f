// Stand-in for Pushy's device registration server, which can't be had here: an HTTPS server on
// 127.0.0.1 whose POST /register gives each device a fresh token. Its certificate is made with
// the JDK's keytool; whoever points the app at it must trust that certificate (sslContext()).
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PushyServer {

    private static final char[] PASSWORD = "pushy-stand-in".toCharArray();
    private final SSLContext sslContext;
    private final SecureRandom random = new SecureRandom();

    /** Makes a self-signed certificate for 127.0.0.1 in keyStore unless one is there already. */
    public PushyServer(File keyStore) throws IOException, GeneralSecurityException, InterruptedException {
        if (!keyStore.exists()) {
            keyStore.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "pushy", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", keyStore.getPath(), "-storepass", new String(PASSWORD))
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
    }

    /** Serves with the certificate, and trusts only it: a client context for the app. */
    public SSLContext sslContext() {
        return sslContext;
    }

    public void start(int port) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/register", exchange -> {
            // The request body is read and dropped, so the app and device fields that the Pushy
            // SDK sends are never looked at, and each POST gets new random values; Pushy's own
            // service registers the device under the app the request names.
            exchange.getRequestBody().readAllBytes();
            int code = 200;
            String reply;
            if (exchange.getRequestMethod().equals("POST")) {
                reply = "{\"token\":\"" + hex(10) + "\",\"auth\":\"" + hex(32) + "\"}";
            } else {
                code = 405;
                reply = "{\"error\":\"POST only\"}";
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }
}
