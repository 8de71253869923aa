import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChessboardTest {

	static Chessboard play(String moves) {
		Chessboard cb = new Chessboard();
		for (String s : moves.split(" "))
			cb.doMove(WBAlfTest.legal(cb, s));
		return cb;
	}

	@Test
	public void incrementalKeyEqualsFullKey() {
		// Captures, en passant (e5d6), castling short and long, a promotion with capture
		String game = "e2e4 g8f6 e4e5 d7d5 e5d6 e7d6 b1c3 f8e7 d2d3 e8g8 c1e3 b8c6 d1d2 c8d7 e1c1 a7a6 "
				+ "h2h4 a6a5 h4h5 a5a4 h5h6 d8c8 h6g7 a4a3 g7f8q c8f8";
		Chessboard cb = new Chessboard();
		for (String s : game.split(" ")) {
			Move m = WBAlfTest.legal(cb, s);
			cb.doMove(m);
			assertEquals(s, Hashtable64.hashKey(cb, cb.wturn), cb.getHashKey());
		}
	}

	@Test
	public void keyTellsTheSideToMove() {
		Chessboard cb = new Chessboard();
		assertTrue(Hashtable64.hashKey(cb, true) != Hashtable64.hashKey(cb, false));
	}

	@Test
	public void insufficientMaterialIsFound() {
		Chessboard cb = new Chessboard();
		for (int row = 2; row < 10; row++)
			for (int col = 2; col < 10; col++)
				if (cb.board[row][col] != 'k' && cb.board[row][col] != 'K' && cb.board[row][col] != 'n')
					cb.board[row][col] = '.';
		// Kings and two white knights: no bishop, so a draw
		assertTrue(cb.isDrawByInsufMat());
		cb.board[5][5] = 'b';
		assertFalse(cb.isDrawByInsufMat());
		cb.board[5][5] = 'r';
		assertFalse(cb.isDrawByInsufMat());
	}

	@Test
	public void repetitionIsFound() {
		// The position after 2. Nf3 Nf6 is there twice, then the start position three times
		Chessboard cb = play("e2e4 e7e5 g1f3 g8f6 f3g1 f6g8 g1f3 g8f6");
		assertTrue(cb.isTwoFoldRepetition());
		assertFalse(cb.isDrawByRepetition());
		cb = play("g1f3 g8f6 f3g1 f6g8 g1f3 g8f6 f3g1 f6g8");
		assertTrue(cb.isDrawByRepetition());
	}
}
