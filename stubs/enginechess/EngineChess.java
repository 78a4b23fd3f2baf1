// Stand-in for the native chess engine behind MyEngineClass (the library "enginechess" is outside
// this project): enginechess.c forwards each native method to the static method of the same name
// here. It keeps the game (the position it started from and the moves played since) and hands the
// chess to Debian's stockfish over UCI. Buffers get a terminating zero; failures throw IOException.
package enginechess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EngineChess {
    private static final String START_FEN = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
    private static final Pattern FEN = Pattern.compile(
            "([1-8pnbrqkPNBRQK]{1,8}/){7}[1-8pnbrqkPNBRQK]{1,8} [wb] (-|[KQkq]{1,4}) (-|[a-h][36]) \\d+ \\d+");
    private static final Pattern PERFT_MOVE = Pattern.compile("[a-h][1-8][a-h][1-8][nbrq]?: \\d+");

    private static BufferedReader output;
    private static Writer input;
    private static boolean french;
    private static int clockMillis; // 0 until SetTimeLimits: a short fixed think
    private static String startFen = START_FEN;
    private static final List<String> moves = new ArrayList<>();

    public static synchronized void InitChess(boolean isFrench, double memoryLoad) throws IOException {
        if (input == null) {
            Process engine = new ProcessBuilder("/usr/games/stockfish").redirectErrorStream(true).start();
            output = new BufferedReader(new InputStreamReader(engine.getInputStream()));
            input = new OutputStreamWriter(engine.getOutputStream());
        }
        french = isFrench;
        send("setoption name Hash value " + Math.max(1, (int) memoryLoad));
        send("isready");
        readUntil("readyok");
    }

    public static synchronized void NewParty(boolean isHumanFirst) {
        startFen = START_FEN;
        moves.clear();
    }

    public static synchronized void SetTimeLimits(int millisecRest) {
        clockMillis = millisecRest;
    }

    public static synchronized boolean CheckMove(String move, char[] buffTo) throws IOException {
        boolean legal = legalMoves().contains(move);
        if (legal) {
            moves.add(move);
        }
        put(buffTo, legal ? move : "");
        return legal;
    }

    public static synchronized boolean RunThinking(char[] buffFrom, char[] buffTo) throws IOException {
        setPosition();
        send(clockMillis > 0 ? "go wtime " + clockMillis + " btime " + clockMillis : "go movetime 100");
        String move = readUntil("bestmove").split(" ")[1];
        boolean found = !move.equals("(none)");
        if (found) {
            moves.add(move);
        }
        put(buffFrom, found ? move.substring(0, 2) : "");
        put(buffTo, found ? move.substring(2) : "");
        return found;
    }

    public static synchronized boolean IsGameOver(char[] buffMessage) throws IOException {
        boolean over = legalMoves().isEmpty();
        String text = "";
        if (over) {
            boolean check = !display()[1].isEmpty();
            text = french ? (check ? "échec et mat" : "pat") : (check ? "checkmate" : "stalemate");
        }
        put(buffMessage, text);
        return over;
    }

    public static synchronized boolean UndoMove() {
        if (moves.isEmpty()) {
            return false;
        }
        moves.remove(moves.size() - 1);
        return true;
    }

    public static synchronized void getDeskPosition(char[] buf) throws IOException {
        setPosition();
        StringBuilder desk = new StringBuilder();
        for (char c : display()[0].split(" ")[0].toCharArray()) {
            if (Character.isDigit(c)) {
                desk.append("........", 0, c - '0');
            } else if (c != '/') {
                desk.append(c);
            }
        }
        put(buf, desk.toString());
    }

    public static synchronized void GetPositionFen(char[] messageBuff) throws IOException {
        setPosition();
        put(messageBuff, display()[0]);
    }

    public static synchronized void SetPositionFen(String fen) throws IOException {
        if (fen == null || !isFen(fen)) {
            throw new IOException("malformed fen: " + fen);
        }
        startFen = fen;
        moves.clear();
    }

    public static synchronized void Mirror() throws IOException {
        setPosition();
        send("flip");
        startFen = display()[0];
        moves.clear();
    }

    public static String getStringFromFile(String fn) throws IOException {
        return new String(Files.readAllBytes(Paths.get(fn)), StandardCharsets.UTF_8);
    }

    private static boolean isFen(String fen) {
        if (!FEN.matcher(fen).matches()) {
            return false;
        }
        String board = fen.substring(0, fen.indexOf(' '));
        for (String rank : board.split("/")) {
            int files = 0;
            for (char c : rank.toCharArray()) {
                files += Character.isDigit(c) ? c - '0' : 1;
            }
            if (files != 8) {
                return false;
            }
        }
        return board.replaceAll("[^K]", "").equals("K") && board.replaceAll("[^k]", "").equals("k");
    }

    private static List<String> legalMoves() throws IOException {
        setPosition();
        send("go perft 1");
        List<String> legal = new ArrayList<>();
        for (String line = read(); !line.startsWith("Nodes searched"); line = read()) {
            if (PERFT_MOVE.matcher(line).matches()) {
                legal.add(line.substring(0, line.indexOf(':')));
            }
        }
        return legal;
    }

    /** The engine's FEN and checkers of the position last set. */
    private static String[] display() throws IOException {
        send("d");
        String fen = readUntil("Fen: ").substring(5);
        return new String[] {fen, readUntil("Checkers:").substring(9).trim()};
    }

    private static void setPosition() throws IOException {
        send("position fen " + startFen + " moves " + String.join(" ", moves));
    }

    private static void send(String command) throws IOException {
        if (input == null) {
            throw new IOException("engine not started: InitChess first");
        }
        input.write(command + "\n");
        input.flush();
    }

    private static String readUntil(String prefix) throws IOException {
        String line = read();
        while (!line.startsWith(prefix)) {
            line = read();
        }
        return line;
    }

    private static String read() throws IOException {
        String line = output.readLine();
        if (line == null) {
            throw new IOException("engine stopped");
        }
        return line;
    }

    private static void put(char[] buf, String text) {
        int length = Math.min(text.length(), buf.length - 1);
        text.getChars(0, length, buf, 0);
        buf[length] = 0;
    }
}
