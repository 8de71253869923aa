/*
 * Checks the opening book in three ways. The engine, run as its own program from the project root,
 * must post a depth-one line with a percentage and play one of four first moves. A book written
 * from the single line LINE must give back that line's move at each of its positions. Five
 * searches with that book must each take a book move, and undoing those moves must restore the
 * start position.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class BookTest {
	static final String LINE = "e2e4 e7e5 g1f3 b8c6 f1b5";

	@Test
	public void enginePlaysAndPostsABookMove() throws Exception {
		String out = WBAlfTest.run("new\npost\ngo\nquit\n");
		// The posted line starts with four 1s and ends with a percentage in parentheses, and the
		// move line must follow it directly.
		Matcher m = Pattern.compile("(?m)^1 1 1 1 .+ \\((\\d+)%\\)\nmove (\\S+)$").matcher(out);
		assertTrue(out, m.find());
		// These four moves open every line of the openings table that DataGenerator writes into
		// book107.
		assertTrue(out, "e2e4 d2d4 c2c4 g1f3".contains(m.group(2)));
	}

	@Test
	public void everyRecordOfTheIndexIsFound() throws Exception {
		DataGenerator.writeBook("target/onebook", new String[] {LINE});
		Book book = new Book("target/onebook");
		Chessboard cb = new Chessboard();
		// The records are sorted by key, so the first and the last are among these
		for (String s : LINE.split(" ")) {
			Move m = book.lookUp(cb.getHashKey());
			assertNotNull(s, m);
			assertEquals(WBAlfTest.legal(cb, s).toString(), m.toString());
			cb.doMove(WBAlfTest.legal(cb, s));
		}
	}

	@Test
	public void undoingBookMovesGivesBackTheStartPosition() throws Exception {
		DataGenerator.writeBook("target/onebook", new String[] {LINE});
		Settings conf = new Settings();
		conf.book = "target/onebook";
		Alf alf = new Alf(conf);
		Chessboard cb = new Chessboard();
		// Each search sees the position after the moves played so far, so it follows LINE one move
		// at a time.
		for (int i = 0; i < 5; i++) {
			alf.set(cb, 20);
			Alf.setFixedTime(cb, 1000);
			alf.run();
			assertTrue(Alf.bookmove);
			cb.doMove(Alf.bestSoFar);
		}
		while (cb.movelist.size() > 0)
			cb.undoMove();
		assertEquals(new Chessboard().toString(), cb.toString());
	}
}
