import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Board state plus per-position history. Every move-indexed array (threats, hashKey, ep_file) is
 * sized 400 and indexed by movenr, so movenr must stay below 400.
 */
public final class Chessboard {
    /**
     * 12x12 grid with a two-cell '+' border around the 8x8 playing area at rows/cols 2..9. The
     * border lets knight offsets of +-2 and ray walks stop on '+' without bounds checks. Lowercase
     * letters are white, uppercase black, '.' is an empty square.
     */
    public char[][] board;// Chessboard array
    public int[][] bthreats;// Black # of threats matrix
    public int[][] wthreats;// White # of threats matrix
    /**
     * One threat matrix per position, indexed by movenr. wthreats/bthreats are not copies: they
     * always alias oldwthreats[movenr]/oldbthreats[movenr], which lets undoMove restore threats by
     * re-pointing instead of recomputing. Slot 0 is never used.
     */
    public int[][][] oldwthreats;// Changes: [movenr][rows][collums]
	public int[][][] oldbthreats;// Changes: [movenr][rows][collums]
	/**
	 * Lookup by castle-rights bitmask. doMove builds the index as wsc | wlc<<1 | bsc<<2 |
	 * blc<<3, so the order of this table must match that encoding. Index 15 means all four rights
	 * are still open.
	 */
	private CastleStatus[] cStats = {
			new CastleStatus(0, 0, 0, 0, 0),
			new CastleStatus(1, 0, 0, 0, 1),
			new CastleStatus(0, 1, 0, 0, 2),
			new CastleStatus(1, 1, 0, 0, 3),
			new CastleStatus(0, 0, 1, 0, 4),
			new CastleStatus(1, 0, 1, 0, 5),
			new CastleStatus(0, 1, 1, 0, 6),
			new CastleStatus(1, 1, 1, 0, 7),
			new CastleStatus(0, 0, 0, 1, 8),
			new CastleStatus(1, 0, 0, 1, 9),
			new CastleStatus(0, 1, 0, 1, 10),
			new CastleStatus(1, 1, 0, 1, 11),
			new CastleStatus(0, 0, 1, 1, 12),
			new CastleStatus(1, 0, 1, 1, 13),
			new CastleStatus(0, 1, 1, 1, 14),
			new CastleStatus(1, 1, 1, 1, 15)};
	private MoveTable movetable;
	public boolean wturn;// White's turn
	public boolean wcastleshort;// Can white still castle short?
	public boolean wcastlelong;// Can white still castle long?
	public boolean bcastleshort;// Can black still castle short?
	public boolean bcastlelong;// Can black still castle long?
	/*
	 * Flag for hash key calculation.
	 * Will be false in certain situations, like 
	 * when computer does temporary moves
	 */
    public boolean hash = true; 
    /**
     * Starts at 1, so the start position uses slot 1 of the threat arrays and slot 0 of hashKey.
     */
    public int movenr;// Int with movenr
    public int wkingrow = 2;// White king's row
    public int wkingcol = 6;// White king's collum
	public int bkingrow = 9;// Black king's row
	public int bkingcol = 6;// Black king's collum
    public int movecount = 0;
	/**
	 * Raw list of Move objects, one per played half-move, in play order. undoMove pops from the
	 * end.
	 */
	public ArrayList movelist = new ArrayList(); // List of all moves
	/**
	 * Always holds one entry more than movelist: the initial rights plus one entry after each
	 * move. undoMove reads the second-to-last entry before dropping the last.
	 */
	public ArrayList castleStatus = new ArrayList();//List with updates to castle status
	// Hash Key array for Zobrist hashing and possible en-passant ->
	public long[] hashKey = new long[400];
	public float whiteMaterial;
	public float blackMaterial;
	/**
	 * ep_file[movenr] holds the origin column (2..9) of a double pawn step just played, or 0 for
	 * none. 0 cannot clash because it is outside the playing columns.
	 */
	public int[] ep_file = new int[400];
	
	public Chessboard() {
		// Indices 0,1 and 10,11 in each dimension form the '+' border.
		board = new char[12][12];
		movetable = new MoveTable();
		oldwthreats = new int[400][12][12];
		oldbthreats = new int[400][12][12];
		// Both point at slot 1 because movenr is 1 at the start; findThreats re-points them to the
		// same slot.
		wthreats = oldwthreats[1];
		bthreats = oldbthreats[1];
				
				
		// Empty the whole board
		for (int row = 0; row < 12; row++)
			for (int col = 0; col < 12; col++)
				board[row][col] = '+';

		// Pawns
		for (int i = 0; i < 8; i++) {
			// White pawns sit on row 3 and move toward higher rows; black pawns sit on row 8 and
			// move toward lower rows.
			board[3][i + 2] = 'p';
			board[8][i + 2] = 'P';
		}
		board[2][9] = board[2][2] = 'r';// Rooks
		board[9][9] = board[9][2] = 'R';
		board[2][8] = board[2][3] = 'n';// Knights
		board[9][8] = board[9][3] = 'N';
		board[2][7] = board[2][4] = 'b';// Bishops
		board[9][7] = board[9][4] = 'B';
		board[2][5] = 'q';// Queen
		board[9][5] = 'Q';
		board[2][6] = 'k';// King
		board[9][6] = 'K';

		// Empty the middle of the chessboard to start with
		for (int j = 4; j < 8; j++)
			for (int i = 2; i < 10; i++)
				board[j][i] = '.';

		// General settings
		wturn = true;
		bcastleshort = true;
		bcastlelong = true;
		wcastleshort = true;
		wcastlelong = true;
		// movenr must be 1 before findThreats runs, since findThreats writes into slot movenr.
		movenr = 1;

		

		// Generate threats matrix
		findThreats(0);

		// Set all castle status to true:
		castleStatus.add(cStats[15]);
						
		// Hashkey
		hashKey[0] = Hashtable64.hashKey(this, wturn);
		// No en-passant available
		ep_file[0] = 0;

		// Material		
		whiteMaterial = 0;
		blackMaterial = 0;
		// Kings count 0 in pieceVal, so material is the sum of the other pieces only.
		for (int row = 2; row < 10; row++){
			for (int col = 2; col < 10; col++){
				if (isWhitePiece(board[row][col]))
					whiteMaterial += pieceVal(board[row][col]);
				else if (isBlackPiece(board[row][col]))
					blackMaterial += pieceVal(board[row][col]);
			}
		}
	}
	
	public final String toString() {
		String displayboard = "";
		// Prints row 9 first, labelled row-1 = 8, so black (uppercase) is at the top and white at
		// the bottom.
		for (int row = 9; row >= 2; row--) {
			displayboard = displayboard + '\n' + (row-1) + ' ';
			for (int col = 2; col < 10; col++){
				displayboard = displayboard + ' ' + board[row][col];
			}
		}
		return displayboard += '\n';
	}
		
	//---------------------------------------------------------------------------------------------
	// Checks to see if you are in check after a certain move	
	// True = YOU are in check
	//---------------------------------------------------------------------------------------------
	private boolean checkAfterMoveOld(Move move) {
		// Turn hash off so that the trial doMove does not overwrite hashKey. Afterwards hash is
		// set to true whatever it held before the call.
		hash = false;
		doMove(move);
		boolean result = false;
		// doMove has flipped wturn, so here wturn names the side that did NOT move. A threat on
		// the mover's own king makes the move illegal. A threat on the other king only marks the
		// move as giving check.
		if (wturn){// White's turn
			if (wthreats[bkingrow][bkingcol] > 0) result = true;// Real check, return TRUE		
			else if (bthreats[wkingrow][wkingcol] > 0) move.setCheck();// Black is in check, mark as check
			else move.check = false;// No check can occur
		} else {// Black's turn
			if (bthreats[wkingrow][wkingcol] > 0) result = true;// Real check, return TRUE		
			else if (wthreats[bkingrow][bkingcol] > 0) move.setCheck();// White is in check, mark as check
			else move.check = false;// No check can occur
		}
		// undoMove also pops the movelist and castleStatus entries that the trial doMove pushed.
		undoMove();
		hash = true;
		return result;
	}

	
	/**
	 * Returns true if the side to move would leave its own king attacked. It does not redo
	 * threats. Instead it edits the board temporarily and scans the eight slider rays from the
	 * king square. This is enough when the mover is not in check, because a non-king move can then
	 * only uncover a bishop, rook or queen line.
	 */
	private boolean checkAfterMove(Move move){
		int row, col;
		if (wturn){
			row = wkingrow;
			col = wkingcol;			
		} else {
			row = bkingrow;
			col = bkingcol;	
		}
		// The threat matrices were built with the king still on its origin. That square blocks a
		// slider ray, so squares behind the king on that ray read 0. The ray scan below, from the
		// destination square, catches that case.
		if (move.piece == 'k'){// Is it a king move?
			if (bthreats[move.drow][move.dcol] > 0) return true; else{// In check if next king position is threatened by enemy
				row = move.drow;
				col = move.dcol;
			}			
		} else if (move.piece == 'K'){
			if (wthreats[move.drow][move.dcol] > 0) return true; else{// In check if next king position is threatened by enemy
				row = move.drow;
				col = move.dcol;
			}
		} else if (isCheck()){// Not king move and we were in check before, use old algorithm 
			return checkAfterMoveOld(move);			
		}
		
		// Every return path after this point must call unTryMove, or the board keeps the trial
		// position.
		tryMove(move);
		if (wturn){// Is White in check?
			if (isThreatenedByBQ(row, col, 1, 1)){
				unTryMove(move);
				return true;
			}
			if (isThreatenedByBQ(row, col, 1, -1)){
				unTryMove(move);
				return true;
			}
			if (isThreatenedByBQ(row, col, -1, 1)){
				unTryMove(move);
				return true;
			}
			if (isThreatenedByBQ(row, col, -1, -1)){
				unTryMove(move);
				return true;
			}
			
			if (isThreatenedByRQ(row, col, 0, 1)){
				unTryMove(move);
				return true;
			}
			if (isThreatenedByRQ(row, col, 0, -1)){
				unTryMove(move);
				return true;
			}
			if (isThreatenedByRQ(row, col, 1, 0)){
				unTryMove(move);
				return true;
			}
			if (isThreatenedByRQ(row, col, -1, 0)){
				unTryMove(move);
				return true;
			}
		} else {// Is Black in check?
			if (isThreatenedBybq(row, col, 1, 1)){
				unTryMove(move);
				return true;
			}
			if (isThreatenedBybq(row, col, 1, -1)){
				unTryMove(move);
				return true;
			}
			if (isThreatenedBybq(row, col, -1, 1)){
				unTryMove(move);
				return true;
			}
			if (isThreatenedBybq(row, col, -1, -1)){
				unTryMove(move);
				return true;
			}
			
			if (isThreatenedByrq(row, col, 0, 1)){
				unTryMove(move);
				return true;
			}
			if (isThreatenedByrq(row, col, 0, -1)){
				unTryMove(move);
				return true;
			}
			if (isThreatenedByrq(row, col, 1, 0)){
				unTryMove(move);
				return true;
			}
			if (isThreatenedByrq(row, col, -1, 0)){
				unTryMove(move);
				return true;
			}
		}
		
		unTryMove(move);		
		return false;
	}

	/**
	 * Changes only the board. Threats, king fields, castle rights, movenr and wturn stay as they
	 * are. Must be paired with unTryMove on the same move.
	 */
	private void tryMove(Move move){
		if (!move.promote && !move.castle && !move.enpassant){
			// No promotion, castling ar en-passant move
			board[move.orow][move.ocol] = '.';
			board[move.drow][move.dcol] = move.piece;
		} else {// Special move
			if (move.castle){// Move is castle
				board[move.orow][move.ocol] = '.';
				board[move.drow][move.dcol] = move.piece;
				// Castling is identified by destination column: 4 is long (rook 2 to 5), anything
				// else is short (rook 9 to 7).
				if (move.dcol == 4){// Long castle
					board[move.drow][5] = wturn ? 'r' : 'R';
					board[move.drow][2] = '.';
				} else {// Short castle
					board[move.drow][7] = wturn ? 'r' : 'R';
					board[move.drow][9] = '.';
				}
			} else if (move.promote){// Move is promotion
				board[move.orow][move.ocol] = '.';
				board[move.drow][move.dcol] = move.promotion;
			} else {// Move is en passant
				board[move.orow][move.ocol] = '.';
				board[move.drow][move.dcol] = move.piece;
				board[move.orow][move.dcol] = '.'; // Remove enemy pawn
			}
		}
		
	}
	

	/**
	 * The turn is flipped and then flipped back, so on exit wturn is unchanged. Inside, the
	 * flipped value makes wturn ? 'R' : 'r' yield the mover's rook, the same one that tryMove
	 * placed.
	 */
	private void unTryMove(Move move){
		wturn = !wturn;// Change turn
		// Promotion needs no separate branch. Writing move.piece (the pawn) back on the origin and
		// the capture on the destination undoes it.
		if (!move.castle && !move.enpassant){
			board[move.orow][move.ocol] = move.piece;
			board[move.drow][move.dcol] = move.capture;
		} else {// Special move
			if (move.castle){// Move was castle
				board[move.orow][move.ocol] = move.piece;
				board[move.drow][move.dcol] = '.';
				if (move.dcol == 4){// Long castle
					board[move.drow][2] = wturn ? 'R' : 'r';
					board[move.drow][5] = '.';
				} else {// Short castle
					board[move.drow][9] = wturn ? 'R' : 'r';
					board[move.drow][7] = '.';
				}
			} else {// Move was en passant
				board[move.orow][move.ocol] = move.piece;
				board[move.drow][move.dcol] = '.';
				board[move.orow][move.dcol] = move.capture;// Put enemy pawn on board
			}
		}
		wturn = !wturn;// Change turn
		
	}

	
	//Find enemies: Bishops And Queens
	private boolean isThreatenedByBQ(int row, int col, int i, int j) {
		// Walks from the square next to (row, col) in step (i, j). The first non-empty square
		// decides: a black bishop or queen means attacked, anything else blocks. Reaching '+'
		// means not attacked.
		int collum = col + j;
		row = row + i;
		while(board[row][collum] != '+'){
			if (board[row][collum] == 'B' || board[row][collum] == 'Q')
				return true;
			else if (board[row][collum] != '.')
				return false;

			collum += j;
			row += i;
		}
		return false;
	}
	// Find enemies: bishops and queens
	private boolean isThreatenedBybq(int row, int col, int i, int j) {
		int collum = col + j;
		row = row + i;
		while(board[row][collum] != '+'){
			if (board[row][collum] == 'b' || board[row][collum] == 'q')
				return true;
			else if (board[row][collum] != '.')
				return false;

			collum += j;
			row += i;
		}
		return false;
	}
	
	/**
	 * Same walk as isThreatenedByBQ but for black rooks and queens, for use with orthogonal steps.
	 */
	private boolean isThreatenedByRQ(int row, int col, int i, int j) {
		int collum = col + j;
		row = row + i;
		while(board[row][collum] != '+'){
			if (board[row][collum] == 'R' || board[row][collum] == 'Q')
				return true;
			else if (board[row][collum] != '.')
				return false;

			collum += j;
			row += i;
		}
		return false;
	}

	// Find enemies: rooks and queens
	private boolean isThreatenedByrq(int row, int col, int i, int j) {
		int collum = col + j;
		row = row + i;
		while(board[row][collum] != '+'){
			if (board[row][collum] == 'r' || board[row][collum] == 'q')
				return true;
			else if (board[row][collum] != '.')
				return false;

			collum += j;
			row += i;
		}
		return false;
	}


	// Execute a move, place a piece in a new position and delete old position
	public final void doMove(Move move) {
		// 0 recomputes both colours. 1 recomputes only white and copies black from the previous
		// slot; 2 does the reverse. A reduced mode is only allowed for a quiet non-castle move
		// whose origin and destination are both unattacked by the opponent. Any opponent ray
		// through either square would have counted it (rays include the first occupied square). So
		// vacating or filling those squares cannot change the opponent's rays.
		int mode = 0;// Threat recalculation mode passed to findThreats
		// Captures change the opponent's pieces and castling moves two pieces, so both force a
		// full recompute. En passant records the taken pawn in capture (undoMove puts it back from
		// there), so it also gets mode 0.
		if (move.capture == '.' && !move.castle){
			if (wturn){
				if (bthreats[move.orow][move.ocol] == 0 && bthreats[move.drow][move.dcol] == 0)
					mode = 1;
			} else {
				if (wthreats[move.orow][move.ocol] == 0 && wthreats[move.drow][move.dcol] == 0)
					mode = 2;
			}
		}
		
		// No promotion, castling ar en-passant move
		if (!move.promote && !move.castle && !move.enpassant){
			// The board must be final before findThreats runs below.
			board[move.orow][move.ocol] = '.';
			board[move.drow][move.dcol] = move.piece;
		} else {// Special move
			if (move.castle){// Move is castle
				board[move.orow][move.ocol] = '.';// Remove old piece
				board[move.drow][move.dcol] = move.piece;// Put new piece
				// wturn is still the mover here, so wturn ? 'r' : 'R' picks the mover's rook.
				if (move.dcol == 4){// Long castle
					board[move.drow][5] = wturn ? 'r' : 'R';
					board[move.drow][2] = '.';
				} else {// Short castle
					board[move.drow][7] = wturn ? 'r' : 'R';
					board[move.drow][9] = '.';
				}
			} else if (move.promote){// Move is promotion
				board[move.orow][move.ocol] = '.';// Remove old piece
				board[move.drow][move.dcol] = move.promotion;// Put new piece
			} else {// Move is en passant
				board[move.orow][move.ocol] = '.';// Remove old piece
				board[move.drow][move.dcol] = move.piece;// Put new piece
				board[move.orow][move.dcol] = '.'; // Remove enemy pawn
			}
		}
		
		// UPDATE CASTLE STATUS
		CastleStatus oldCastle = (CastleStatus)castleStatus.get(castleStatus.size()-1);		
		// A right is lost when that side's king moves, when the rook leaves its corner, or when a
		// rook is captured on that corner. Corners: white (2,9) short and (2,2) long; black (9,9)
		// short and (9,2) long. The oldCastle guard only skips rights that are already gone.
		if (oldCastle.wsc == 1 && ((move.piece == 'k') || (move.piece == 'r' && move.ocol == 9 && move.orow == 2) || (move.capture == 'r' && move.drow == 2 && move.dcol == 9)))
			wcastleshort = false;
		if (oldCastle.wlc == 1 && ((move.piece == 'k') || (move.piece == 'r' && move.ocol == 2 && move.orow == 2) || (move.capture == 'r' && move.drow == 2 && move.dcol == 2)))
			wcastlelong = false;
		if (oldCastle.bsc == 1 && ((move.piece == 'K') || (move.piece == 'R' && move.ocol == 9 && move.orow == 9) || (move.capture == 'R' && move.drow == 9 && move.dcol == 9)))
			bcastleshort = false;
		if (oldCastle.blc == 1 && ((move.piece == 'K') || (move.piece == 'R' && move.ocol == 2 && move.orow == 9) || (move.capture == 'R' && move.drow == 9 && move.dcol == 2)))
			bcastlelong = false;		
		// Push the new rights even if unchanged, so castleStatus stays one entry longer than
		// movelist.
		castleStatus.add(cStats[(wcastleshort ? 1 : 0) | (wcastlelong ? 1 : 0) << 1 | (bcastleshort ? 1 : 0) << 2 | (bcastlelong ? 1 : 0) << 3]);
				
		// Update King positions
		if (move.piece == 'k') {
			wkingrow = move.drow;
			wkingcol = move.dcol;
		}
		if (move.piece == 'K') {
			bkingrow = move.drow;
			bkingcol = move.dcol;
		}
		
		wturn = !wturn;// Change turn's
		// movenr must advance before findThreats, ep_file and the hash key are written, since all
		// three index by the new movenr. findThreats also copies from slot movenr-1 in reduced
		// modes. hashKey[movenr-1] is derived from hashKey[movenr-2], the key before this move.
		// When hash is false the slot keeps whatever it held.
		movenr += 1;// Increment number of moves
		
		movelist.add(move); // Put move in list
		findThreats(mode);

		// Set possible en-passant file
		if (move.piece == 'p' && move.drow-move.orow == 2)
			ep_file[movenr] = move.ocol;
		else if (move.piece == 'P' && move.orow-move.drow == 2)
			ep_file[movenr] = move.ocol;
		else ep_file[movenr] = 0;
		
		//For the computer, no updates are wanted
		if (hash) hashKey[movenr-1] = Hashtable64.hashKey(this, wturn, move, hashKey[movenr-2]);
			
		// Material is adjusted last and reversed in undoMove with dir -1.
		updateMaterial(move, 1);
	}
	
	// Undo a move, not simply place a piece in its old position and
	// recalculate threats since threats have been saved for each move
	public final void undoMove() {
		
		// Reverses doMove in the opposite order of effects. ep_file and hashKey slots are left as
		// they are and are overwritten by the next doMove.
		Move move = (Move) movelist.remove(movelist.size() - 1);// Get last move, remove
		// The entry before the last one holds the rights that applied before the undone move.
		CastleStatus c = (CastleStatus)castleStatus.get(castleStatus.size()-2);
		wcastleshort = c.wsc == 1;
		wcastlelong = c.wlc == 1;
		bcastleshort = c.bsc == 1;
		bcastlelong = c.blc == 1;
		castleStatus.remove(castleStatus.size()-1);
		
		if (move.piece == 'k') {// Any kings have been moved?
			wkingrow = move.orow;
			wkingcol = move.ocol;
		}
		if (move.piece == 'K') {
			bkingrow = move.orow;
			bkingcol = move.ocol;
		}
		
		// Promotion falls into this general branch. Writing back move.piece restores the pawn.
		if (!move.castle && !move.enpassant){
			board[move.orow][move.ocol] = move.piece;
			board[move.drow][move.dcol] = move.capture;
		} else {// Special move
			if (move.castle){// Move was castle
				board[move.orow][move.ocol] = move.piece;
				board[move.drow][move.dcol] = '.';
				if (move.dcol == 4){// Long castle
					// wturn has not been flipped back yet, so it names the side that did NOT
					// castle. wturn ? 'R' : 'r' therefore restores the castler's rook.
					board[move.drow][2] = wturn ? 'R' : 'r';
					board[move.drow][5] = '.';
				} else {// Short castle
					board[move.drow][9] = wturn ? 'R' : 'r';
					board[move.drow][7] = '.';
				}
			} else {// Move was en passant
				board[move.orow][move.ocol] = move.piece;
				board[move.drow][move.dcol] = '.';
				board[move.orow][move.dcol] = move.capture;// Put enemy pawn on board
			}
		}
		wturn = !wturn;// Change turn
		// The threat slot for this movenr still holds the matrices computed when this position was
		// first reached, so re-pointing is enough.
		movenr -= 1;
		// Old threats are saved, get old threats directly -> no huge calculations
		wthreats = oldwthreats[movenr];
		// Valid only because slot movenr was not overwritten since this position was reached.
		// Every later doMove writes slot movenr+1 or higher.
		bthreats = oldbthreats[movenr];		
		
		updateMaterial(move, -1);
	}
	
	/**
	 * dir is +1 when applying a move and -1 when undoing it. Only captures and promotions change
	 * material. Example: a white pawn promoting to a queen while capturing a rook gives
	 * whiteMaterial +8 and blackMaterial -5.
	 */
	private void updateMaterial(Move move, int dir){
		if (move.capture == '.' && !move.promote) return;
		if (isWhitePiece(move.piece)){// White moved
			if (move.promote) whiteMaterial += dir * (pieceVal(move.promotion) - pieceVal(move.piece));
			if (move.capture != '.') blackMaterial -= dir * pieceVal(move.capture);
		} else {// Black moved
			if (move.promote) blackMaterial += dir * (pieceVal(move.promotion) - pieceVal(move.piece));
			if (move.capture != '.') whiteMaterial -= dir * pieceVal(move.capture);
		}
	}
	
	/**
	 * Case-insensitive. Kings and any other character count 0.
	 */
	private static float pieceVal(char piece){
		float f = 0;
		piece = Character.toUpperCase(piece);
		switch (piece){
			case 'P': f = 1; break;
			case 'B': f = 3; break;
			case 'N': f = 3; break;
			case 'R': f = 5; break;
			case 'Q': f = 9; break;
		}
		return f;
	}
	
	// Create a vector object with all legal moves in the current position
	public final Vector legalMoves(){
		// Generates all pseudo-legal moves first, then drops those that leave the own king
		// attacked.
		Vector moves = new Vector();
		// Only the previous half-move can enable en passant. It counts only if that move was an
		// opponent pawn double step landing beside one of our pawns.
		if (movenr>2){//Possible en passant move?
			Move move = (Move)movelist.get(movelist.size()-1);	
			if (wturn){// White's turn?	
				// A black double step goes from row 8 to 6, and a white one from row 3 to 5.
				if (move.drow == 6 && move.orow == 8 && move.piece == 'P'){// Black pawn advanced two moves			
					if (board[move.drow][move.dcol-1] == 'p')
						moves.add(movetable.getEnPassant(wturn, move.dcol-1, move.dcol));
					if (board[move.drow][move.dcol+1] == 'p')
						moves.add(movetable.getEnPassant(wturn, move.dcol+1, move.dcol));
				}
			} else {// Black's turn
				if (move.drow == 5 && move.orow == 3 && move.piece == 'p'){// White pawn advanced two moves			
					if (board[move.drow][move.dcol-1] == 'P')
						moves.add(movetable.getEnPassant(wturn, move.dcol-1, move.dcol));
					if (board[move.drow][move.dcol+1] == 'P')
						moves.add(movetable.getEnPassant(wturn, move.dcol+1, move.dcol));
				}			
			}			
		}
		
		// CASTLE MOVES
		if (wcastleshort && wturn)
			if (board[2][7] == '.' && board[2][8] == '.')// No pieces in between
				if (bthreats[2][6] == 0 && bthreats[2][7] == 0 && bthreats[2][8] == 0)// No threats				
					if (board[2][6] == 'k')// King located on e1 (2,6)
						moves.add(movetable.getCastle(true, true));
		// Long castling needs cols 3..5 empty, but only cols 6, 5 and 4 (king path) unattacked.
		if (wcastlelong && wturn)
			if (board[2][3] == '.' && board[2][4] == '.' && board[2][5] == '.')// No pieces in between
				if (bthreats[2][6] == 0 && bthreats[2][5] == 0 && bthreats[2][4] == 0)// No threats				
					if (board[2][6] == 'k')// King located on e1 (2,6)
						moves.add(movetable.getCastle(true, false));

		if (bcastleshort && !wturn)
			if (board[9][7] == '.' && board[9][8] == '.')// No pieces in between
				if (wthreats[9][6] == 0 && wthreats[9][7] == 0 && wthreats[9][8] == 0)// No threats				
					if (board[9][6] == 'K')// King located on e8 (9,6)
						moves.add(movetable.getCastle(false, true));
		if (bcastlelong && !wturn)
			if (board[9][3] == '.' && board[9][4] == '.' && board[9][5] == '.')// No pieces in between
				if (wthreats[9][6] == 0 && wthreats[9][5] == 0 && wthreats[9][4] == 0)// No threats				
					if (board[9][6] == 'K')// King located on e8 (9,6)
						moves.add(movetable.getCastle(false, false));
		for (int row = 2; row < 10; row++){
			for (int col = 2; col < 10; col++){
				char piece = board[row][col];
				// '.' and '+' read as not white. On black's turn they enter the switch but match
				// no case.
				if (isWhitePiece(piece) == wturn){// White or black turn and piece
					switch (piece) {
						case 'P':// BLACK pawns
							// A black pawn on row 3 promotes on its next step to row 2.
							if (row > 3){// Pawns NOT on last rank
								// One step
								if (board[row - 1][col] == '.') {
									moves.add(movetable.getPawnMove(row, col, row - 1, col, 'P', '.', '.'));
									// Two steps
									if (row == 8 && board[row - 2][col] == '.')
										moves.add(movetable.getPawnMove(row, col, row - 2, col, 'P', '.', '.'));
								}
								// left capture moves
								if (isWhitePiece(board[row-1][col-1]))
									moves.add(movetable.getPawnMove(row, col, row-1, col-1, 'P', board[row-1][col-1], '.'));
								
								// right capture moves
								if (isWhitePiece(board[row-1][col+1]))
									moves.add(movetable.getPawnMove(row, col, row-1, col+1, 'P', board[row-1][col+1], '.'));
							} else {// Pawns on last rank
								if (board[row-1][col] == '.'){//One step to promotion
									moves.add(movetable.getPawnMove(row, col, row-1, col, 'P', '.', 'Q'));
									moves.add(movetable.getPawnMove(row, col, row-1, col, 'P', '.', 'R'));
									moves.add(movetable.getPawnMove(row, col, row-1, col, 'P', '.', 'N'));
									moves.add(movetable.getPawnMove(row, col, row-1, col, 'P', '.', 'B'));
								}
								// left capture moves with promotion
								if (isWhitePiece(board[row-1][col-1])){
									moves.add(movetable.getPawnMove(row, col, row-1, col-1,
											'P', board[row-1][col-1], 'Q'));
									moves.add(movetable.getPawnMove(row, col, row-1, col-1,
											'P', board[row-1][col-1], 'R'));
									moves.add(movetable.getPawnMove(row, col, row-1, col-1,
											'P', board[row-1][col-1], 'N'));
									moves.add(movetable.getPawnMove(row, col, row-1, col-1,
											'P', board[row-1][col-1], 'B'));
								}
								// right capture moves with promotion
								if (isWhitePiece(board[row-1][col+1])){
									moves.add(movetable.getPawnMove(row, col, row-1, col+1,
											'P', board[row-1][col+1], 'Q'));
									moves.add(movetable.getPawnMove(row, col, row-1, col+1,
											'P', board[row-1][col+1], 'R'));
									moves.add(movetable.getPawnMove(row, col, row-1, col+1,
											'P', board[row-1][col+1], 'N'));
									moves.add(movetable.getPawnMove(row, col, row-1, col+1,
											'P', board[row-1][col+1], 'B'));
								}
							}
							break;
						case 'N': // BLACK knights
						case 'n': // WHITE knights
							checkAdd: {
								int r = row;
								int c = col;	
								if (canMoveTo(r+2, c-1))
									moves.add(movetable.getMove(row, col, r+2, c-1, piece, board[r+2][c-1]));
								if (canMoveTo(r+2, c+1))
									moves.add(movetable.getMove(row, col, r+2, c+1, piece, board[r+2][c+1]));
								if (canMoveTo(r+1, c-2))
									moves.add(movetable.getMove(row, col, r+1, c-2, piece, board[r+1][c-2]));
								if (canMoveTo(r+1, c+2))
									moves.add(movetable.getMove(row, col, r+1, c+2, piece, board[r+1][c+2]));
								if (canMoveTo(r-2, c-1))
									moves.add(movetable.getMove(row, col, r-2, c-1, piece, board[r-2][c-1]));
								if (canMoveTo(r-2, c+1))
									moves.add(movetable.getMove(row, col, r-2, c+1, piece, board[r-2][c+1]));
								if (canMoveTo(r-1, c-2))
									moves.add(movetable.getMove(row, col, r-1, c-2, piece, board[r-1][c-2]));
								if (canMoveTo(r-1, c+2))
									moves.add(movetable.getMove(row, col, r-1, c+2, piece, board[r-1][c+2]));
							} break;
						case 'K':// BLACK king
							
							// r and c are declared under case 'K', but a switch body is one scope.
							// Later cases reuse them after assigning them first.
							int r = row;
							int c = col;
							if (canMoveTo(r+1, c) && (wthreats[r+1][c] == 0))// No threats
								moves.add(movetable.getMove(row, col, r+1, c, piece, board[r+1][c]));
							if (canMoveTo(r+1, c+1) && (wthreats[r+1][c+1] == 0))// No threats
								moves.add(movetable.getMove(row, col, r+1, c+1, piece, board[r+1][c+1]));
							if (canMoveTo(r+1, c-1) && (wthreats[r+1][c-1] == 0))// No threats
								moves.add(movetable.getMove(row, col, r+1, c-1, piece, board[r+1][c-1]));
							if (canMoveTo(r, c+1) && (wthreats[r][c+1] == 0))// No threats
								moves.add(movetable.getMove(row, col, r, c+1, piece, board[r][c+1]));
							if (canMoveTo(r, c-1) && (wthreats[r][c-1] == 0))// No threats
								moves.add(movetable.getMove(row, col, r, c-1, piece, board[r][c-1]));
							if (canMoveTo(r-1, c) && (wthreats[r-1][c] == 0))// No threats
								moves.add(movetable.getMove(row, col, r-1, c, piece, board[r-1][c]));
							if (canMoveTo(r-1, c-1) && (wthreats[r-1][c-1] == 0))// No threats
								moves.add(movetable.getMove(row, col, r-1, c-1, piece, board[r-1][c-1]));
							if (canMoveTo(r-1, c+1) && (wthreats[r-1][c+1] == 0))// No threats
								moves.add(movetable.getMove(row, col, r-1, c+1, piece, board[r-1][c+1]));// Only 1 step!
							
							break;
						case 'b': // WHITE BISHOPS
						case 'B': // BLACK BISHOPS: Bishop forward LEFT until hitting something
							checkAdd: {
							r = row + 1;
							c = col - 1;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								
								if (board[r][c] != '.')
									break;
								r++; c--;
							}
							
							// FORWARD RIGHT
							r = row + 1;
							c = col + 1;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r++; c++;
							}
							
							// BACKWARD LEFT
							r = row - 1;
							c = col - 1;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r--; c--;
							}
							
							// BACKWARD RIGHT
							r = row - 1;
							c = col + 1;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r--; c++;
							}
							
							} break;
						case 'q': // WHITE QUEENS
						case 'Q': // BLACK QUEEN
							checkAdd: {
							// FORWARD
							r = row + 1;
							c = col;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r++;
							}
							
							// BACKWARD
							r = row - 1;
							c = col;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r--; 
							}
							
							// LEFT MOVE
							r = row;
							c = col - 1;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								c--;
							}
							
							// RIGHT MOVE
							r = row;
							c = col + 1;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								c++;
							}
							
							// FORWARD LEFT
							r = row + 1;
							c = col - 1;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r++;
								c--;
							}
							
							// FORWARD RIGHT
							r = row + 1;
							c = col + 1;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r++;
								c++;
							}
							
							// BACKWARD LEFT
							r = row - 1;
							c = col - 1;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r--;
								c--;
							}
							
							// BACKWARD RIGHT
							r = row - 1;
							c = col + 1;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r--;
								c++;
							}
							
							} break;
						case 'r': // WHITE ROOK 
						case 'R': // BLACK ROOKS
							checkAdd:{
							// FORWARD
							r = row + 1; 
							c = col;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r++;
							}
							
							// BACKWARD
							r = row - 1;
							c = col;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r--;
							}
							// LEFT
							r = row; 
							c = col - 1;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								c--;								
							}
							
							// RIGHT
							r = row; 
							c = col + 1;
							while (canMoveTo(r, c)){
								moves.add(movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								c++;
							}
							} break;
						case 'k': // WHITE KING
							r = row;
							c = col;
							if (canMoveTo(r+1, c) && (bthreats[r+1][c] == 0))// No threats
								moves.add(movetable.getMove(row, col, r+1, c, piece, board[r+1][c]));
							if (canMoveTo(r+1, c+1) && (bthreats[r+1][c+1] == 0))// No threats
								moves.add(movetable.getMove(row, col, r+1, c+1, piece, board[r+1][c+1]));
							if (canMoveTo(r+1, c-1) && (bthreats[r+1][c-1] == 0))// No threats
								moves.add(movetable.getMove(row, col, r+1, c-1, piece, board[r+1][c-1]));
							if (canMoveTo(r, c+1) && (bthreats[r][c+1] == 0))// No threats
								moves.add(movetable.getMove(row, col, r, c+1, piece, board[r][c+1]));
							if (canMoveTo(r, c-1) && (bthreats[r][c-1] == 0))// No threats
								moves.add(movetable.getMove(row, col, r, c-1, piece, board[r][c-1]));
							if (canMoveTo(r-1, c) && (bthreats[r-1][c] == 0))// No threats
								moves.add(movetable.getMove(row, col, r-1, c, piece, board[r-1][c]));								
							if (canMoveTo(r-1, c-1) && (bthreats[r-1][c-1] == 0))// No threats
								moves.add(movetable.getMove(row, col, r-1, c-1, piece, board[r-1][c-1]));
							if (canMoveTo(r-1, c+1) && (bthreats[r-1][c+1] == 0))// No threats
								moves.add(movetable.getMove(row, col, r-1, c+1, piece, board[r-1][c+1]));								
							break;
						case 'p': // WHITE pawns							
							// A white pawn on row 8 promotes on its next step to row 9.
							if (row < 8){// Pawn NOT on last rank
								// One step
								if (board[row + 1][col] == '.') {
									moves.add(movetable.getPawnMove(row, col, row + 1, col, 'p', '.', '.'));
									// Two steps
									if (row == 3 && board[row + 2][col] == '.')
										moves.add(movetable.getPawnMove(row, col, row + 2, col, 'p', '.', '.'));
								}
								
								// left capture moves
								if (isBlackPiece(board[row+1][col-1]))
									moves.add(movetable.getPawnMove(row, col, row+1, col-1, 'p', board[row+1][col-1], '.'));
								
								// right capture moves
								if (isBlackPiece(board[row+1][col+1]))
									moves.add(movetable.getPawnMove(row, col, row+1, col+1, 'p', board[row+1][col+1], '.'));
							} else {// Pawn ON last rank
								if (board[row+1][col] == '.'){//One step to promotion
									moves.add(movetable.getPawnMove(row, col, row+1, col, 'p', '.', 'q'));
									moves.add(movetable.getPawnMove(row, col, row+1, col, 'p', '.', 'r'));
									moves.add(movetable.getPawnMove(row, col, row+1, col, 'p', '.', 'n'));
									moves.add(movetable.getPawnMove(row, col, row+1, col, 'p', '.', 'b'));
								}
								// left capture moves with promotion
								if (isBlackPiece(board[row+1][col-1])){
									moves.add(movetable.getPawnMove(row, col, row+1, col-1,
											'p', board[row+1][col-1], 'q'));
									moves.add(movetable.getPawnMove(row, col, row+1, col-1,
											'p', board[row+1][col-1], 'r'));
									moves.add(movetable.getPawnMove(row, col, row+1, col-1,
											'p', board[row+1][col-1], 'n'));
									moves.add(movetable.getPawnMove(row, col, row+1, col-1,
											'p', board[row+1][col-1], 'b'));
								}
								// right capture moves with promotion
								if (isBlackPiece(board[row+1][col+1])){
									moves.add(movetable.getPawnMove(row, col, row+1, col+1,
											'p', board[row+1][col+1], 'q'));
									moves.add(movetable.getPawnMove(row, col, row+1, col+1,
											'p', board[row+1][col+1], 'r'));
									moves.add(movetable.getPawnMove(row, col, row+1, col+1,
											'p', board[row+1][col+1], 'n'));
									moves.add(movetable.getPawnMove(row, col, row+1, col+1,
											'p', board[row+1][col+1], 'b'));
								}
							}
							break;
					}// SWITCH END
				}// White or BLACK turn and PIECE END
			}// COLLUM LOOP END
		}// ROW LOOP END
		
		// REMOVE ILLEGAL MOVES
		// self-check, possible pin or out of check
		
		if (moves.size() > 0){// MOVES size
			// Iterate from the end so that removeElementAt does not shift entries not yet visited.
			for (int i = moves.size() - 1; i >= 0; i--){
				// The cheap filter runs first. The costlier checkAfterMove runs only when it says
				// the move might expose the king.
				if (potentialCheckAfterMove((Move)moves.elementAt(i)) && checkAfterMove((Move)moves.elementAt(i))){
					moves.removeElementAt(i);// Remove move
				}						
			}// FOR I LOOP
		}// MOVES SIZE END
		
		return moves;
	}
		
	/**
	 * Cheap pre-filter for checkAfterMove. False means the move cannot leave the mover's king
	 * attacked. True means a full check is needed.
	 */
	private boolean potentialCheckAfterMove(Move move){
		if (move == null){
			for (int i = 0; i < movelist.size(); i++)
				System.out.println(movelist.get(i));
			System.out.println(toString());
		}		
		
		// If either king is currently attacked, always do the full check.
		if (wthreats[bkingrow][bkingcol] > 0 || bthreats[wkingrow][wkingcol] > 0)
			return true;
		// Only a piece standing on a square the opponent attacks can be pinned, since the pinning
		// ray counts the first piece it meets. En passant also qualifies because it removes a
		// second pawn from the king's row.
		if (wturn){			
			// Only the following pieces can risk moving to a new attacking position:
			if (move.enpassant || bthreats[move.orow][move.ocol] > 0){ // Piece threatened on its original position				
				if (move.ocol == wkingcol) return true; // On same collum
				if (move.orow == wkingrow) return true; // On same row
				// Same diagonal when row-col matches, e.g. (3,4) and (5,6) both give -1. The next
				// test covers the other diagonal via row+col.
				if (((move.orow - move.ocol) == (wkingrow - wkingcol))) return true; // On same diagonal
				if (((move.orow + move.ocol) == (wkingrow + wkingcol))) return true; // On same diagonal
			}
		} else {
			if (move.enpassant || wthreats[move.orow][move.ocol] > 0){ // Piece threatened on its original position				
				if (move.ocol == bkingcol) return true; // On same collum
				if (move.orow == bkingrow) return true; // On same row
				if (((move.orow - move.ocol) == (bkingrow - bkingcol))) return true; // On same diagonal
				if (((move.orow + move.ocol) == (bkingrow + bkingcol))) return true; // On same diagonal
			}
		}
		return false;
	}
	
	// Create a matrix, 8x8, of threats that looks like below,
	// the value representing the number of attacking pieces
	// to that square.
	//
	// A. mode = 0. White and Black threats: ALL at ZERO
	// B. mode = 1. White threats: ALL at ZERO, Black threats matrix UNCHANGED
	// C. mode = 2.Black threats: ALL at ZERO, White threats matrix UNCHANGED
	// 		  _________________________________________________
	// 		 |  0    0    1    0    0    1    0    0           |
	//		 |  0    0    0    0    0    0    1    0           |
	//		 |  0    0    0    0    0    1    0    0           |
	//		 |  0    0    0    0    0    0    0    3    turn: |
	//		 |  0    0    0    0    0    1    0    0    White |
	//		 |  0    1    1    0    0    0    0    0           |
	//		 |  1    0    0    1    0    0    0    0           |
	//		 |  0    0    0    0    0    0    1    0           |
	//  	  -------------------------------------------------

	private void findThreats(int mode) {
		// The caller must have advanced movenr already. Slot movenr is written, and slot movenr-1
		// supplies the unchanged colour in modes 1 and 2.
		int prevMove = movenr - 1;
		wthreats = oldwthreats[movenr];
		bthreats = oldbthreats[movenr];
		
		if (mode == 0)// Clear theats matrix
			for (int r = 2; r < 10; r++){
				// Only the playing area is cleared. Border cells can collect counts from pieces on
				// the edge, but the readers shown test the square with canMoveTo or '+' before
				// reading a count there.
				Arrays.fill(wthreats[r], 2, 10, 0);
				Arrays.fill(bthreats[r], 2, 10, 0);
			}
		else if (mode == 1){//Clear white threats matrix
			for (int r = 2; r < 10; r++){
				Arrays.fill(wthreats[r], 2, 10, 0);
				// Copy rather than alias, so that later changes to this slot leave the previous
				// slot intact for undoMove.
				System.arraycopy(oldbthreats[prevMove][r], 2, bthreats[r], 2, 8);
			}
		} else {//Clear black threats matrix
			for (int r = 2; r < 10; r++){
				Arrays.fill(bthreats[r], 2, 10, 0);
				System.arraycopy(oldwthreats[prevMove][r], 2, wthreats[r], 2, 8);
			}
		}

		for (int row = 2; row < 10; row++) {
			for (int col = 2; col < 10; col++) {
				// In reduced modes the copied colour is already complete, so its pieces are
				// skipped.
				if (mode == 1 && isBlackPiece(board[row][col])) continue; // Skip if black piece
				if (mode == 2 && isWhitePiece(board[row][col])) continue; // Skip if white piece
				switch (board[row][col]) {
					// BLACK PIECES
					case 'P' : bthreats[row-1][col+1]++; bthreats[row-1][col-1]++; break;
					case 'N' : bthreats[row+2][col+1]++; bthreats[row+2][col-1]++;
					bthreats[row-2][col+1]++; bthreats[row-2][col-1]++;
					bthreats[row+1][col+2]++; bthreats[row+1][col-2]++;
					bthreats[row-1][col+2]++; bthreats[row-1][col-2]++;
					break;
					case 'K' : bthreats[row+1][col+1]++; bthreats[row+1][col-1]++; bthreats[row+1][col]++;
					bthreats[row-1][col+1]++; bthreats[row-1][col-1]++; bthreats[row-1][col]++;
					bthreats[row][col+1]++; bthreats[row][col-1]++; break;
					case 'B' : addThreats(row, col, bthreats, 1, 1); addThreats(row, col, bthreats, 1, -1);
					addThreats(row, col, bthreats, -1, 1); addThreats(row, col, bthreats, -1, -1); break;
					case 'R' : addThreats(row, col, bthreats, 1, 0); addThreats(row, col, bthreats, -1, 0);
					addThreats(row, col, bthreats, 0, 1); addThreats(row, col, bthreats, 0, -1); break;
					case 'Q' : addThreats(row, col, bthreats, 1, 0); addThreats(row, col, bthreats, -1, 0);
					addThreats(row, col, bthreats, 0, 1); addThreats(row, col, bthreats, 0, -1);
					addThreats(row, col, bthreats, 1, 1); addThreats(row, col, bthreats, 1, -1);
					addThreats(row, col, bthreats, -1, 1); addThreats(row, col, bthreats, -1, -1); break;
					// WHITE PIECES
					case 'p' : wthreats[row+1][col+1]++; wthreats[row+1][col-1]++; break;
					case 'n' : wthreats[row+2][col+1]++; wthreats[row+2][col-1]++;
					wthreats[row-2][col+1]++; wthreats[row-2][col-1]++;
					wthreats[row+1][col+2]++; wthreats[row+1][col-2]++;
					wthreats[row-1][col+2]++; wthreats[row-1][col-2]++;
					break;
					case 'k' : wthreats[row+1][col+1]++; wthreats[row+1][col-1]++; wthreats[row+1][col]++;
					wthreats[row-1][col+1]++; wthreats[row-1][col-1]++; wthreats[row-1][col]++;
					wthreats[row][col+1]++; wthreats[row][col-1]++; break;
					case 'b' : addThreats(row, col, wthreats, 1, 1); addThreats(row, col, wthreats, 1, -1);
					addThreats(row, col, wthreats, -1, 1); addThreats(row, col, wthreats, -1, -1); break;
					case 'r' : addThreats(row, col, wthreats, 1, 0); addThreats(row, col, wthreats, -1, 0);
					addThreats(row, col, wthreats, 0, 1); addThreats(row, col, wthreats, 0, -1); break;
					case 'q' : addThreats(row, col, wthreats, 1, 0); addThreats(row, col, wthreats, -1, 0);
					addThreats(row, col, wthreats, 0, 1); addThreats(row, col, wthreats, 0, -1);
					addThreats(row, col, wthreats, 1, 1); addThreats(row, col, wthreats, 1, -1);
					addThreats(row, col, wthreats, -1, 1); addThreats(row, col, wthreats, -1, -1); break;
				}
			}
		}
	}
	// Reset board to starting position
	public final void reset(){
		// Empty the whole board
		for (int row = 0; row < 12; row++)
			for (int col = 0; col < 12; col++)
				board[row][col] = '+';

		// Pawns   // White pawns: 2nd row
		for (int i = 0; i < 8; i++) {
			board[3][i + 2] = 'p';
			board[8][i + 2] = 'P';
		}
		board[2][9] = board[2][2] = 'r';// Rooks
		board[9][9] = board[9][2] = 'R';
		board[2][8] = board[2][3] = 'n';// Knights
		board[9][8] = board[9][3] = 'N';
		board[2][7] = board[2][4] = 'b';// Bishops
		board[9][7] = board[9][4] = 'B';
		board[2][5] = 'q';// Queen
		board[9][5] = 'Q';
		board[2][6] = 'k';// King
		board[9][6] = 'K';

		// Empty the middle of the chessboard to start with
		for (int j = 4; j < 8; j++)
			for (int i = 2; i < 10; i++)
				board[j][i] = '.';

		// General settings
		wturn = true;
		bcastleshort = true;
		bcastlelong = true;
		wcastleshort = true;
		wcastlelong = true;
		// The king fields are reset here, whereas the constructor relies on their initialisers.
		movenr = 1;
		wkingrow = 2;
		wkingcol = 6;
		bkingrow = 9;
		bkingcol = 6;

        // Generate threats matrix
		findThreats(0);

		// Clean movelist
		movelist.clear();
		// Set all castle status to true:
		castleStatus.clear();
		// castleStatus must again be one longer than the emptied movelist.
		castleStatus.add(cStats[15]);
		
		// Material		
		whiteMaterial = 0;
		blackMaterial = 0;
		for (int row = 2; row < 10; row++){
			for (int col = 2; col < 10; col++){
				if (isWhitePiece(board[row][col]))
					whiteMaterial += pieceVal(board[row][col]);
				else if (isBlackPiece(board[row][col]))
					blackMaterial += pieceVal(board[row][col]);
			}
		}
		
		// At start, no possible en-passant exists:
		for (int i = 0; i < 400; i++)
			ep_file[i] = 0;
	}
	
	// Adds one threat to every square along a ray, including the first occupied square
	private void addThreats(int row, int col, int[][] threats, int i, int j){
		int r = row + i;
		int c = col + j;
		while (board[r][c] == '.'){
			threats[r][c]++;
			r += i;
			c += j;
		}
		// The square that stopped the ray counts as attacked unless it is the border, so own
		// pieces count as defended.
		if (board[r][c] != '+')
			threats[r][c]++;
	}


	/**
	 * True for an empty square or an opponent piece. False for the border or a piece of the side
	 * to move.
	 */
	private boolean canMoveTo(int row, int col){
		if (board[row][col] == '.')
			return true;
		else {
			if (board[row][col] == '+' || isWhitePiece(board[row][col]) == wturn)
				return false;
			else return true;
		}
	}
	
	/**
	 * Only letters count, so '.' and '+' never qualify.
	 */
	private boolean canCaptureAt(int row, int col){
		// ENEMY PIECE ON SQUARE
		if (Character.isLetter(board[row][col]) && isWhitePiece(board[row][col]) != wturn) return true;
		return false;				
	}


	// Check if the game is over, one side has delivered checkmate
	public final int checkMate(){
		// Builds the full legal move list. Returns 1 if none exist and either king is attacked, 2
		// if none exist otherwise, and 0 while any move remains.
		int mate = 0;
		// 0 = no checkmate, 1 = checkmate, 2 = stalemate
		if (legalMoves().size() == 0){// No legal moves left
			if (wthreats[bkingrow][bkingcol] > 0 || bthreats[wkingrow][wkingcol] > 0)
				return 1;// Check mate delivered
			else return 2;// Stalemate
		} return mate;// Return no checkmate
	}
	
	/**
	 * Lowercase piece letters are all above 'a' in ASCII, while '.', '+' and uppercase letters are
	 * below it.
	 */
	public static boolean isWhitePiece(char c){
		if (c > 'a')// White piece -> larger than
			return true;
		return false;
	}
	/**
	 * Uppercase letters lie between '.' and 'a' in ASCII. '+' is below '.', so the border is
	 * excluded.
	 */
	public static boolean isBlackPiece(char c){
		if (c < 'a' && c > '.')// Black piece -> smaller than
			return true;
		return false;
	}

	// Draw rules (game draw rules):
	public final boolean isDrawByRepetition(){
		// Two earlier identical Zobrist hashkey's:
		if (movelist.size() > 7){
			// Steps back two at a time, so only positions with the same side to move are compared.
			// For example, with movenr 10 the current key hashKey[9] is compared with keys 7, 5, 3
			// and 1. Two earlier matches make the current position its third occurrence.
			int same = 0;// Number of same hashkey found
			long currKey = hashKey[movenr-1];
			for (int i = movenr-3; i >= 0; i -= 2){
				if (currKey == hashKey[i]) same++;
			}
			if (same >1) return true; else return false;
		}
		return false;
	}
	
	// One earlier identical Zobrist hashkey:
	public final boolean isTwoFoldRepetition(){
		if (movelist.size() > 7){
			int same = 0;// Number of same hashkey found
			long currKey = hashKey[movenr-1];
			// A single earlier match with the same side to move is enough here.
			for (int i = movenr-3; i >= 0; i -= 2){
				if (currKey == hashKey[i]) same++;
			}
			if (same > 0) return true; else return false;
		}
		return false;
	}

	public final boolean isDrawByInsufMat() {
		// NO P, R, Q left on board
		char piece;
		// wn and wb count White's (lowercase) knights and bishops, bn and bb Black's.
		int wn = 0, bn = 0, wb = 0, bb = 0;
		for (int i = 2; i < 10; i++) {
			for (int j = 2; j < 10; j++) {
				piece = Character.toUpperCase(board[i][j]);
				if (piece == 'P' || piece == 'R' || piece == 'Q')
					return false;
				if (board[i][j] == 'n') wn++;
				if (board[i][j] == 'b') wb++;
				if (board[i][j] == 'N') bn++;
				if (board[i][j] == 'B') bb++;				
			}
		}
		// With no bishops at all the result is a draw whatever the knight count. With two or more
		// bishops on one side it is never a draw.
		if (wb<2 && bb<2){
			// INSUFFICIENT PIECES LEFT TO CHECKMATE!
			if (wb==0 && bb==0)// No b nor w bishops present
				return true;// -> draw
			// Draw if each side has at most one minor piece
			if ((wb + wn <= 1) && (bb + bn <= 1)) return true;
		
					
			// Draw if black has TWO knights and no bishop, 
			// and white no knight (and vice versa with white)
			if (wb==0 && wn==2 && bn==0) return true;
			if (bb==0 && bn==2 && wn==0) return true;
		}		
		return false;
	}

	// Equal to 50 moves without pawn moves nor capture moves:
	public final boolean isDrawByFiftyMoves(){
		// Needs more than 101 recorded half-moves. It scans exactly the last 100 (50 moves per
		// side) for any pawn move or capture.
		if (movelist.size() > 101){
			for (int i = movelist.size() - 1; i >= movelist.size() - 100; i--)
				if (((Move)movelist.get(i)).piece == 'P' 
						|| ((Move)movelist.get(i)).piece == 'p' 
						|| ((Move)movelist.get(i)).capture != '.')
					return false;
			return true;
		}
		return false;
	}
	
	private boolean isCheck(){
		if ((wthreats[bkingrow][bkingcol] > 0) || (bthreats[wkingrow][wkingcol] > 0) ) return true; else return false;
	}
	
	public final long getHashKey(){
		// Current position key. See hashKey for the index offset.
		return hashKey[movenr-1];
	}
	
	/**
	 * Stores the move only if it passes the same legality filter used by legalMoves(). The
	 * caller's array must have room for every stored move plus the trailing null.
	 */
	private void addMove(Move[] moves, Move move){
		if (potentialCheckAfterMove(move) && checkAfterMove(move)) return;// Check!!
        moves[movecount++] = move;		
	}
	
	private void resetMoves(){
		movecount = 0;
	}	

	/**
	 * Fills moves with legal captures and queen promotions, skipping captures judged losing, and
	 * returns the count. moves[count] is set to null.
	 */
	public final int goodCaptures(Move[] moves) {
		resetMoves();
		if (movenr>2){//Possible en passant move?
			Move move = (Move)movelist.get(movelist.size()-1);
			if (wturn){// White's turn?				
				if (move.drow == 6 && move.orow == 8 && move.piece == 'P'){// Black pawn advanced two moves			
					if (board[move.drow][move.dcol-1] == 'p')
						addMove(moves, movetable.getEnPassant(wturn, move.dcol-1, move.dcol));
					if (board[move.drow][move.dcol+1] == 'p')
						addMove(moves, movetable.getEnPassant(wturn, move.dcol+1, move.dcol));
				}
			} else {// Black's turn
				if (move.drow == 5 && move.orow == 3 && move.piece == 'p'){// White pawn advanced two moves			
					if (board[move.drow][move.dcol-1] == 'P')
						addMove(moves, movetable.getEnPassant(wturn, move.dcol-1, move.dcol));
					if (board[move.drow][move.dcol+1] == 'P')
						addMove(moves, movetable.getEnPassant(wturn, move.dcol+1, move.dcol));
				}			
			}			
		}
		
		// enmies are squares the opponent attacks and own are squares the side to move attacks.
		// They are used to judge whether a capture of a cheaper piece is covered.
		int[][] enmies = wturn ? bthreats : wthreats;
		int[][] own = wturn ? wthreats : bthreats;
		
		for (int row = 2; row < 10; row++){
			for (int col = 2; col < 10; col++){
				char piece = board[row][col];
				if (isWhitePiece(piece) == wturn){// White/black turn and piece
					switch (piece) {
						case 'P':// BLACK pawns
							if (row > 3){// Pawns NOT on last rank
								// left capture moves
								if (isWhitePiece(board[row-1][col-1]))
									addMove(moves, movetable.getPawnMove(row, col, row-1, col-1, 'P', board[row-1][col-1], '.'));
								
								// right capture moves
								if (isWhitePiece(board[row-1][col+1]))
									addMove(moves, movetable.getPawnMove(row, col, row-1, col+1, 'P', board[row-1][col+1], '.'));
							} else {// Pawns on last rank
								// Only the queen promotion is generated here. legalMoves offers
								// all four.
								if (board[row-1][col] == '.'){//One step to promotion
									addMove(moves, movetable.getPawnMove(row, col, row-1, col, 'P', '.', 'Q'));
								}
								// left capture moves with promotion
								if (isWhitePiece(board[row-1][col-1])){
									addMove(moves, movetable.getPawnMove(row, col, row-1, col-1,
											'P', board[row-1][col-1], 'Q'));
								}
								// right capture moves with promotion
								if (isWhitePiece(board[row-1][col+1])){
									addMove(moves, movetable.getPawnMove(row, col, row-1, col+1,
											'P', board[row-1][col+1], 'Q'));
								}
							}
							break;
						case 'N': // BLACK knights
						case 'n': // WHITE knights
							checkAdd: {
							int r = row;
							int c = col;
							/*
							 * GoodCapture
							 * Upto 8 possible captures, 3 checks for each:
							 * Check if we can move and capture, check for
							 * "lesser fish" and last check for threatened 
							 * piece.
							 */
							if (canCaptureAt(r+2, c-1) && (!lesserValue(piece, board[r+2][c-1]) || own[r+2][c-1] > enmies[r+2][c-1]))
								addMove(moves, movetable.getMove(row, col, r+2, c-1, piece, board[r+2][c-1]));
							// A capture is kept if the target is not cheaper than the capturer, or
							// if our attackers outnumber its defenders. Example: a knight may take
							// a defended pawn only when own is 2 and enmies is 1.
							if (canCaptureAt(r+2, c+1) && (!lesserValue(piece, board[r+2][c+1]) || own[r+2][c+1] > enmies[r+2][c+1]))
								addMove(moves, movetable.getMove(row, col, r+2, c+1, piece, board[r+2][c+1]));
							if (canCaptureAt(r+1, c-2) && (!lesserValue(piece, board[r+1][c-2]) || own[r+1][c-2] > enmies[r+1][c-2]))
								addMove(moves, movetable.getMove(row, col, r+1, c-2, piece, board[r+1][c-2]));
							if (canCaptureAt(r+1, c+2) && (!lesserValue(piece, board[r+1][c+2]) || own[r+1][c+2] > enmies[r+1][c+2]))
								addMove(moves, movetable.getMove(row, col, r+1, c+2, piece, board[r+1][c+2]));
							if (canCaptureAt(r-2, c-1) && (!lesserValue(piece, board[r-2][c-1]) || own[r-2][c-1] > enmies[r-2][c-1]))
								addMove(moves, movetable.getMove(row, col, r-2, c-1, piece, board[r-2][c-1]));
							if (canCaptureAt(r-2, c+1) && (!lesserValue(piece, board[r-2][c+1]) || own[r-2][c+1] > enmies[r-2][c+1]))
								addMove(moves, movetable.getMove(row, col, r-2, c+1, piece, board[r-2][c+1]));
							if (canCaptureAt(r-1, c-2) && (!lesserValue(piece, board[r-1][c-2]) || own[r-1][c-2] > enmies[r-1][c-2]))
								addMove(moves, movetable.getMove(row, col, r-1, c-2, piece, board[r-1][c-2]));
							if (canCaptureAt(r-1, c+2) && (!lesserValue(piece, board[r-1][c+2]) || own[r-1][c+2] > enmies[r-1][c+2]))
								addMove(moves, movetable.getMove(row, col, r-1, c+2, piece, board[r-1][c+2]));
							
							} break;
						case 'K':// BLACK king
							checkAdd:{
							int r = row;
							int c = col;
							/*
							 * GoodCapture
							 * Upto 8 possible captures, 2 checks for each:
							 * Check if we can move and capture,
							 * Check for threatened piece, which
							 * means only move allowed is an escape-capture.
							 */
							if (canCaptureAt(r+1, c) && (wthreats[r+1][c] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r+1, c, piece, board[r+1][c]));
							if (canCaptureAt(r+1, c+1) && (wthreats[r+1][c+1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r+1, c+1, piece, board[r+1][c+1]));
							if (canCaptureAt(r+1, c-1) && (wthreats[r+1][c-1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r+1, c-1, piece, board[r+1][c-1]));
							if (canCaptureAt(r, c+1) && (wthreats[r][c+1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r, c+1, piece, board[r][c+1]));
							if (canCaptureAt(r, c-1) && (wthreats[r][c-1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r, c-1, piece, board[r][c-1]));
							if (canCaptureAt(r-1, c) && (wthreats[r-1][c] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r-1, c, piece, board[r-1][c]));
							if (canCaptureAt(r-1, c-1) && (wthreats[r-1][c-1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r-1, c-1, piece, board[r-1][c-1]));
							if (canCaptureAt(r-1, c+1) && (wthreats[r-1][c+1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r-1, c+1, piece, board[r-1][c+1]));							
							} break;
						case 'b': // WHITE BISHOPS
						case 'B': // BLACK BISHOPS: Bishop forward LEFT until hitting something
							/*
							 * GoodCapture
							 * Iterating over 4 directions, capture research loop:
							 * Check if we can capture, or continue forward,
							 * Check for "lesser fish" capture,
							 * Check for threatened piece, escape-capture move(s).
							 */
							checkAdd: {
							int r = row + 1;
							int c = col - 1;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									// A cheaper target defended at least as often as it is
									// attacked ends the ray without a move. Either way the ray
									// stops at the first piece.
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								r++; c--;
							}
							
							// FORWARD RIGHT
							r = row + 1;
							c = col + 1;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								r++; c++;
							}
							
							// BACKWARD LEFT
							r = row - 1;
							c = col - 1;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								r--; c--;
							}
							
							// BACKWARD RIGHT
							r = row - 1;
							c = col + 1;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								r--; c++;
							}							
							} break;
						case 'q': // WHITE QUEENS
						case 'Q': // BLACK QUEEN
							checkAdd:{
							/*
							 * GoodCapture
							 * Iterating over 8 directions, capture research loop:
							 * Check if we can capture, or continue forward,
							 * Check for "lesser fish" capture,
							 * Check for threatened piece, escape-capture move(s).
							 */
							// FORWARD
							int r = row + 1;
							int c = col;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								r++;
							}
							// BACKWARD
							r = row - 1;
							c = col;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								r--;
							}
							// LEFT MOVE
							r = row;
							c = col - 1;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								c--;
							}
							
							// RIGHT MOVE
							r = row;
							c = col + 1;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								c++;
							}
							
							// FORWARD LEFT
							r = row + 1;
							c = col - 1;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								r++; c--;
							}
							
							// FORWARD RIGHT
							r = row + 1;
							c = col + 1;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								r++; c++;
							}
							
							// BACKWARD LEFT
							r = row - 1;
							c = col - 1;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								r--; c--;
							}
							
							// BACKWARD RIGHT
							r = row - 1;
							c = col + 1;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								r--; c++;
							}							
							} break;
						case 'r': // WHITE ROOK 
						case 'R': // BLACK ROOKS
							checkAdd:{
							/*
							 * GoodCapture
							 * Iterating over 4 directions, capture research loop:
							 * Check if we can capture, or continue forward,
							 * Check for "lesser fish" capture,
							 * Check for threatened piece, escape-capture move(s).
							 */
							// FORWARD
							int r = row + 1; 
							int c = col;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								r++;
							}
							
							// BACKWARD
							r = row - 1;
							c = col;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								r--;
							}
							// LEFT
							r = row; 
							c = col - 1;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								c--;								
							}
							
							// RIGHT
							r = row; 
							c = col + 1;
							while (canMoveTo(r, c)){
								if (board[r][c] != '.'){
									if (lesserValue(piece, board[r][c]) && own[r][c] <= enmies[r][c])								
										break;								
									addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
									break;
								}
								c++;
							}							
							} break;
						case 'k': // WHITE KING

							checkAdd:{
							/*
							 * GoodCapture
							 * Upto 8 possible captures, 2 checks for each:
							 * Check if we can move and capture,
							 * Check for threatened piece, which
							 * means only move allowed is an escape-capture.
							 */
							int r = row;
							int c = col;
							if (canCaptureAt(r+1, c) && (bthreats[r+1][c] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r+1, c, piece, board[r+1][c]));
							if (canCaptureAt(r+1, c+1) && (bthreats[r+1][c+1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r+1, c+1, piece, board[r+1][c+1]));
							if (canCaptureAt(r+1, c-1) && (bthreats[r+1][c-1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r+1, c-1, piece, board[r+1][c-1]));
							if (canCaptureAt(r, c+1) && (bthreats[r][c+1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r, c+1, piece, board[r][c+1]));
							if (canCaptureAt(r, c-1) && (bthreats[r][c-1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r, c-1, piece, board[r][c-1]));
							if (canCaptureAt(r-1, c) && (bthreats[r-1][c] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r-1, c, piece, board[r-1][c]));								
							if (canCaptureAt(r-1, c-1) && (bthreats[r-1][c-1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r-1, c-1, piece, board[r-1][c-1]));
							if (canCaptureAt(r-1, c+1) && (bthreats[r-1][c+1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r-1, c+1, piece, board[r-1][c+1]));							
							} break;
						case 'p': // WHITE pawns							
							if (row < 8){// Pawn NOT on last rank
								// left capture moves
								if (isBlackPiece(board[row+1][col-1]))
									addMove(moves, movetable.getPawnMove(row, col, row+1, col-1, 'p', board[row+1][col-1], '.'));
								
								// right capture moves
								if (isBlackPiece(board[row+1][col+1]))
									addMove(moves, movetable.getPawnMove(row, col, row+1, col+1, 'p', board[row+1][col+1], '.'));
							} else {// Pawn ON last rank
								if (board[row+1][col] == '.'){//One step to promotion
									addMove(moves, movetable.getPawnMove(row, col, row+1, col, 'p', '.', 'q'));
								}
								// left capture moves with promotion
								if (isBlackPiece(board[row+1][col-1])){
									addMove(moves, movetable.getPawnMove(row, col, row+1, col-1,
											'p', board[row+1][col-1], 'q'));
								}
								// right capture moves with promotion
								if (isBlackPiece(board[row+1][col+1])){
									addMove(moves, movetable.getPawnMove(row, col, row+1, col+1,
											'p', board[row+1][col+1], 'q'));
								}
							}
							break;
					}// SWITCH END
				}// White or BLACK turn and PIECE END
			}// COLLUM LOOP END
		}// ROW LOOP END
		// Terminating NULL move:
		moves[movecount] = null;
		return movecount;
	}


	/**
	 * Returns true if captured is worth less than piece. Pawns and kings never count as capturing
	 * down. A queen counts anything but a queen as lesser, a rook anything but a rook or queen,
	 * and knights and bishops only pawns. So a bishop taking a knight is not lesser.
	 */
	private static boolean lesserValue(char piece, char captured){
		// PAWN < KNIGHT = BISHOP < ROOK < QUEEN < KING
		// Check for lesser value piece
		captured = Character.toUpperCase(captured);
		switch(Character.toUpperCase(piece)){
			case 'P' : return false;
			case 'K' : return false;
			case 'Q' : if (captured != 'Q') return true; else return false;
			case 'N' :
			case 'B' : if (captured == 'P') return true; else return false;
			case 'R' : if (captured == 'R' || captured == 'Q') return false; else return true;
			// Any other letter prints a message and falls out of the switch to return true.
			default: System.out.println("ERROR: lesserValue out of switch! " + Character.toUpperCase(piece));
		}
		return true;
	}
	
	/**
	 * Checks only that the move matches the board: right colour to move, the piece on the origin,
	 * and the recorded capture on the destination. It does not check check or piece movement
	 * rules.
	 */
	public final boolean isLegalMove(Move move){	
		if (isWhitePiece(move.piece) != wturn)// Non-matching color
			return false;
		if (board[move.orow][move.ocol] != move.piece)// Wrong piece
			return false;
		// For en passant the captured pawn is beside the destination, not on it, so the capture
		// check is skipped.
		if (board[move.drow][move.dcol] != move.capture && !move.enpassant)// Wrong capture
			return false;			
		return true;
	}
	
	/**
	 * Array version of legalMoves(). Moves are filtered as they are added by addMove. Returns the
	 * count and writes a null after the last move.
	 */
	public final int legalMoves(Move[] moves){		
		resetMoves();
		if (movenr>2){//Possible en passant move?
			Move move = (Move)movelist.get(movelist.size()-1);	
			if (wturn){// White's turn?	
				if (move.drow == 6 && move.orow == 8 && move.piece == 'P'){// Black pawn advanced two moves			
					if (board[move.drow][move.dcol-1] == 'p')
						addMove(moves, movetable.getEnPassant(wturn, move.dcol-1, move.dcol));
					if (board[move.drow][move.dcol+1] == 'p')
						addMove(moves, movetable.getEnPassant(wturn, move.dcol+1, move.dcol));
				}
			} else {// Black's turn
				if (move.drow == 5 && move.orow == 3 && move.piece == 'p'){// White pawn advanced two moves			
					if (board[move.drow][move.dcol-1] == 'P')
						addMove(moves, movetable.getEnPassant(wturn, move.dcol-1, move.dcol));
					if (board[move.drow][move.dcol+1] == 'P')
						addMove(moves, movetable.getEnPassant(wturn, move.dcol+1, move.dcol));
				}			
			}			
		}
		
		// CASTLE MOVES
		if (wcastleshort && wturn)
			if (board[2][7] == '.' && board[2][8] == '.')// No pieces in between
				if (bthreats[2][6] == 0 && bthreats[2][7] == 0 && bthreats[2][8] == 0)// No threats				
					if (board[2][6] == 'k')// King located on e1 (2,6)
						addMove(moves, movetable.getCastle(true, true));
		if (wcastlelong && wturn)
			if (board[2][3] == '.' && board[2][4] == '.' && board[2][5] == '.')// No pieces in between
				if (bthreats[2][6] == 0 && bthreats[2][5] == 0 && bthreats[2][4] == 0)// No threats				
					if (board[2][6] == 'k')// King located on e1 (2,6)
						addMove(moves, movetable.getCastle(true, false));

		if (bcastleshort && !wturn)
			if (board[9][7] == '.' && board[9][8] == '.')// No pieces in between
				if (wthreats[9][6] == 0 && wthreats[9][7] == 0 && wthreats[9][8] == 0)// No threats				
					if (board[9][6] == 'K')// King located on e8 (9,6)
						addMove(moves, movetable.getCastle(false, true));
		if (bcastlelong && !wturn)
			if (board[9][3] == '.' && board[9][4] == '.' && board[9][5] == '.')// No pieces in between
				if (wthreats[9][6] == 0 && wthreats[9][5] == 0 && wthreats[9][4] == 0)// No threats				
					if (board[9][6] == 'K')// King located on e8 (9,6)
						addMove(moves, movetable.getCastle(false, false));
		
		for (int row = 2; row < 10; row++){
			for (int col = 2; col < 10; col++){
				char piece = board[row][col];
				if (isWhitePiece(piece) == wturn){// White or black turn and piece
					switch (piece) {
						case 'P':// BLACK pawns
							if (row > 3){// Pawns NOT on last rank
								// One step
								if (board[row - 1][col] == '.') {
									addMove(moves, movetable.getPawnMove(row, col, row - 1, col, 'P', '.', '.'));
									// Two steps
									if (row == 8 && board[row - 2][col] == '.')
										addMove(moves, movetable.getPawnMove(row, col, row - 2, col, 'P', '.', '.'));
								}
								
								// left capture moves
								if (isWhitePiece(board[row-1][col-1]))
									addMove(moves, movetable.getPawnMove(row, col, row-1, col-1, 'P', board[row-1][col-1], '.'));
								
								// right capture moves
								if (isWhitePiece(board[row-1][col+1]))
									addMove(moves, movetable.getPawnMove(row, col, row-1, col+1, 'P', board[row-1][col+1], '.'));
							} else {// Pawns on last rank
								if (board[row-1][col] == '.'){//One step to promotion
									addMove(moves, movetable.getPawnMove(row, col, row-1, col, 'P', '.', 'Q'));
									addMove(moves, movetable.getPawnMove(row, col, row-1, col, 'P', '.', 'R'));
									addMove(moves, movetable.getPawnMove(row, col, row-1, col, 'P', '.', 'N'));
									addMove(moves, movetable.getPawnMove(row, col, row-1, col, 'P', '.', 'B'));
								}
								// left capture moves with promotion
								if (isWhitePiece(board[row-1][col-1])){
									addMove(moves, movetable.getPawnMove(row, col, row-1, col-1,
											'P', board[row-1][col-1], 'Q'));
									addMove(moves, movetable.getPawnMove(row, col, row-1, col-1,
											'P', board[row-1][col-1], 'R'));
									addMove(moves, movetable.getPawnMove(row, col, row-1, col-1,
											'P', board[row-1][col-1], 'N'));
									addMove(moves, movetable.getPawnMove(row, col, row-1, col-1,
											'P', board[row-1][col-1], 'B'));									
								}
								// right capture moves with promotion
								if (isWhitePiece(board[row-1][col+1])){
									addMove(moves, movetable.getPawnMove(row, col, row-1, col+1,
											'P', board[row-1][col+1], 'Q'));
									addMove(moves, movetable.getPawnMove(row, col, row-1, col+1,
											'P', board[row-1][col+1], 'R'));
									addMove(moves, movetable.getPawnMove(row, col, row-1, col+1,
											'P', board[row-1][col+1], 'N'));
									addMove(moves, movetable.getPawnMove(row, col, row-1, col+1,
											'P', board[row-1][col+1], 'B'));
								}
							}
							break;
						case 'N': // BLACK knights
						case 'n': // WHITE knights
							checkAdd: {
							int r = row;
							int c = col;	
							if (canMoveTo(r+2, c-1))
								addMove(moves, movetable.getMove(row, col, r+2, c-1, piece, board[r+2][c-1]));
							if (canMoveTo(r+2, c+1))
								addMove(moves, movetable.getMove(row, col, r+2, c+1, piece, board[r+2][c+1]));
							if (canMoveTo(r+1, c-2))
								addMove(moves, movetable.getMove(row, col, r+1, c-2, piece, board[r+1][c-2]));
							if (canMoveTo(r+1, c+2))
								addMove(moves, movetable.getMove(row, col, r+1, c+2, piece, board[r+1][c+2]));
							if (canMoveTo(r-2, c-1))
								addMove(moves, movetable.getMove(row, col, r-2, c-1, piece, board[r-2][c-1]));
							if (canMoveTo(r-2, c+1))
								addMove(moves, movetable.getMove(row, col, r-2, c+1, piece, board[r-2][c+1]));
							if (canMoveTo(r-1, c-2))
								addMove(moves, movetable.getMove(row, col, r-1, c-2, piece, board[r-1][c-2]));
							if (canMoveTo(r-1, c+2))
								addMove(moves, movetable.getMove(row, col, r-1, c+2, piece, board[r-1][c+2]));
							} break;
						case 'K':// BLACK king
							checkAdd:{
							int r = row;
							int c = col;
							if (canMoveTo(r+1, c) && (wthreats[r+1][c] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r+1, c, piece, board[r+1][c]));
							if (canMoveTo(r+1, c+1) && (wthreats[r+1][c+1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r+1, c+1, piece, board[r+1][c+1]));
							if (canMoveTo(r+1, c-1) && (wthreats[r+1][c-1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r+1, c-1, piece, board[r+1][c-1]));
							if (canMoveTo(r, c+1) && (wthreats[r][c+1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r, c+1, piece, board[r][c+1]));
							if (canMoveTo(r, c-1) && (wthreats[r][c-1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r, c-1, piece, board[r][c-1]));
							if (canMoveTo(r-1, c) && (wthreats[r-1][c] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r-1, c, piece, board[r-1][c]));
							if (canMoveTo(r-1, c-1) && (wthreats[r-1][c-1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r-1, c-1, piece, board[r-1][c-1]));
							if (canMoveTo(r-1, c+1) && (wthreats[r-1][c+1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r-1, c+1, piece, board[r-1][c+1]));							
							} break;
						case 'b': // WHITE BISHOPS
						case 'B': // BLACK BISHOPS: Bishop forward LEFT until hitting something
							checkAdd: {
							int r = row + 1;
							int c = col - 1;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								
								if (board[r][c] != '.')
									break;
								r++; c--;
							}
							
							// FORWARD RIGHT
							r = row + 1;
							c = col + 1;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r++; c++;
							}
							
							// BACKWARD LEFT
							r = row - 1;
							c = col - 1;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r--; c--;
							}
							
							// BACKWARD RIGHT
							r = row - 1;
							c = col + 1;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r--; c++;
							}							
							} break;
						case 'q': // WHITE QUEENS
						case 'Q': // BLACK QUEEN
							checkAdd:{
							// FORWARD
							int r = row + 1;
							int c = col;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r++;
							}
							// BACKWARD
							r = row - 1;
							c = col;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r--; 
							}
							// LEFT MOVE
							r = row;
							c = col - 1;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								c--;
							}
							// RIGHT MOVE
							r = row;
							c = col + 1;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								c++;
							}
							// FORWARD LEFT
							r = row + 1;
							c = col - 1;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r++;
								c--;
							}
							// FORWARD RIGHT
							r = row + 1;
							c = col + 1;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r++;
								c++;
							}
							// BACKWARD LEFT
							r = row - 1;
							c = col - 1;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r--;
								c--;
							}
							// BACKWARD RIGHT
							r = row - 1;
							c = col + 1;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r--;
								c++;
							}							
							} break;
						case 'r': // WHITE ROOK 
						case 'R': // BLACK ROOKS
							checkAdd:{
							// FORWARD
							int r = row + 1; 
							int c = col;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r++;
							}
							// BACKWARD
							r = row - 1;
							c = col;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								r--;
							}
							// LEFT
							r = row; 
							c = col - 1;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								c--;								
							}
							// RIGHT
							r = row; 
							c = col + 1;
							while (canMoveTo(r, c)){
								addMove(moves, movetable.getMove(row, col, r, c, piece, board[r][c]));
								if (board[r][c] != '.')
									break;
								c++;
							}							
							} break;
						case 'k': // WHITE KING

							checkAdd:{
							int r = row;
							int c = col;
							if (canMoveTo(r+1, c) && (bthreats[r+1][c] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r+1, c, piece, board[r+1][c]));
							if (canMoveTo(r+1, c+1) && (bthreats[r+1][c+1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r+1, c+1, piece, board[r+1][c+1]));
							if (canMoveTo(r+1, c-1) && (bthreats[r+1][c-1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r+1, c-1, piece, board[r+1][c-1]));
							if (canMoveTo(r, c+1) && (bthreats[r][c+1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r, c+1, piece, board[r][c+1]));
							if (canMoveTo(r, c-1) && (bthreats[r][c-1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r, c-1, piece, board[r][c-1]));
							if (canMoveTo(r-1, c) && (bthreats[r-1][c] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r-1, c, piece, board[r-1][c]));								
							if (canMoveTo(r-1, c-1) && (bthreats[r-1][c-1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r-1, c-1, piece, board[r-1][c-1]));
							if (canMoveTo(r-1, c+1) && (bthreats[r-1][c+1] == 0))// No threats
								addMove(moves, movetable.getMove(row, col, r-1, c+1, piece, board[r-1][c+1]));							
							} break;
						case 'p': // WHITE pawns							
							if (row < 8){// Pawn NOT on last rank
								// One step
								if (board[row + 1][col] == '.') {
									addMove(moves, movetable.getPawnMove(row, col, row + 1, col, 'p', '.', '.'));
									// Two steps
									if (row == 3 && board[row + 2][col] == '.')
										addMove(moves, movetable.getPawnMove(row, col, row + 2, col, 'p', '.', '.'));
								}
								
								// left capture moves
								if (isBlackPiece(board[row+1][col-1]))
									addMove(moves, movetable.getPawnMove(row, col, row+1, col-1, 'p', board[row+1][col-1], '.'));
								
								// right capture moves
								if (isBlackPiece(board[row+1][col+1]))
									addMove(moves, movetable.getPawnMove(row, col, row+1, col+1, 'p', board[row+1][col+1], '.'));
							} else {// Pawn ON last rank
								if (board[row+1][col] == '.'){//One step to promotion
									addMove(moves, movetable.getPawnMove(row, col, row+1, col, 'p', '.', 'q'));
									addMove(moves, movetable.getPawnMove(row, col, row+1, col, 'p', '.', 'r'));
									addMove(moves, movetable.getPawnMove(row, col, row+1, col, 'p', '.', 'n'));
									addMove(moves, movetable.getPawnMove(row, col, row+1, col, 'p', '.', 'b'));
								}
								// left capture moves with promotion
								if (isBlackPiece(board[row+1][col-1])){
									addMove(moves, movetable.getPawnMove(row, col, row+1, col-1,
											'p', board[row+1][col-1], 'q'));
									addMove(moves, movetable.getPawnMove(row, col, row+1, col-1,
											'p', board[row+1][col-1], 'r'));
									addMove(moves, movetable.getPawnMove(row, col, row+1, col-1,
											'p', board[row+1][col-1], 'n'));
									addMove(moves, movetable.getPawnMove(row, col, row+1, col-1,
											'p', board[row+1][col-1], 'b'));
								}
								// right capture moves with promotion
								if (isBlackPiece(board[row+1][col+1])){
									addMove(moves, movetable.getPawnMove(row, col, row+1, col+1,
											'p', board[row+1][col+1], 'q'));
									addMove(moves, movetable.getPawnMove(row, col, row+1, col+1,
											'p', board[row+1][col+1], 'r'));
									addMove(moves, movetable.getPawnMove(row, col, row+1, col+1,
											'p', board[row+1][col+1], 'n'));
									addMove(moves, movetable.getPawnMove(row, col, row+1, col+1,
											'p', board[row+1][col+1], 'b'));
								}
							}
							break;
					}// SWITCH END
				}// White or BLACK turn and PIECE END
			}// COLLUM LOOP END
		}// ROW LOOP END
		
		// The array needs length at least count+1 for this terminator.
		moves[movecount] = null;// NULL move at end of moves array
		return movecount;
	}
	
	//------------------------ POTENTIAL CHECKMATE WITH ESTABLISHED CHECK ---------------------------------------	
	// Returns TRUE if drow/dcol is safe from white threats,
	// a potential "order-mate".
	public final boolean potentialCheckmate(int drow, int dcol)
	{
		// own_threats are squares attacked by the side to move, and enemy_threats squares attacked
		// by the opponent.
		int kingrow, kingcol;
		int[][] enemy_threats, own_threats;
		if (wturn){// White's turn
			kingrow = wkingrow;
			kingcol = wkingcol;
			enemy_threats = bthreats;
			own_threats = wthreats;
		} else {// Black's turn
			kingrow = bkingrow;
			kingcol = bkingcol;
			own_threats = bthreats;
			enemy_threats = wthreats;
		}			
		// When the side to move attacks (drow, dcol), the square must also be attacked by the
		// opponent. It must also be within one king step of the king and attacked by only one own
		// piece, or the result is false. For example, king (2,6) and square (4,6) give max(2,0) =
		// 2, which is more than one step, so false.
		if (own_threats[drow][dcol] > 0)
		{// No mate, already in check
			// Find out if the enemy threat can be blocked by another piece:
			if (enemy_threats[drow][dcol] == 0)
				return false;
			// The following pieces are able to capture/block the attacking piece:
			// KING,
			// BISKOP, KNIGHT, PAWN, ROOK + QUEEN
			if (Math.max(Math.abs(drow - kingrow), Math.abs(dcol - kingcol)) > 1)
				return false;
			if (own_threats[drow][dcol] > 1)// The attacking move will remain attacking next move
				return false;
		}
			
		// Any neighbour of the king that is empty or holds an opponent piece, and is unattacked by
		// the opponent, gives false. True only when no such flight square exists.
		if (canMoveTo(kingrow+1, kingcol) && enemy_threats[kingrow+1][kingcol] == 0) return false;
		if (canMoveTo(kingrow+1, kingcol+1) && enemy_threats[kingrow+1][kingcol+1] == 0) return false;
		if (canMoveTo(kingrow+1, kingcol-1) && enemy_threats[kingrow+1][kingcol-1] == 0) return false;
		if (canMoveTo(kingrow, kingcol+1) && enemy_threats[kingrow][kingcol+1] == 0) return false;
		if (canMoveTo(kingrow, kingcol-1) && enemy_threats[kingrow][kingcol-1] == 0) return false;
		if (canMoveTo(kingrow-1, kingcol) && enemy_threats[kingrow-1][kingcol] == 0) return false;
		if (canMoveTo(kingrow-1, kingcol-1) && enemy_threats[kingrow-1][kingcol-1] == 0) return false;
		if (canMoveTo(kingrow-1, kingcol+1) && enemy_threats[kingrow-1][kingcol+1] == 0) return false;
		return true;
	}
	
	

}
