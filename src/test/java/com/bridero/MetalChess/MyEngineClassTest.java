/*
 * Drives the chess engine through the jv_ calls a Unity script makes, and checks the strings it
 * returns. Moves come back as "true;e2e4" or "false;", and boards come back as a 64-character desk
 * or as FEN. newGame gives each test a fresh engine with English texts and a new game. The
 * engine's own move is searched on a worker: jv_RunThinking starts it, jv_GetStateThinking turns
 * true when it ends, and the result reaches Unity as a log line that thinkingMessage reads back.
 * Robolectric supplies the Android log that carries those messages and the ringer that the mute
 * check reads.
 */
package com.bridero.MetalChess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.bridero.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyEngineClassTest {
    /**
     * The desk lists the 64 squares from a8 to h1, rank by rank, with '.' for an empty square. So
     * e4 is row 8-4=4, file 4, index 4*8+4=36, which the legal-move test checks.
     */
    private static final String START_DESK =
            "rnbqkbnrpppppppp................................PPPPPPPPRNBQKBNR";
    /**
     * Black is to move with its king on h8, attacked by the queen on g7, which the king on g6
     * guards: checkmate.
     */
    private static final String MATE = "7k/6Q1/6K1/8/8/8/8/8 b - - 0 1";
    /**
     * The kings are the same and the queen is on f7. Black's king is not in check, but g8, g7 and
     * h7 are all covered, so this is stalemate.
     */
    private static final String STALEMATE = "7k/5Q2/6K1/8/8/8/8/8 b - - 0 1";

    /**
     * JUnit builds a new test object for each test, so each test gets its own engine.
     */
    private final MyEngineClass engine = new MyEngineClass();

    @Before
    public void newGame() {
        // false selects the English game-over texts, as the language test shows; jv_NewParty then
        // sets up the start position.
        engine.jv_InitChess(false, 16);
        engine.jv_NewParty(true);
    }

    /** Waits for the worker and gives the message that it sent to Unity. */
    private String thinkingMessage() throws InterruptedException {
        // Polls every 50 ms, up to 400 times (about 20 seconds), for the worker to finish. The
        // assert after the loop fails the test if it never does.
        for (int i = 0; i < 400 && !engine.jv_GetStateThinking(); i++) {
            Thread.sleep(50);
        }
        assertTrue(engine.jv_GetStateThinking());
        // The worker's message is taken as the newest Unity log line, so it must be read before
        // anything else sends one.
        return UnityHost.messages().get(UnityHost.messages().size() - 1);
    }

    @Test
    public void newPartyStartsFromTheStartPosition() {
        // A move is played first so that the reset is seen to take it away. jv_NewParty(false)
        // must give the same start desk as the true used in newGame.
        engine.jv_CheckMove("e2e4");
        engine.jv_NewParty(false);
        assertEquals(START_DESK, engine.jv_getDeskPosition());
    }

    @Test
    public void humanMoveIsPlayedWhenLegal() {
        assertEquals("true;e2e4", engine.jv_CheckMove("e2e4"));
        String desk = engine.jv_getDeskPosition();
        assertEquals('P', desk.charAt(36));
        // Replaying e2e4 is refused because e2 is now empty, and the refusal must leave the board
        // unchanged.
        assertEquals("false;", engine.jv_CheckMove("e2e4"));
        assertEquals(desk, engine.jv_getDeskPosition());
    }

    @Test
    public void engineMovesOnItsWorkerAndTellsUnity() throws Exception {
        engine.jv_CheckMove("e2e4");
        assertTrue(engine.jv_RunThinking());
        // A second start while the first search is pending is expected to be refused.
        assertFalse(engine.jv_RunThinking());
        String message = thinkingMessage();
        String result = engine.jv_ResultThinking();
        // The string sent to Unity is the one jv_ResultThinking returns, prefixed by the target
        // object and method.
        assertEquals("MainSceneGame.OnEventMessageThinking " + result, message);
        String[] move = result.split(";");
        assertEquals("true", move[0]);
        assertTrue(engine.jv_UndoMove());
        // The result is "true;from;to", so move[1]+move[2] is a move such as "e7e5". Undoing it
        // and replaying it by hand checks that it is legal for black.
        assertEquals("true;" + move[1] + move[2], engine.jv_CheckMove(move[1] + move[2]));
    }

    @Test
    public void engineHasNoMoveWhenTheGameIsOver() throws Exception {
        engine.jv_SetPositionFen(MATE);
        assertTrue(engine.jv_RunThinking());
        // With no legal move, the worker still reports, as false with empty from and to fields.
        assertEquals("MainSceneGame.OnEventMessageThinking false;;", thinkingMessage());
    }

    @Test
    public void gameOverTellsMateAndStalemateInEitherLanguage() {
        assertEquals("false;", engine.jv_IsGameOver());
        String[] english = {"true;checkmate", "true;stalemate"};
        String[] french = {"true;échec et mat", "true;pat"};
        for (String[] texts : new String[][] {english, french}) {
            // The reference comparison texts == french is true only on the second pass, which
            // switches the game-over texts to French.
            engine.jv_InitChess(texts == french, 16);
            engine.jv_SetPositionFen(MATE);
            assertEquals(texts[0], engine.jv_IsGameOver());
            engine.jv_SetPositionFen(STALEMATE);
            assertEquals(texts[1], engine.jv_IsGameOver());
        }
    }

    @Test
    public void undoTakesBackTheLastMove() {
        // There is nothing to take back at the start, and after one undo the history is empty
        // again.
        assertFalse(engine.jv_UndoMove());
        engine.jv_CheckMove("e2e4");
        assertTrue(engine.jv_UndoMove());
        assertEquals(START_DESK, engine.jv_getDeskPosition());
        assertFalse(engine.jv_UndoMove());
    }

    @Test
    public void fenIsReadAndTheGameGoesOnFromASetOne() {
        engine.jv_CheckMove("e2e4");
        assertEquals("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq - 0 1", engine.jv_GetPositionFen());
        engine.jv_SetPositionFen("4k3/8/8/8/8/8/4P3/4K3 w - - 0 1");
        assertEquals("true;e2e4", engine.jv_CheckMove("e2e4"));
        assertEquals("4k3/8/8/8/4P3/8/8/4K3 b - - 0 1", engine.jv_GetPositionFen());
        // Setting a FEN starts a fresh history: one undo of the move made from it works, and the
        // next is refused, so the e2e4 played before the FEN does not survive.
        assertTrue(engine.jv_UndoMove());
        assertFalse(engine.jv_UndoMove());
    }

    @Test
    public void malformedFenLeavesThePosition() {
        String fen = engine.jv_GetPositionFen();
        // The four bad inputs are an empty string, text that is not FEN, a rank of nine pawns, and
        // a board with no black king. Each must leave the previous position in place.
        for (String bad : new String[] {"", "not a fen",
                "rnbqkbnr/ppppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1",
                "rnbq1bnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1"}) {
            engine.jv_SetPositionFen(bad);
            // The bad string is the assertion message, so a failure names the input.
            assertEquals(bad, fen, engine.jv_GetPositionFen());
        }
    }

    @Test
    public void mirrorTurnsThePositionOver() {
        engine.jv_CheckMove("e2e4");
        // Mirroring after e2e4 flips the board and swaps colours. The pawn becomes black on e5 and
        // white is to move, so d2d4 is then legal.
        engine.jv_Mirror();
        assertEquals("rnbqkbnr/pppp1ppp/8/4p3/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", engine.jv_GetPositionFen());
        assertEquals("true;d2d4", engine.jv_CheckMove("d2d4"));
    }

    @Test
    public void engineThinksOnTheClockAfterTimeLimits() throws Exception {
        engine.jv_SetTimeLimits(2000);
        assertTrue(engine.jv_RunThinking());
        // With a time limit set, the engine searches the start position for white. The Unity
        // message is split at its space to get "true;from;to".
        String[] move = thinkingMessage().split(" ")[1].split(";");
        assertEquals("true", move[0]);
        assertTrue(engine.jv_UndoMove());
        assertEquals("true;" + move[1] + move[2], engine.jv_CheckMove(move[1] + move[2]));
    }

    @Test
    public void muteModeFollowsTheRinger() throws Exception {
        AudioManager audio = (AudioManager) UnityHost.launch().get().getSystemService(Context.AUDIO_SERVICE);
        // The ringer is set on the launched activity's AudioManager. Silent and vibrate both count
        // as mute; normal does not.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertTrue(engine.jv_IsMuteSoundMode());
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertTrue(engine.jv_IsMuteSoundMode());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertFalse(engine.jv_IsMuteSoundMode());
    }

    @Test
    public void testStringRefusesTheEmptyFileName() {
        // testString is expected to return the empty string.
        assertEquals("", engine.testString());
    }
}
