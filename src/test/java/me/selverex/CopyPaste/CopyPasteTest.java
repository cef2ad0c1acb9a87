/*
 * Each test sends scripted lines to a new Server while System.out is captured, then checks the
 * printed chat replies and block dumps. start runs before every test and makes alice and bob ops.
 * It also places two wool blocks, a stone block and a chest of five stone around x 7 to 10, z 7 to
 * 10, plus a chest of three wool at 99 0 98. copy() has to run before any paste or undo step.
 */
package me.selverex.CopyPaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Server;

// Plays each /copy job on the stand-in server and reads what it prints: messages, effects and shown blocks.
public class CopyPasteTest {
	PrintStream stdout = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	@Before
	public void start() throws Exception {
		// Autoflush keeps every println in the buffer, and UTF-8 lets play decode the section-sign
		// colour prefixes intact.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new Server();
		play("alice at 10 64 10", "alice op", "bob at 0 64 0", "bob op", "set 10 1 9 WOOL:14", "set 8 2 10 WOOL:11",
				"set 9 0 8 CHEST", "put 9 0 8 STONE 5", "set 7 3 9 STONE", "set 99 0 98 CHEST", "put 99 0 98 WOOL 3");
	}

	@After
	public void stop() {
		System.setOut(stdout);
	}

	String play(String... lines) throws Exception {
		// Clearing first means each returned string holds only the output of these lines.
		out.reset();
		for (String line : lines) {
			server.type(line);
		}
		return out.toString("UTF-8");
	}

	// The second corner lies at smaller x and z, so the copy runs toward negative x and z.
	void copy() throws Exception {
		// The final position is the paste point: the checks in pasteLandsInTheCopysDirection show
		// the fromHere corner at 10 10 landing at 100 100.
		play("alice /copy fromHere", "alice at 7 64 7", "alice /copy toHere", "alice at 100 64 100");
	}

	@Test
	public void pasteLandsInTheCopysDirection() throws Exception {
		copy();
		assertTrue(play("alice /copy paste").contains("alice: \u00A7bWork Complete"));
		// Blocks shift by +90 in x and z with y unchanged: 10 1 9 goes to 100 1 99, and 8 2 10
		// goes to 98 2 100. The chest at 9 0 8 goes to 99 0 98, and its five stone replace the
		// three wool. 97 3 99 stays AIR, so the stone at 7 3 9 is not carried.
		assertEquals("WOOL:14\nWOOL:11\nCHEST:0 STONE*5\nAIR:0\n", play("show 100 1 99", "show 98 2 100", "show 99 0 98", "show 97 3 99"));
		play("alice /copy cancel", "alice /copy fromHere", "alice at 100 64 90", "alice /copy toHere");
		assertTrue(play("alice /copy paste", "alice /copy undo").contains("Successfully undone"));
	}

	@Test
	public void undoPutsBackWhatThePasteReplaced() throws Exception {
		copy();
		play("alice /copy paste", "alice at 13 64 13", "alice /copy toHere");
		assertTrue(play("alice /copy undo").contains("Successfully undone"));
		// Undo brings back the seeded state: air where the wool landed, and the chest with three
		// wool.
		assertEquals("AIR:0\nCHEST:0 WOOL*3\n", play("show 100 1 99", "show 99 0 98"));
		assertTrue(play("alice /copy undo").contains("alice: \u00A7bNothing to undo"));
	}

	@Test
	public void cancelClearsTheClipboardAndFreesTheSession() throws Exception {
		copy();
		assertTrue(play("alice /copy cancel").contains("alice: \u00A7bCopy canceled"));
		assertTrue(play("bob /copy paste").contains("bob: \u00A7bTo and from points not properly set."));
		assertTrue(play("bob /copy cancel").contains("bob: \u00A7bNothing to cancel"));
	}

	@Test
	public void onlyOneOperatorAndNoConsole() throws Exception {
		assertTrue(play("carol at 0 64 0", "carol /copy fromHere").contains("carol: \u00A7cYou must be OP to do this"));
		assertEquals("", play("console /copy fromHere"));
		play("alice /copy fromHere", "console /copy cancel");
		// A console cancel does not release alice's hold, so bob is still refused.
		assertTrue(play("bob /copy paste").contains("bob: \u00A7bCommand currently in use by \u00A79alice"));
		// Rejoining as a new player with op keeps her stored starting point.
		play("alice quit", "alice at 0 64 0", "alice op");
		assertTrue(play("alice /copy toHere").contains("alice: \u00A7bThe selected region"));
		play("alice quit");
		assertTrue(play("bob /copy fromHere").contains("bob: \u00A7bInitial location stored"));
	}

	@Test
	public void refusesMisuse() throws Exception {
		assertTrue(play("alice /copy toHere").contains("Select a starting point first."));
		assertTrue(play("alice /copy").contains("Use paramaters."));
		assertTrue(play("alice /copy fromHere toHere").contains("Use paramaters."));
		assertEquals("alice: /copy fromHere|toHere|paste|undo|cancel\n", play("alice /copy foo"));
		copy();
		assertTrue(play("alice /copy fromHere").contains("Locations already set."));
		assertTrue(play("alice at 8 64 8 nether", "alice /copy toHere").contains("Copy region must be in the same world."));
		assertTrue(play("bob /copy fromHere").contains("bob: \u00A7bInitial location stored"));
	}
}
