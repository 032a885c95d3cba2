package com.obdera.encode;

import com.obdera.framework.app.config.UrlConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native codec's local play proxy on 127.0.0.1:11213. The native proxy
 * decodes the media stream of the host; the replacement server's media come plain, so this proxy forwards
 * each request ("/ssec/..." to the host's "/sec/...") and passes the answer back as it is.
 * Requests go through the settings' host mapping.
 */
public class EncodeProxy {

    private static final int PORT = 11213;

    private static volatile ServerSocket server;
    private static volatile String targetHost = "";
    private static volatile boolean online;

    static boolean isListening() {
        ServerSocket s = server;
        return s != null && !s.isClosed();
    }

    public void setOnlineMode(boolean onlineMode) {
        online = onlineMode;
    }

    public void setHost(String host) {
        targetHost = host == null ? "" : host;
    }

    /**
     * The socket is static and a new EncodeProxy may start while an old one stops, so start and
     * stop lock the class, not the instance.
     */
    public void startProxy() throws IOException {
        synchronized (EncodeProxy.class) {
            if (isListening()) {
                return;
            }
            ServerSocket socket = new ServerSocket();
            try {
                socket.setReuseAddress(true);
                socket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
            } catch (IOException e) {
                socket.close();
                throw e;
            }
            server = socket;
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptLoop(socket);
                }
            }, "EncodeProxy");
            accept.setDaemon(true);
            accept.start();
        }
    }

    public void stopProxy() {
        synchronized (EncodeProxy.class) {
            ServerSocket s = server;
            server = null;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }
    }

    private static void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        forward(client);
                    }
                }, "EncodeProxy-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void forward(Socket client) {
        HttpURLConnection conn = null;
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String requestLine = readLine(in);
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !online || targetHost.isEmpty()) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            String method = parts[0];
            String path = parts[1].startsWith("/ssec") ? "/sec" + parts[1].substring(5) : parts[1];
            URL url = new URL(UrlConfig.mapHost("http://" + targetHost + path));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                int colon = header.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                String name = header.substring(0, colon).trim();
                if (!name.equalsIgnoreCase("Host") && !name.equalsIgnoreCase("Connection")) {
                    conn.addRequestProperty(name, header.substring(colon + 1).trim());
                }
            }
            int code = conn.getResponseCode();
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(' ')
                    .append(conn.getResponseMessage() == null ? "" : conn.getResponseMessage()).append("\r\n");
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                String name = entry.getKey();
                if (name == null || name.equalsIgnoreCase("Transfer-Encoding")
                        || name.equalsIgnoreCase("Connection")) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    head.append(name).append(": ").append(value).append("\r\n");
                }
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(method)) {
                try (InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
                    if (body != null) {
                        byte[] buffer = new byte[16 * 1024];
                        int n;
                        while ((n = body.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
            out.flush();
        } catch (IOException ignored) {
            // the player closed the connection
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
    }
}
