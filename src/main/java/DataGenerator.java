import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Writes the data files that the engine reads from the working directory: the move tables of
 * MoveTable (./wqmoves.bin ... ./bkmoves.bin) and the opening book (book107.idx, book107.bin).
 * The build runs it before the tests.
 */
public final class DataGenerator {

	// Row and column steps of each piece; queen, rook and bishop slide, knight and king step once
	private static final int[][] diagonal = {{1,1},{1,-1},{-1,1},{-1,-1}};
	private static final int[][] straight = {{1,0},{-1,0},{0,1},{0,-1}};
	private static final int[][] knight = {{1,2},{2,1},{2,-1},{1,-2},{-1,-2},{-2,-1},{-2,1},{-1,2}};

	/**
	 * Opening lines in coordinate form, from the start position.
	 */
	private static final String[] openings = {
		"e2e4 e7e5 g1f3 b8c6 f1b5 a7a6 b5a4 g8f6",
		"e2e4 e7e5 g1f3 b8c6 f1c4 f8c5 c2c3 g8f6",
		"e2e4 e7e5 g1f3 b8c6 d2d4 e5d4 f3d4 g8f6",
		"e2e4 c7c5 g1f3 d7d6 d2d4 c5d4 f3d4 g8f6",
		"e2e4 c7c5 g1f3 b8c6 d2d4 c5d4 f3d4 g7g6",
		"e2e4 e7e6 d2d4 d7d5 b1c3 g8f6",
		"e2e4 c7c6 d2d4 d7d5 b1c3 d5e4 c3e4",
		"d2d4 d7d5 c2c4 e7e6 b1c3 g8f6 c1g5 f8e7",
		"d2d4 d7d5 c2c4 c7c6 g1f3 g8f6",
		"d2d4 g8f6 c2c4 e7e6 g1f3 d7d5",
		"d2d4 g8f6 c2c4 g7g6 b1c3 f8g7 e2e4 d7d6",
		"c2c4 e7e5 b1c3 g8f6 g1f3 b8c6",
		"g1f3 d7d5 d2d4 g8f6 c2c4 e7e6"
	};

	public static void main(String[] args) throws IOException {
		writeMoves("q", 8, true, diagonal, straight);
		writeMoves("r", 8, true, straight);
		writeMoves("n", 1, true, knight);
		writeMoves("b", 8, true, diagonal);
		writeMoves("k", 1, true, diagonal, straight);
		writeMoves("q", 8, false, diagonal, straight);
		writeMoves("r", 8, false, straight);
		writeMoves("n", 1, false, knight);
		writeMoves("b", 8, false, diagonal);
		writeMoves("k", 1, false, diagonal, straight);
		writeBook("book107", openings);
	}

	/**
	 * Every move of the piece from each square to each square it reaches on an empty board, in
	 * at most range steps: once as a non-capture and once for each kind it can capture. No pawn
	 * stands on the first or last row, so no pawn is captured there.
	 */
	private static void writeMoves(String kind, int range, boolean white, int[][]... steps) throws IOException {
		char piece = white ? kind.charAt(0) : Character.toUpperCase(kind.charAt(0));
		String captures = white ? ".QRNBP" : ".qrnbp";
		ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream("./" + (white ? "w" : "b") + kind + "moves.bin"));
		for (int row = 2; row < 10; row++)
			for (int col = 2; col < 10; col++)
				for (int[][] dirs : steps)
					for (int[] dir : dirs)
						for (int i = 1, r = row + dir[0], c = col + dir[1]; i <= range && r > 1 && r < 10 && c > 1 && c < 10; i++, r += dir[0], c += dir[1])
							for (char capture : captures.toCharArray())
								if (Character.toUpperCase(capture) != 'P' || (r > 2 && r < 9))
									os.writeObject(new Move(row, col, r, c, piece, capture, ' ', false, false, false));
		os.close();
	}

	/**
	 * Plays the lines on a Chessboard and writes, for each position met, the moves played from it
	 * and how often. Index records are sorted by key, as Book's binary search needs.
	 */
	public static void writeBook(String basename, String[] lines) throws IOException {
		Chessboard cb = new Chessboard();
		TreeMap<Long, LinkedHashMap<Move, Integer>> positions = new TreeMap<Long, LinkedHashMap<Move, Integer>>();
		for (String line : lines) {
			cb.reset();
			for (String coords : line.split(" ")) {
				Move move = findMove(cb, coords);
				// MoveTable hands out one Move object per move, so the same move counts under one key
				positions.computeIfAbsent(cb.getHashKey(), k -> new LinkedHashMap<Move, Integer>()).merge(move, 1, Integer::sum);
				cb.doMove(move);
			}
		}
		DataOutputStream idx = new DataOutputStream(new FileOutputStream(basename + ".idx"));
		DataOutputStream bin = new DataOutputStream(new FileOutputStream(basename + ".bin"));
		String pieces = new String(Book.pieces);
		for (Long key : positions.keySet()) {
			idx.writeLong(key);
			idx.writeInt(bin.size());
			idx.writeByte(positions.get(key).size());
			for (Move m : positions.get(key).keySet()) {
				bin.writeByte(m.orow);
				bin.writeByte(m.ocol);
				bin.writeByte(m.drow);
				bin.writeByte(m.dcol);
				bin.writeByte(pieces.indexOf(m.piece));
				bin.writeByte(pieces.indexOf(m.capture));
				// A move without promotion has ' ', which the book stores as '.'
				bin.writeByte(m.promote ? pieces.indexOf(m.promotion) : 12);
				bin.writeBoolean(m.enpassant);
				bin.writeBoolean(m.promote);
				bin.writeBoolean(m.castle);
				bin.writeInt(positions.get(key).get(m));
			}
		}
		idx.close();
		bin.close();
	}

	// The legal move with these origin and destination squares, as in "e2e4"
	private static Move findMove(Chessboard cb, String coords) {
		int ocol = coords.charAt(0) - 'a' + 2, orow = coords.charAt(1) - '1' + 2;
		int dcol = coords.charAt(2) - 'a' + 2, drow = coords.charAt(3) - '1' + 2;
		Vector moves = cb.legalMoves();
		for (int i = 0; i < moves.size(); i++) {
			Move m = (Move) moves.elementAt(i);
			if (m.orow == orow && m.ocol == ocol && m.drow == drow && m.dcol == dcol)
				return m;
		}
		throw new IllegalArgumentException("not a legal move: " + coords);
	}
}
