/*
 * Tests the engine as a separate JVM speaking the xboard text protocol. Each test writes a whole
 * script of commands to the engine's standard input, closes it, and matches all the printed output
 * with strings or regular expressions. The child runs the classes in target/classes with one of
 * two working directories: the project root, where the data files lie, or a temporary directory
 * that links to them and holds its own settings.ini. legal() turns coordinate text into a Move of
 * a Chessboard, and other test classes use it to replay games.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Runs WBAlf as its own program, fed on standard input, as a chess GUI runs it.
 */
public class WBAlfTest {
	/**
	 * A thinking line begins with the depth and a score, which may be negative, and then two more
	 * numbers.
	 */
	static final Pattern THINKING = Pattern.compile("(?m)^\\d+ -?\\d+ \\d+ \\d+ ");

	static String run(File dir, String input, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", new File("target/classes").getAbsolutePath(), "WBAlf"));
		cmd.addAll(Arrays.asList(args));
		// The working directory decides which move tables, book and settings.ini the engine reads;
		// its error output is merged into the same stream.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		p.getOutputStream().write(input.getBytes());
		// Closing standard input gives the engine end of input after the script.
		p.getOutputStream().close();
		// readAllBytes returns only once the process closes its output, so out holds the whole
		// transcript; waitFor then requires an exit within 60 seconds.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return out;
	}

	static String run(String input, String... args) throws Exception {
		return run(new File("."), input, args);
	}

	// A working directory with the data files of the project root and its own settings.ini
	static File dirWithSettings(String settings) throws Exception {
		Path dir = Files.createTempDirectory("alf");
		// Only .bin and .idx files are linked, so the directory has the engine's data files but no
		// settings.ini except the one written below.
		for (File f : new File(".").listFiles())
			if (f.getName().endsWith(".bin") || f.getName().endsWith(".idx"))
				Files.createSymbolicLink(dir.resolve(f.getName()), f.getAbsoluteFile().toPath());
		Files.writeString(dir.resolve("settings.ini"), settings);
		return dir.toFile();
	}

	static String engineMove(String out) {
		// Only the first move line is returned.
		Matcher m = Pattern.compile("(?m)^move (\\S+)").matcher(out);
		assertTrue(out, m.find());
		return m.group(1);
	}

	// The move in coordinate form (promotion as a fifth letter) among the legal moves of cb, or null
	static Move legal(Chessboard cb, String s) {
		for (Object o : cb.legalMoves()) {
			Move m = (Move) o;
			// Board rows and columns run from 2 to 9: "e2" gives col 'e'-'a'+2 = 6 and row
			// '2'-'1'+2 = 3.
			if (m.ocol == s.charAt(0) - 'a' + 2 && m.orow == s.charAt(1) - '1' + 2
					&& m.dcol == s.charAt(2) - 'a' + 2 && m.drow == s.charAt(3) - '1' + 2
					&& (s.length() == 4 || Character.toLowerCase(m.promotion) == s.charAt(4)))
				return m;
		}
		return null;
	}

	@Test
	public void handshake() throws Exception {
		String out = run("xboard\nprotover 2\naccepted done\nquit\n");
		assertEquals("Alf v1.07 started succesfully\nfeature myname=\"Alf v1.07\" analyze=0 done=1\n", out);
		// Without its move tables the engine does not start
		out = run(Files.createTempDirectory("alf").toFile(), "xboard\nquit\n");
		assertFalse(out, out.contains("started succesfully"));
	}

	@Test
	public void answersAMoveWithALegalMoveWithinItsTime() throws Exception {
		long start = System.currentTimeMillis();
		// In xboard units, time and otim give each clock 3000 centiseconds, so the reply must come
		// well inside 10 seconds.
		String out = run("new\nlevel 40 0:30 0\ntime 3000\notim 3000\na2a3\nquit\n");
		assertTrue(out, System.currentTimeMillis() - start < 10000);
		Chessboard cb = new Chessboard();
		cb.doMove(legal(cb, "a2a3"));
		assertTrue(out, legal(cb, engineMove(out)) != null);
	}

	@Test
	public void refusesAnIllegalMoveAndAnUnknownCommand() throws Exception {
		String out = run("new\nforce\ne2e5\nmemory 64\nfoo\nquit\n");
		assertTrue(out, out.contains("wrong move or unknown command: e2e5"));
		assertTrue(out, out.contains("wrong move or unknown command: memory"));
		assertTrue(out, out.contains("wrong move or unknown command: foo"));
	}

	@Test
	public void undoAndResultTakeBackMoves() throws Exception {
		// Each later e2e4 is accepted only if undo, then result, has taken the board back to the
		// start.
		String out = run("new\nforce\ne2e4\nundo\ne2e4\nresult 1-0 {White wins}\ne2e4\nquit\n");
		assertFalse(out, out.contains("wrong move"));
	}

	@Test
	public void postAndNopostSwitchTheThinkingLines() throws Exception {
		String moves = "new\nforce\na2a3\ntime 100\n";
		// The two runs differ only in post and nopost.
		assertTrue(THINKING.matcher(run(moves + "post\ngo\nquit\n")).find());
		assertFalse(THINKING.matcher(run(moves + "nopost\ngo\nquit\n")).find());
	}

	@Test
	public void reportsTheEndOfTheGame() throws Exception {
		String out = run("new\nforce\nf2f3\ne7e5\ng2g4\ntime 3000\notim 3000\ngo\nquit\n");
		assertTrue(out, out.contains("move d8h4\n0-1 {Black mates}"));
		// Here the mate comes as the reply to g2g4, after white has set the engine to play Black.
		out = run("new\nforce\nf2f3\ne7e5\nwhite\ntime 3000\notim 3000\ng2g4\nquit\n");
		assertTrue(out, out.contains("move d8h4\n0-1 {Black mates}"));
		String stalemate = "e2e3 a7a5 d1h5 a8a6 h5a5 h7h5 h2h4 a6h6 a5c7 f7f6 c7d7 e8f7 d7b7 d8d3 b7b8 d3h7 b8c8 f7g6 c8e6";
		out = run("new\nforce\n" + stalemate.replace(' ', '\n') + "\nquit\n");
		// In force mode the engine still reports stalemate after the last move it is given.
		assertTrue(out, out.endsWith("c8e6\n1/2-1/2 {Stalemate}\n"));
		out = run("new\nforce\ng1f3\ng8f6\nf3g1\nf6g8\ng1f3\ng8f6\nf3g1\nf6g8\nquit\n");
		// After the eighth move the start position stands for the third time.
		assertTrue(out, out.endsWith("f6g8\n1/2-1/2 {Draw by repetition}\n"));
	}

	@Test
	public void resignsWhenItsEvaluationsStayBelowTheLimit() throws Exception {
		// A pawn takes Black's queen, then the engine plays Black a queen down
		File dir = dirWithSettings("useBook=false\nresign=true\nresignVal=5\n");
		// useBook=false makes the engine search from the first move. The White moves after go give
		// it further searches, so its evaluation stays below the limit long enough to resign.
		String out = run(dir, "new\nforce\ne2e3\ne7e6\ng2g4\nd8f6\na2a3\nf6f5\ng4f5\ntime 100\notim 100\ngo\n"
				+ "b2b3\nc2c3\nh2h3\nquit\n");
		assertTrue(out, out.contains("1-0 {Black resigns}"));
	}

	@Test
	public void icsModeSeeksAndThanks() throws Exception {
		// With -ics the engine also sends seeks at the start and a thanks message after result.
		String out = run("new\nresult 1-0\nquit\n", "-ics");
		assertTrue(out, out.contains("tellics resume\ntellics seek 1 1 r 1800-9999\ntellics seek 3 0 r 1800-9999\n"
				+ "tellics seek 5 0 r 1800-9999\ntellics say Thanks for playing with me! -Alf v1.07\n"));
	}

	@Test
	public void settingsFileChangesTheEngine() throws Exception {
		String game = "new\nforce\na2a3\ntime 100\ngo\nquit\n";
		String out = run(dirWithSettings("postThinking=false\n"), game);
		assertFalse(out, THINKING.matcher(out).find());
		assertTrue(out, out.contains("move "));
		// A value that is not a number makes the engine print the error and fall back to standard
		// values, so thinking lines are shown again.
		out = run(dirWithSettings("hashsize=many\n"), game);
		assertTrue(out, out.contains("Error in settings file. Please correct or delete file to use standard values."));
		assertTrue(out, THINKING.matcher(out).find());
	}
}
