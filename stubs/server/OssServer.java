/*
 * Stand-in for the Aliyun object store that ImageUploader uploads to through the OSS Android SDK 2.9.21, and for
 * the STS policy endpoint its MyOSSAuthCredentialsProvider reads:
 * - GET /aliyun/oss/policy?token=T hands out a temporary AccessKeyId / AccessKeySecret / SecurityToken for T,
 *   valid for an hour ({StatusCode 200, ..., Expiration}; StatusCode 400 with ErrorCode / ErrorMessage if T is empty).
 * - PUT /BUCKET/KEY (the SDK uses path style on an IP endpoint) keeps the object and answers 200 with its ETag; a
 *   request whose x-oss-security-token was not handed out here gets 403 and the OSS error XML. Signatures are not
 *   checked. GET /BUCKET/KEY gives an object back (public read), 404 NoSuchKey if there is none.
 * Plain sockets, not com.sun.net.httpserver: that one rewrites header names ("Etag"), and the SDK reads "ETag" as
 * spelled. One request per connection. Start: java server.OssServer PORT
 */
package server;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class OssServer implements Runnable {
    private final ServerSocket server;
    private final SecureRandom random = new SecureRandom();
    public final Map<String, String> securityTokens = new ConcurrentHashMap<String, String>(); // SecurityToken -> token it was issued for
    public final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();        // "BUCKET/KEY" -> object
    public final Map<String, String> contentTypes = new ConcurrentHashMap<String, String>();   // "BUCKET/KEY" -> Content-Type

    public OssServer(int port) throws Exception {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "oss");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws Exception {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "oss-request");
                thread.setDaemon(true);
                thread.start();
            } catch (Exception e) {
                if (!server.isClosed())
                    e.printStackTrace();
            }
        }
    }

    void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in))
                headers.put(line.substring(0, line.indexOf(':')).trim().toLowerCase(Locale.ROOT), line.substring(line.indexOf(':') + 1).trim());
            byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
            new DataInputStream(in).readFully(body);
            URI uri = new URI(request[1]);
            String method = request[0], object = uri.getPath().substring(1), requestId = hex(12);
            if (object.equals("aliyun/oss/policy") && method.equals("GET")) {
                String token = "";
                for (String pair : String.valueOf(uri.getRawQuery()).split("&"))
                    if (pair.startsWith("token="))
                        token = URLDecoder.decode(pair.substring(6), "UTF-8");
                reply(socket, "200 OK", "application/json", policy(token).toString().getBytes("UTF-8"));
            } else if (method.equals("PUT")) {
                // Only membership among issued tokens is checked here. The Expiration handed out
                // with a token is never enforced, whereas OSS rejects expired STS tokens.
                if (!securityTokens.containsKey(String.valueOf(headers.get("x-oss-security-token"))))
                    error(socket, "403 Forbidden", "InvalidAccessKeyId", "The security token you provided is invalid.", requestId);
                else if (object.indexOf('/') < 1 || object.endsWith("/"))
                    error(socket, "400 Bad Request", "InvalidObjectName", "The specified object is not valid.", requestId);
                else {
                    objects.put(object, body);
                    contentTypes.put(object, headers.containsKey("content-type") ? headers.get("content-type") : "application/octet-stream");
                    StringBuilder etag = new StringBuilder();
                    for (byte b : MessageDigest.getInstance("MD5").digest(body))
                        etag.append(String.format("%02X", b));
                    reply(socket, "200 OK", null, new byte[0], "ETag: \"" + etag + "\"", "x-oss-request-id: " + requestId);
                }
            } else if (method.equals("GET") && objects.containsKey(object)) {
                reply(socket, "200 OK", contentTypes.get(object), objects.get(object), "x-oss-request-id: " + requestId);
            } else if (method.equals("GET")) {
                error(socket, "404 Not Found", "NoSuchKey", "The specified key does not exist.", requestId);
            } else {
                // HEAD and DELETE also end up here with a 405, although OSS supports both on
                // objects.
                error(socket, "405 Method Not Allowed", "MethodNotAllowed", "The specified method is not allowed against this resource.", requestId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    JSONObject policy(String token) throws Exception {
        if (token.isEmpty())
            return new JSONObject().put("StatusCode", 400).put("ErrorCode", "MissingToken").put("ErrorMessage", "token is empty");
        String securityToken = hex(32);
        securityTokens.put(securityToken, token);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JSONObject().put("StatusCode", 200).put("AccessKeyId", "STS." + hex(8)).put("AccessKeySecret", hex(16))
                .put("SecurityToken", securityToken).put("Expiration", format.format(new Date(System.currentTimeMillis() + 3600 * 1000)));
    }

    private static void error(Socket socket, String status, String code, String message, String requestId) throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        reply(socket, status, "application/xml", xml.getBytes("UTF-8"), "x-oss-request-id: " + requestId);
    }

    private static void reply(Socket socket, String status, String contentType, byte[] body, String... headers) throws Exception {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        for (String header : headers)
            head.append(header).append("\r\n");
        if (contentType != null)
            head.append("Content-Type: ").append(contentType).append("\r\n");
        head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
        OutputStream out = socket.getOutputStream();
        out.write(head.toString().getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1)
                throw new IllegalStateException("connection closed mid-request");
            if (c != '\r')
                line.write(c);
        }
        return line.toString("UTF-8");
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return GatewayServer.hexOf(b);
    }

    public static void main(String[] args) throws Exception {
        new OssServer(Integer.parseInt(args[0]));
        System.out.println("OSS object store and STS policy on 127.0.0.1:" + args[0]);
        Thread.currentThread().join();
    }
}
