import java.util.Arrays;
import java.util.Random;

/**
 * Hash table of HashValue entries found by their 64-bit Zobrist key. Entries that fall in the
 * same bucket of data are chained through HashValue.next.
 */
public final class Hashtable64 {
	public HashValue[] data;
	/**
	 * One random number per piece letter and square (row*12+col), and one for white to move. The
	 * seed is fixed, so the keys are the same in every run; the book files depend on it.
	 */
	private static final long[][] pieceKeys = new long[128][144];
	private static final long whiteKey;

	static {
		Random random = new Random(107L);
		for (char piece : "prnbqkPRNBQK".toCharArray())
			for (int square = 0; square < 144; square++)
				pieceKeys[piece][square] = random.nextLong();
		whiteKey = random.nextLong();
	}

	public Hashtable64(int size) {
		data = new HashValue[size];
	}

	private int bucket(long key) {
		return (int) ((key >>> 1) % data.length);
	}

	public final HashValue get(long key) {
		for (HashValue value = data[bucket(key)]; value != null; value = value.next)
			if (value.key == key)
				return value;
		return null;
	}

	public final boolean containsKey(long key) {
		return get(key) != null;
	}

	public final void put(long key, HashValue value) {
		int i = bucket(key);
		value.key = key;
		value.next = data[i];
		data[i] = value;
	}

	public final void clear() {
		Arrays.fill(data, null);
	}

	// Full key of the pieces on the board and the side to move
	public static long hashKey(Chessboard cb, boolean wturn) {
		long key = wturn ? whiteKey : 0;
		for (int row = 2; row < 10; row++)
			for (int col = 2; col < 10; col++)
				if (cb.board[row][col] != '.')
					key ^= pieceKeys[cb.board[row][col]][row * 12 + col];
		return key;
	}

	/**
	 * Key after move, from the key before it. The move is already on the board and wturn is the
	 * side now to move, so the side key always flips.
	 */
	public static long hashKey(Chessboard cb, boolean wturn, Move move, long previousKey) {
		long key = previousKey ^ whiteKey ^ pieceKeys[move.piece][move.orow * 12 + move.ocol]
				^ pieceKeys[move.promote ? move.promotion : move.piece][move.drow * 12 + move.dcol];
		// The pawn taken en passant stands beside the destination, on the origin row.
		if (move.enpassant)
			key ^= pieceKeys[move.capture][move.orow * 12 + move.dcol];
		else if (move.capture != '.')
			key ^= pieceKeys[move.capture][move.drow * 12 + move.dcol];
		if (move.castle) {
			char rook = move.piece == 'k' ? 'r' : 'R';
			int from = move.dcol == 4 ? 2 : 9, to = move.dcol == 4 ? 5 : 7;
			key ^= pieceKeys[rook][move.drow * 12 + from] ^ pieceKeys[rook][move.drow * 12 + to];
		}
		return key;
	}
}
