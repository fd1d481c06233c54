/*
 * Stand-in for the game's HTTP server (update check and licence terms), which is not rebuilt.
 * Plain Java (com.sun.net.httpserver), listening on 127.0.0.1 only. The MIDlet finds it through its application
 * properties Zwierzaki-Update-URL and Zwierzaki-Terms-URL (stubs/zwierzaki.jad points them here).
 *
 *   java -cp target/classes standin.GameServer PORT [newer|current]
 *
 * GET /update          the update check answer; the second argument picks its form (default newer)
 * GET /update/newer    a newer version: "version#smsText#smsNumber"
 * GET /update/current  up to date: a version without '#'
 * GET /terms           the licence terms, UTF-8 text
 * Anything else is 404. It stops when its process is ended.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class GameServer implements HttpHandler {
    public static final String NEWER = "1.1#ZWIERZAKI NOWA#7100";
    public static final String CURRENT = "1.0";
    public static final String TERMS = "Regulamin gry Zwierzaki\n\n"
            + "1. Gra jest udost\u0119pniana na zasadach okre\u015blonych w niniejszym regulaminie.\n"
            + "2. Dodatki p\u0142atne zamawia si\u0119 SMS-em; koszt jest podany przy ka\u017cdym pytaniu przed wys\u0142aniem.\n"
            + "3. Zam\u00f3wienie innej gry (INNE GRY) i SMS z aktualizacj\u0105 s\u0105 bezp\u0142atne.\n"
            + "4. Zapisany stan gry pozostaje w telefonie; przy instalacji nowej wersji nale\u017cy zachowa\u0107 dane.\n"
            + "5. Reklamacje: kontakt@firma.example.";

    private final String updateAnswer;

    public GameServer(String updateAnswer) {
        this.updateAnswer = updateAnswer;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        boolean current = args.length > 1 && "current".equals(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new GameServer(current ? CURRENT : NEWER));
        server.start();
        System.out.println("Zwierzaki stand-in server on http://127.0.0.1:" + port + "/ (update: " + (current ? "current" : "newer") + ")");
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = null;
        if ("/update".equals(path)) {
            body = updateAnswer;
        } else if ("/update/newer".equals(path)) {
            body = NEWER;
        } else if ("/update/current".equals(path)) {
            body = CURRENT;
        } else if ("/terms".equals(path)) {
            body = TERMS;
        }
        System.out.println("stand-in server: " + exchange.getRequestMethod() + " " + path + (body == null ? " 404" : " 200"));
        byte[] bytes = (body == null ? "Not found" : body).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
