import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AlfTest {

	static Move search(Chessboard cb, int millis) {
		Alf alf = new Alf(new Settings());
		alf.set(cb, 20);
		Alf.setFixedTime(cb, millis);
		alf.run();
		return Alf.bestSoFar;
	}

	@Test
	public void findsMateInOne() {
		Chessboard cb = ChessboardTest.play("f2f3 e7e5 g2g4");
		assertEquals("Qd8 - h4", search(cb, 2000).toString());
	}

	@Test
	public void returnsALegalMoveWithinItsTime() {
		Chessboard cb = ChessboardTest.play("a2a3 b7b6 b2b4 c8b7 g1f3 b7f3 e2f3 e7e5");
		long start = System.currentTimeMillis();
		Move m = search(cb, 1000);
		assertTrue(System.currentTimeMillis() - start < 3000);
		boolean legal = false;
		for (Object o : cb.legalMoves())
			legal |= o.toString().equals(m.toString());
		assertTrue(m.toString(), legal);
		// The search takes back every move it tried
		assertEquals(8, cb.movelist.size());
		// A second search, where both of Black's moves out of check are met by mate, plays one of them
		cb = ChessboardTest.play("g1f3 d7d6 c2c4 c8f5 f3d4 d8c8 f2f4 e8d7 d4b3 f7f6 b1a3 f5g4 d2d3 d7c6 "
				+ "a3b1 b8d7 b3d2 e7e6 a2a4 g7g5 a4a5 g4h5 d1a4");
		assertTrue(cb.isLegalMove(search(cb, 200)));
	}
}
