/*
 * Stand-in for the LD TCP push gateway that com.brinonex.net.GameNetClient connects to (wire format: the comment at
 * the top of com.brinonex.net.handler.codec.EncodeHandler). open(uid) hands out what the HTTP selectGameNetGateway
 * answers (ip, port, token, rsaPrivateKey); a client that confirms with such a token gets an AES session key, its
 * heartbeats are echoed, and push(..) / kick(..) send it a PushMsg or the OutOnline on request. Unknown tokens are
 * refused (connection closed). Start: java server.GatewayServer PORT, then type "open UID", "push UID TITLE CONTENT"
 * or "kick UID DESC".
 */
package server;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GatewayServer implements Runnable {
    static final int CONFIRM = 1, HEARTBEAT = 2, PUSH_MSG = 3, OUT_ONLINE = 4;
    private final ServerSocket server;
    private final SecureRandom random = new SecureRandom();
    public final Map<String, String[]> tokens = new ConcurrentHashMap<String, String[]>();  // token -> {uid, rsaPrivateKey}
    public final Map<String, Client> online = new ConcurrentHashMap<String, Client>();      // uid -> confirmed client
    public final Map<String, Integer> heartbeats = new ConcurrentHashMap<String, Integer>(); // uid -> heartbeats received

    public GatewayServer(int port) throws Exception {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "gateway");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws Exception {
        server.close();
        for (Client client : online.values())
            client.socket.close();
    }

    /** The data of selectGameNetGateway for this uid: a fresh token and the hex key that unwraps its session key. */
    public JSONObject open(String uid) throws Exception {
        String token = hex(16), key = hex(16);
        tokens.put(token, new String[]{uid, key});
        return new JSONObject().put("ip", "127.0.0.1").put("port", server.getLocalPort()).put("token", token)
                .put("rsaPrivateKey", key);
    }

    /** Sends a PushMsg to the uid's connection; false if it is not online. */
    public boolean push(String uid, String title, String content, String imgurl, String linkurl, int type) throws Exception {
        Client client = online.get(uid);
        if (client == null)
            return false;
        client.send(PUSH_MSG, new JSONObject().put("title", title).put("content", content).put("imgurl", imgurl)
                .put("linkurl", linkurl).put("type", type));
        return true;
    }

    /** Sends the OutOnline (kick-offline) to the uid's connection and closes it; false if it is not online. */
    public boolean kick(String uid, String offlineDesc) throws Exception {
        Client client = online.remove(uid);
        if (client == null)
            return false;
        client.send(OUT_ONLINE, new JSONObject().put("offlineDesc", offlineDesc));
        client.socket.close();
        return true;
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Thread thread = new Thread(new Client(server.accept()), "gateway-client");
                thread.setDaemon(true);
                thread.start();
            } catch (Exception e) {
                if (!server.isClosed())
                    e.printStackTrace();
            }
        }
    }

    public class Client implements Runnable {
        final Socket socket;
        private final DataOutputStream out;
        public String uid;
        private byte[] sessionKey;

        Client(Socket socket) throws Exception {
            this.socket = socket;
            socket.setTcpNoDelay(true);
            out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length = in.readInt();
                    if (length < 8 || length > 2048 * 2048)
                        throw new IllegalStateException("bad frame length " + length);
                    int messageId = in.readInt();
                    byte[] body = new byte[length - 8];
                    in.readFully(body);
                    if (sessionKey != null && body.length > 0)
                        body = aes(Cipher.DECRYPT_MODE, sessionKey, body);
                    if (messageId == CONFIRM && uid == null) {
                        String[] entry = tokens.remove(new JSONObject(new String(body, "UTF-8")).optString("token"));
                        if (entry == null)
                            break;
                        uid = entry[0];
                        String key = hex(8);
                        send(CONFIRM, new JSONObject().put("secretKey",
                                hexOf(aes(Cipher.ENCRYPT_MODE, bytesOf(entry[1]), key.getBytes("UTF-8")))));
                        sessionKey = key.getBytes("UTF-8");
                        Client old = online.put(uid, this);
                        if (old != null)
                            old.socket.close();
                    } else if (messageId == HEARTBEAT && uid != null) {
                        heartbeats.put(uid, heartbeats.containsKey(uid) ? heartbeats.get(uid) + 1 : 1);
                        send(HEARTBEAT, null);
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                // the client went away
            }
            if (uid != null)
                online.remove(uid, this);
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        synchronized void send(int messageId, JSONObject body) throws Exception {
            byte[] bytes = body == null ? new byte[0] : body.toString().getBytes("UTF-8");
            if (sessionKey != null && bytes.length > 0)
                bytes = aes(Cipher.ENCRYPT_MODE, sessionKey, bytes);
            out.writeInt(8 + bytes.length);
            out.writeInt(messageId);
            out.write(bytes);
            out.flush();
        }
    }

    static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hexOf(b);
    }

    static String hexOf(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes)
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    static byte[] bytesOf(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        return bytes;
    }

    public static void main(String[] args) throws Exception {
        GatewayServer gateway = new GatewayServer(Integer.parseInt(args[0]));
        System.out.println("gateway on 127.0.0.1:" + args[0] + ", for uid demo: " + gateway.open("demo"));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = console.readLine()) != null) {
            String[] words = line.trim().split(" +", 4);
            if (words[0].equals("push") && words.length == 4)
                System.out.println(gateway.push(words[1], words[2], words[3], "", "", 0));
            else if (words[0].equals("kick") && words.length >= 3)
                System.out.println(gateway.kick(words[1], line.trim().split(" +", 3)[2]));
            else if (words[0].equals("open") && words.length == 2)
                System.out.println(gateway.open(words[1]));
            else
                System.out.println("push UID TITLE CONTENT | kick UID DESC | open UID");
        }
        Thread.currentThread().join(); // stdin closed: keep serving
    }
}
