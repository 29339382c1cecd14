// Stand-in for the database server that the solid.jdbc driver connects to: it does only the login.
// Not project code. Run as: java stubs/DbServer.java PORT USER:PASSWORD [USER:PASSWORD...]
// It listens on 127.0.0.1 at PORT (0: any free port) and prints "listening on N" first. For each
// client it reads a user line and a password line and answers OK when they match a pair it was
// started with, else 28000 (and closes that socket). An accepted session stays open until the
// client closes it.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class DbServer {

    public static void main(String[] args) throws IOException {
        List<String> pairs = Arrays.asList(args).subList(1, args.length);
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + server.getLocalPort());
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client, pairs)).start();
        }
    }

    static void serve(Socket client, List<String> pairs) {
        try (client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            PrintStream out = new PrintStream(client.getOutputStream(), true, StandardCharsets.UTF_8);
            String user = in.readLine();
            String password = in.readLine();
            if (user == null || password == null || !pairs.contains(user + ":" + password)) {
                out.print("28000\n");
                System.out.println("login refused for " + user);
                return;
            }
            out.print("OK\n");
            System.out.println("login accepted for " + user);
            while (in.read() != -1) { }
            System.out.println("session closed for " + user);
        } catch (IOException e) {
            System.out.println("session lost: " + e.getMessage());
        }
    }
}
