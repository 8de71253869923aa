/*
 * Picks a move for the position on a shared static board by iterative-deepening alpha-beta search
 * and prints progress lines while it runs. run() chooses a budget: a fixed time per move, a budget
 * from getMaxTime when clocks were set, or a plain depth limit. getMove then tries the opening
 * book and the single-legal-move case, and otherwise deepens from depth 2. Each depth calls abe,
 * which recurses into itself and, at depth zero, into quiscentSearch. Nearly all state is static
 * and shared: the board, the transposition table and its entry pool, per-ply move arrays indexed
 * by comdepth - remaining, killer and history tables, and the volatile stop and done flags. The
 * constructor must run before any search because it creates the table, the pool and the book.
 */
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**An implementation of the alpha-beta algorithm
 * 
 * Processes information about a given position
 * by recursive search.
 */
public final class Alf implements Runnable {

	/**
	 * Set by the constructor and read during the search for the feature switches (book, null move,
	 * futility, LMR, PVS), hash size and contempt.
	 */
	public static Settings conf;

	public static int searchState = 0; // 1 when a fixed time search is ready
										// (uci)

	public static Chessboard cb;
	/**
	 * Root move of the running search; abe writes it only when remaining == comdepth, on a beta
	 * cutoff or an alpha raise, and getMove returns it.
	 */
	public static Move computers_move;
	/**
	 * The move that led to the node being searched; abe and quiscentSearch set it before doMove,
	 * and the child reads it for repetition, draw, extension, mate and null-move tests.
	 */
	public static Move currmove;
	/**
	 * Best root move of the last finished iteration, built as a new Move so that later writes to
	 * computers_move during the search do not change it.
	 */
	public static Move bestSoFar;
	/**
	 * Nominal depth of the current iteration; comdepth - remaining gives the ply index into
	 * movelists, and remaining == comdepth marks the root.
	 */
	public static int comdepth;
	public static final Evaluation evaluation = new Evaluation();

	public static DecimalFormatSymbols dfs = new DecimalFormatSymbols();

	public static DecimalFormat df;

	/**
	 * Score of the last accepted iteration, from the side to move at the root; getMaxTime reads it
	 * for the losing test and aspiration reads it for the window.
	 */
	private static float poseval;

	/**
	 * Value returned for a two-fold repetition, signed so that the draw counts as -contempt for
	 * the root side; getMaxTime rescales it from contemptBase according to the clocks.
	 */
	private static float contempt;
	private static float contemptBase;

	private static Timer timer = new Timer();
	private static int alfsTime = 0;
	private static int oppTime = 0;
	private static int time_pr_move; // if fixed time search.
	/**
	 * Search budget compared against timer.elapsed() after every child in abe; getMove and
	 * getMaxTime both store into it.
	 */
	public static int maximumTime = Integer.MAX_VALUE;
	/**
	 * Castling balance along the current path: +0.5 when the move just made was an uppercase
	 * castle, -0.5 for a lowercase one, and the same amounts when both rights are lost without
	 * castling. abe restores it from temp_castle after each child.
	 */
	public static float castle = 0;
	private static int time_moves;
	private static int time_base;
	private static int time_inc;
	private static boolean timedGame = false;
	/**
	 * When true, getMove narrows alpha and beta around the previous score between iterations.
	 */
	private static boolean aspiration = false;
	private static boolean postThinking = true;
	/**
	 * False only when time ran out at the root before any move finished, so getMove keeps the
	 * previous poseval instead of taking a partial score.
	 */
	private static boolean alphagood = false;

	/**
	 * One reusable move array per ply (rows 0 to 79, up to 300 moves each); a node at ply h fills
	 * row h and its children use later rows, so siblings never clobber a list still being looped
	 * over.
	 */
	private static Move[][] movelists = new Move[80][300];
	// array of arrays holding temporary lists of legal moves at the various
	// plydepths

	private static boolean[][] checkingMove = new boolean[80][300];
	// array of arrays, one for each plyDepth, storing at corresponding index
	// whether or not a move delivers check

	private static KillerMoves killermoves = new KillerMoves();
	// killer moves (move that is sometimes good enough to cause an early pruning at the same
	// plydepth in siblings nodes)

	public static History history = new History();
	// 'relative success count' of cutoff-generating non-captures

	private static Book book;
	/**
	 * Transposition table keyed by the board's 64-bit hash key; getMove clears it before every
	 * search, and bestline reads it to rebuild the principal line.
	 */
	public static Hashtable64 htable64;

	/**
	 * Tuning weights read only by templistSort, indexes 0 to 15, for the killer, capture,
	 * attacked-square, pawn-contact, escape and check terms.
	 */
	public static float[] sort = { 0.73f, 2.27f, 2.66f, 1.80f, 2.20f, 0.0f,
			3.0f, 0.08f, 0.6f, 0.99f, 1.71f, 5.0f, 0.2f, 1.33f, 0.64f, 0.29f };

	/**
	 * Set in abe when the budget is exceeded; getMove leaves its deepening loop when it sees it,
	 * and run() clears it before each search.
	 */
	public volatile static boolean stop = false;
	/**
	 * Becomes true once getMove has a result (book, single move, mate or end of loop).
	 */
	public volatile static boolean done = false;
	public static boolean bookmove = false;
	public static boolean topcaller; // side to move at the root, decides the
										// sign of the contempt score
	public static String thinkingLine;
	public static int nodes = 0;
	public static int qnodes = 0;
	/**
	 * Scratch holders for the castling states before and after the move just made.
	 */
	private static CastleStatus oldcs, newcs;
	/**
	 * Preallocated HashValue entries sized to the table's data length; storeHash draws new entries
	 * from it and getMove resets it.
	 */
	private static HashValPool hashpool;

	/**
	 * Writes static fields through this, so building a second Alf replaces the settings, table and
	 * pool that every search shares.
	 */
	public Alf(Settings conf) {

		this.conf = conf;
		this.htable64 = new Hashtable64(conf.hashsize);
		// Pool size equals table capacity, so hashUsage reaches 100 when the pool is used up.
		hashpool = new HashValPool(htable64.data.length);
		contempt = conf.contempt;
		contemptBase = conf.contempt;
		postThinking = conf.postThinking;
		// Forces '.' as the decimal separator so df prints 1.25 in any locale; "##.##" keeps at
		// most two decimals.
		dfs.setDecimalSeparator('.');
		df = new DecimalFormat("##.##", dfs);

		// The book is loaded only under useBook, and getMove reads it only under the same flag.
		if (conf.useBook)
			book = new Book(conf.book);
	}

	/**
	 * Integer percentage of pooled entries handed out; multiplying before dividing keeps the
	 * result, e.g. next 250 of size 1000 gives 25 rather than 0.
	 */
	public static int hashUsage() {
		return 100 * hashpool.next / hashpool.size;
	}

	/**
	 * Depth-only search: Integer.MAX_VALUE as budget means the time checks in abe and getMove
	 * never trigger.
	 */
	private Move getMove(Chessboard cb, int maxDepth) {
		return getMove(cb, maxDepth, Integer.MAX_VALUE);
	}

	/**
	 * Stores clock state and switches run() to timed mode; time_moves is the number of moves per
	 * control, with 0 when the control has none.
	 */
	public static void setTime(int alfsTime, int oppTime, int time_moves,
			int time_base, int time_inc) {
		Alf.alfsTime = alfsTime;
		Alf.oppTime = oppTime;
		Alf.time_moves = time_moves;
		Alf.time_base = time_base;
		Alf.time_inc = time_inc;
		timedGame = true;
	}

	/**
	 * Rescales contempt from the clocks, then computes the move budget. Example with time_moves
	 * 40, time_base 300000, alfsTime 200000, white to move at movenr 21: movesToTC = 40 + 1 - (21
	 * % 80) / 2 = 31, extraTime = 200000 - 7500 * 31 = -32500, baseTime = 7500, budget = 7500 -
	 * 32500 / 31 = 6452.
	 */
	private static int getMaxTime(int alfsTime, int oppTime) {

		// Sudden death only: a larger contempt makes repetition draws score worse for the root
		// side as the opponent's clock falls, ×4 below 10000 and ×2 below 20000.
		if (time_inc == 0 && time_moves == 0) { // avoid losing on time.
			if (oppTime < 10000)
				contempt = 4 * contemptBase;
			else if (oppTime < 20000)
				contempt = 2 * contemptBase;
			else
				contempt = contemptBase;
		}

		// Applied after the clock rule and overriding it: with the opponent above 20000 and total
		// material under 14, contempt is halved.
		if (oppTime > 20000
				&& (cb.whiteMaterial + cb.blackMaterial < 14))
			contempt = contemptBase / 2;

		int maxTimeMillis = 0;

		if (time_moves > 0) {
			int movesToTC = time_moves
					+ 1
					- ((cb.wturn ? cb.movenr : cb.movenr - 1) % (time_moves * 2))
					/ 2;
			int extraTime = alfsTime - time_base / time_moves * movesToTC;
			int baseTime = (time_base > alfsTime ? time_base : alfsTime)
					/ time_moves;
			maxTimeMillis = baseTime + extraTime / (movesToTC > 2 ? movesToTC : 2);
		} else {
			// No move count: spend a fraction of the clock that grows with the move number, e.g.
			// 300000 left at move 10 gives 300000 / 60 = 5000.
			if (cb.movenr < 20)
				maxTimeMillis = alfsTime / 60;
			else if (cb.movenr < 30)
				maxTimeMillis = alfsTime / 50;
			else if (cb.movenr < 40)
				maxTimeMillis = alfsTime / 40;
			else
				maxTimeMillis = alfsTime / 35;
		}

		// Adds two thirds of the increment only when the clock exceeds 20000 plus one increment,
		// e.g. time_inc 3000 adds 3000 / 3 * 2 = 2000.
		if (time_inc > 0 && alfsTime > 20000 + time_inc)
			maxTimeMillis += time_inc / 3 * 2; // use two thirds of the available
											// supplement

		boolean losing = poseval < -5;

		// Quarters the budget in sudden death when the opponent is short of time and the last
		// score was below -5.
		if (time_inc == 0 && oppTime < 10000 && losing) // avoid losing on time.
			maxTimeMillis /= 4;

		// Spends a twelfth of the clock lead once the opponent has over 60000, e.g. 180000 vs
		// 120000 adds 5000.
		if ((alfsTime - oppTime) > 0 && oppTime > 60000) // extra time when we have more left than the opponent
			maxTimeMillis += (alfsTime - oppTime) / 12;

		// Stored in the field as well, because abe compares against Alf.maximumTime.
		Alf.maximumTime = maxTimeMillis;
		return maxTimeMillis;
	}

	public static void setPost(boolean post) {
		postThinking = post;
	}

	// base algorithm
	private Move getMove(Chessboard cb, int maxDepth, int maximumTime) {

		// Evaluation is pointed at this board before searching; maxDepth is capped at 79 because
		// movelists and checkingMove have 80 ply rows.
		Evaluation.set(cb, this);
		if (maxDepth > 79)
			maxDepth = 79;
		Alf.maximumTime = maximumTime;
		// Node counters and the timer restart per call, so reported counts and times cover all
		// iterations of this search.
		nodes = 0;
		qnodes = 0;
		
		timer.reset();
		done = false;
		stop = false;
		Alf.cb = cb;
		thinkingLine = "";
		computers_move = null;

		// Book probing stops at move number 32; a hit is played only if isLegalMove accepts it for
		// the current board, otherwise the normal search runs.
		if (conf.useBook && Alf.cb.movenr < 32)
		{
			bestSoFar = book.lookUp(Alf.cb.getHashKey());

			if (bestSoFar != null && Alf.cb.isLegalMove(bestSoFar)) {
				bookmove = true;
				poseval = 0.0f;
				done = true;
				if (postThinking)
					System.out.println("1 1 1 1 "
							+ bestSoFar.toString().replaceAll("book:", "") + " "
							+ "("
							+ ((int) bestSoFar.score
							+ "%)"));

				// Book reuses its Move objects, so the move handed out is a copy.
				bestSoFar = new Move(bestSoFar.orow, bestSoFar.ocol, bestSoFar.drow, bestSoFar.dcol,
						bestSoFar.piece, bestSoFar.capture, bestSoFar.promotion,
						bestSoFar.enpassant, bestSoFar.promote, bestSoFar.castle);
				return bestSoFar;
			} else
				bookmove = false;
		} 
		else
			bookmove = false;

		// A forced reply is returned at once, without search, leaving poseval and computers_move
		// as they were.
		if (Alf.cb.legalMoves().size() == 1) {
			bestSoFar = (Move) Alf.cb.legalMoves().get(0);
			done = true;
			return bestSoFar;
		}

		// Fixes the root side for the whole search so that every repetition node signs contempt
		// the same way.
		topcaller = Alf.cb.wturn;

		// Table, pool and history start empty for each move, so no entries carry over from the
		// previous search; resetting the pool lets storeHash hand out its entries again.
		htable64.clear();
		hashpool.reset();
	
		history.clear();
		float alpha = -Float.MAX_VALUE;
		float beta = Float.MAX_VALUE;

		// Iterative deepening from depth 2; entries stored by shallower iterations supply the hash
		// and second-best moves that order the next one.
		for (int depth = 2; depth <= maxDepth; depth++) {

			// Each iteration starts the castling balance at zero, since abe only restores it
			// relative to the value it was given.
			castle = 0.0f;
			comdepth = depth;
			float score = abe(comdepth, alpha, beta, comdepth, castle, false,
					false, false);

			// A score from an iteration cut off before its first root move finished is discarded.
			if (alphagood)
				poseval = score;

			// Converts to an integer in hundredths for output, e.g. 0.37 becomes 37; scores beyond
			// ±100, including the ±Float.MAX_VALUE mate scores, print as ±99999.
			int tempscore = poseval < 100.0f && poseval > -100.0f ? (int) (poseval * 100.0f) : poseval > 100.0f ? 99999 : -99999;
			// With valuesAbsolute the score is shown from the uppercase side's view by negating it
			// when lowercase is to move.
			if (conf.valuesAbsolute && !cb.wturn)
				tempscore = -tempscore;

			thinkingLine = depth + " " + tempscore + " " + timer.elapsed() / 10
					+ " " + (nodes + qnodes) + " ";

			Move[] line = bestline();
			for (int i = 0; i < line.length; i++)
				if (line[i] != null)
					thinkingLine += ("" + line[i]).replaceAll(" ", "") + " ";

			if (postThinking)
				System.out.println(thinkingLine);

			// Checked after posting, so the line of an interrupted iteration is still printed
			// before leaving the loop.
			if (stop)
				break;
			
			// A score outside the window repeats the same depth with a full window (depth--
			// cancels the loop's ++). Otherwise the window is ±1.0 below depth 4 and ±0.6 from
			// depth 4, e.g. poseval 0.3 at depth 5 gives [-0.3, 0.9].
			if (aspiration && poseval < Float.MAX_VALUE
					&& poseval > -Float.MAX_VALUE) {
				if (poseval <= alpha || poseval >= beta) {
					alpha = -Float.MAX_VALUE;
					beta = Float.MAX_VALUE;
					depth--;
					continue;
				} else {
					float window = depth < 4 ? 1.0f : 0.6f;
					alpha = poseval - window;
					beta = poseval + window;
				}
			}

			if (computers_move == null) // fallback when the search found no move
			{
				computers_move = (Move) Alf.cb.legalMoves().get(0);
				bestSoFar = computers_move;
			}

			// The Move constructor used here takes no check flag, so setCheck copies it
			// separately.
			bestSoFar = new Move(computers_move.orow,
					computers_move.ocol, computers_move.drow,
					computers_move.dcol, computers_move.piece,
					computers_move.capture, computers_move.promotion,
					computers_move.enpassant, computers_move.promote,
					computers_move.castle);

			if (computers_move.check)
				bestSoFar.setCheck();

			// A mate score for either side ends the search at once.
			if (poseval == Float.MAX_VALUE
					|| poseval == -Float.MAX_VALUE) {
				done = true;
				return computers_move;
			} else if (timer.elapsed() > maximumTime && depth > 3) {
				break;
			}
		}

		bestSoFar = computers_move;

		if (computers_move == null)
			computers_move = (Move) Alf.cb.legalMoves().get(0);

		if (bestSoFar == null) // this should never happen
			bestSoFar = (Move) Alf.cb.legalMoves().get(0);

		done = true;
		return computers_move;
	}
	
	/**
	 * Last accepted score from the root side to move's view; 0 after a book move.
	 */
	public static float getEval()
	{
		return poseval;
	}

	/**
	 * Negamax alpha-beta from the side to move's view. depth is the remaining search depth after
	 * extensions, remaining counts plies without extensions and gives the ply index and root test,
	 * temp_castle is restored into castle after each child, check_previous is the parent's
	 * in-check state, nullSearchPrev marks a null-move subtree, and nmprev marks a node reached
	 * directly by a null move.
	 */
	private float abe(int depth, float alpha, float beta, int remaining,
			float temp_castle, boolean check_previous, boolean nullSearchPrev,
			boolean nmprev) {

		// Computed before the move loop because it feeds the mate test, null-move and LMR
		// conditions, and each child's check_previous.
		boolean check = isCheck();
		nodes++;

		// A repetition counts as a draw only after a quiet non-pawn move, outside null-move
		// subtrees and below the root. With contempt 0.2 it returns -0.2 when the root side is to
		// move and 0.2 otherwise, which the parent negates to -0.2.
		if (!nullSearchPrev && currmove != null && currmove.capture == '.'
				&& currmove.piece != 'p' && currmove.piece != 'P'
				&& cb.isTwoFoldRepetition() && remaining != comdepth) {
				if (cb.wturn == topcaller)
					return -contempt;
				return contempt;		
		}		
		else if (currmove != null && currmove.capture != '.'
				&& cb.isDrawByInsufMat())
			return 0;

		// check and recapture extensions
		if (remaining < comdepth - 2
				&& (check_previous || recapture()))
			depth++;
		else if (depth == 0 && ((currmove.drow == 8 && currmove.piece == 'p')
				|| (currmove.drow == 3 && currmove.piece == 'P')))
			depth++;

		// probe hashmap
		if (remaining != comdepth) {
			// The root skips the table so that it always searches and sets computers_move;
			// elsewhere any value other than the 9999 sentinel is a usable bound at the extended
			// depth.
			float hashscore = probeHash(depth, alpha, beta, htable64);
			if (hashscore != 9999)
				return hashscore;
		}

		// At the horizon a quick mate test runs first: in check, potentialCheckmate on the last
		// move's destination, and no legal replies return -Float.MAX_VALUE. Otherwise the leaf is
		// resolved by quiescence.
		if (depth <= 0) {
			if (check && cb.potentialCheckmate(currmove.drow, currmove.dcol)
					&& cb.legalMoves(movelists[comdepth - remaining]) == 0)
				return -Float.MAX_VALUE;

			return quiscentSearch(alpha, beta, remaining, 0);
		} else {
			// null move test
			float material = cb.wturn ? cb.whiteMaterial - cb.blackMaterial
					: cb.blackMaterial - cb.whiteMaterial;

			// Null move: pass the turn by flipping wturn and rewriting the current key slot, then
			// search a zero window at beta at depth - 3, e.g. 5 to 2. The turn and key are
			// restored before the test, and a fail high is stored as a lower bound (type 2) and
			// returned.
			if (conf.useNullMove
					&& !nmprev
					&& currmove != null
					&& currmove.capture == '.'
					&& !check
					&& !check_previous
					&& comdepth - remaining > 1
					&& material + 2.0 > beta
					&& ((cb.wturn && cb.whiteMaterial > 11) || (!cb.wturn && cb.blackMaterial > 11))) {
				long hashKey_old = cb.getHashKey();
				cb.wturn = !cb.wturn;
				cb.hashKey[cb.movenr - 1] = Hashtable64.hashKey(cb, cb.wturn);

				int reduction = 2;
				float temp = -abe(depth - 1 - reduction, -beta,
						-beta + 0.001f, remaining - 1 - reduction,
						Alf.castle, check, true, true);

				cb.hashKey[cb.movenr - 1] = hashKey_old;
				cb.wturn = !cb.wturn;

				if (temp >= beta) {
					storeHash(beta, depth, null, 2, null, htable64);
					return beta;
				}
			}

			// Guards the 80-row ply arrays when extensions push the ply index past 79.
			if (comdepth - remaining > 79)
				return 0;

			Move[] temp_movelist;
			boolean fromHash;

			HashValue hashval;

			// generate move list, trying a legal hash move alone first
			if ((fromHash = ((hashval = htable64.get(cb.getHashKey())) != null
					&& hashval.move != null && cb
					.isLegalMove(hashval.move)))) {
				// A legal table move is placed alone at index 0 and searched before any
				// generation, so a cutoff on it skips generating and sorting the full list.
				temp_movelist = movelists[comdepth - remaining];
				temp_movelist[0] = hashval.move;
			} else {
				temp_movelist = movelists[comdepth - remaining];
				fromHash = false;
			}

			// either the hash move alone or the full list of legal moves
			int counter = fromHash ? 1 : cb.legalMoves(temp_movelist);

			if (!fromHash)
				for (int k = 0; k < counter; k++)
					checkingMove[comdepth - remaining][k] = temp_movelist[k].check; // notes
																					// which
																					// moves
																					// are
																					// checking
																					// moves.
			
			if (!fromHash)
				templistSort(temp_movelist, remaining, counter);		

			// terminal position checks
			if (counter == 0) {
				// No legal moves: in check is mate (-Float.MAX_VALUE), otherwise stalemate (0).
				if (check) {
					if (remaining == comdepth) {
						computers_move = currmove;
					}
					return -Float.MAX_VALUE;
				}

				return 0;
			}

			// search/eval
			boolean castlescoring = false;
			// oldalpha and bestmove_alt keep the previous best move; it is stored as the entry's
			// second move, which templistSort places second.
			float oldalpha = alpha;
			Move bestmove_alt = null;
			Move bestmove = null; // move that caused current alpha value
			boolean alphaset = false;
			for (int i = 0; i < counter; i++) {
				currmove = temp_movelist[i];
				boolean futility = true;
				
				//futility pruning
				futility = conf.useFutility && !currmove.promote && !fromHash // a hash move tried alone is searched, as the full list comes after it
						&& (cb.whiteMaterial + cb.blackMaterial > 30.0f)//only in middlegame
						&& !checkingMove[comdepth - remaining][i];
				// Futility: at depth 1 a move is skipped when material plus the captured value
				// plus 3 stays below alpha, at depth 2 with margin 6. E.g. material -1, capturing
				// a knight: -1 + 3 + 3 = 5 < alpha 5.5, so it is skipped. Promotions, checking
				// moves, the lone hash move and positions with 30 or less total material are
				// exempt.
				if(futility && depth == 1
						&& (material + (currmove.capture=='.' ? 0f:pieceVal(currmove.capture)) + 3.0f < alpha)){
					continue;
				}
				else if(futility && conf.useExtFutility && depth == 2
						&& (material + (currmove.capture=='.' ? 0f:pieceVal(currmove.capture)) + 6.0f < alpha))
					continue;

				// After doMove wturn names the opponent, so wturn true means a lowercase piece
				// castled.
				cb.doMove(currmove);
				if (currmove.castle) {
					if (cb.wturn)
						Alf.castle -= 0.5f;
					else
						Alf.castle += 0.5f;
				}

				// penalty for losing both castling rights without castling
				if (!castlescoring) {
					// The last two castleStatus entries are the states before and after this move;
					// losing both rights on one side in a single non-castling move costs 0.5, at
					// most once per node loop.
					oldcs = (CastleStatus) cb.castleStatus
							.get(cb.castleStatus.size() - 2);
					newcs = (CastleStatus) cb.castleStatus
							.get(cb.castleStatus.size() - 1);

					if (oldcs.wsc == 1 && newcs.wsc == 0 && oldcs.wlc == 1
							&& newcs.wlc == 0 && !currmove.castle) {
						Alf.castle -= 0.5;
						castlescoring = true;
					}
					if (oldcs.bsc == 1 && newcs.bsc == 0 && oldcs.blc == 1
							&& newcs.blc == 0 && !currmove.castle) {
						Alf.castle += 0.5;
						castlescoring = true;
					}
				}

				float temp = 0;
				//PV search
				if(conf.usePVS && alphaset && i > 3){
					temp = -abe(depth-1, -alpha-0.001f, -alpha, remaining-1, Alf.castle, check, nullSearchPrev, false);
					if(temp > alpha && temp < beta)
					 temp = -abe(depth-1, -beta, -alpha, remaining-1, Alf.castle, check, nullSearchPrev, false);			
				}
				// late move reduction
				else if (conf.useLMR && !alphaset && i > 5 && depth > 3
						&& currmove.capture == '.'
						&& !check 
						&& !check_previous
						&& !nullSearchPrev
						&& !currmove.promote
						&&  !checkingMove[comdepth - remaining][i]
						&& history.get(currmove,comdepth - remaining)<0.5f
						&& alpha > -Float.MAX_VALUE){
					// Late move reduction: quiet, non-checking late moves with low history, before
					// any alpha raise, are searched one ply shallower and re-searched at full
					// depth if they beat alpha.
					temp = -abe(depth-2, -beta, -alpha, remaining-1, Alf.castle, check, nullSearchPrev, false);
					if(temp > alpha)
						temp = -abe(depth-1, -beta, -alpha, remaining-1, Alf.castle, check, nullSearchPrev, false);
				}
				else
					temp = -abe(depth - 1, -beta, -alpha, remaining - 1, Alf.castle,
							check, nullSearchPrev, false);

				// Restores the castling balance so the next sibling starts from this node's value.
				Alf.castle = temp_castle;
				
				cb.undoMove();

				// The timeout is checked after undoMove so the board is restored while unwinding.
				// At the root, a result with at least one finished move is stored and kept
				// (alphagood); ancestors see the same elapsed time on their own checks and return
				// too.
				if (timer.elapsed() > maximumTime) {
					if (comdepth == remaining)
						if (i > 0)
						{
							alphagood = true;
							storeHash(alpha, depth, bestmove, alphaset ? 0 : 1,
									bestmove_alt, htable64);
						} else
							alphagood = false;
					stop = true;
					return alpha;
				}

				// scoring
				if (temp >= beta) {
					if (temp_movelist[i].capture == '.')
						KillerMoves.add(temp_movelist[i], comdepth
								- remaining);

					history.add(temp_movelist[i], Math.max(i, History.min), comdepth - remaining);
					storeHash(beta, depth, temp_movelist[i], 2, bestmove, htable64);
					if (remaining == comdepth) {
						computers_move = temp_movelist[i];
						alphagood = true;
					}
					return beta;
				} else if (temp > alpha) {
					// Before alpha rises, an already-raised alpha and its move become the
					// second-best record.
					if(alpha > oldalpha)
					{
						oldalpha = alpha;
						if(alphaset)
							bestmove_alt = bestmove;
					}
					alpha = temp;
					if (remaining == comdepth) {
						computers_move = temp_movelist[i];
						// Root lines are posted only for moves after the first from depth 3;
						// "(i+1/counter)" shows how far down the ordered list the new best was
						// found.
						if (i > 0 && comdepth > 2) {
							int tempscore = alpha < 100.0f && alpha > -100.0f ? (int) (alpha * 100.0f) : alpha > 100.0f ? 99999 : -99999;

							if (conf.valuesAbsolute && !cb.wturn)
								tempscore = -tempscore;

							thinkingLine = "" + comdepth + " " + tempscore
									+ " " + timer.elapsed() / 10 + " "
									+ (nodes + qnodes) + " "
									+ ("" + temp_movelist[i]).replaceAll(" ", "")
									+ "   (" + (i + 1) + "/" + counter + ")";

							if (postThinking)
								System.out.println(thinkingLine);
						}
					}
					bestmove = temp_movelist[i];
					alphaset = true;
					history.add(temp_movelist[i], Math.max(i, History.min), comdepth - remaining);		
					
				}

				// after the hash move, generate and sort the full move list
				if (fromHash) {
					// The lone hash move did not cut off, so the full list is generated and sorted
					// into the same array; the loop then resumes at index 1 with counter as the
					// new bound.
					counter = cb.legalMoves(temp_movelist);
					
					for (int k = 0; k < counter; k++)
						checkingMove[comdepth - remaining][k] = temp_movelist[k].check; // notes
																						// which
																						// moves
																						// are
																						// checking
																						// moves.

					templistSort(temp_movelist, remaining, counter);
					fromHash = false;
				}
			}

			// Exact score (type 0) if some move raised alpha, otherwise an upper bound (type 1).
			storeHash(alpha, depth, bestmove, alphaset ? 0 : 1, bestmove_alt, htable64);
			alphagood = true;
			return alpha;
		}
	}

	/**
	 * True when the move just made captures on the square where the previous move captured and
	 * both captured pieces have equal pieceVal, e.g. a knight taken and a bishop retaken (3 and
	 * 3). Since currmove is already on movelist, the previous move sits at size() - 2; abe calls
	 * this only when more than two plies lie below the root.
	 */
	private static boolean recapture() {
		if (currmove.capture == '.')
			return false;

		Move prevMove;
		if ((prevMove = (Move) cb.movelist.get(cb.movelist.size() - 2)).capture == '.')
			return false;

		if (currmove.drow != prevMove.drow || currmove.dcol != prevMove.dcol)
			return false;

		if (pieceVal(currmove.capture) != pieceVal(prevMove.capture))
			return false;

		return true;
	}

	/**
	 * Uses an entry only if it was searched at least as deep. Type 0 returns its score, type 1
	 * (upper bound) returns alpha when score <= alpha, and type 2 (lower bound) returns beta when
	 * score >= beta. E.g. type 1 with score 0.4 and alpha 0.5 returns 0.5; 9999 means no answer.
	 */
	private static float probeHash(int depth, float alpha, float beta,
			Hashtable64 htable) {

		HashValue hashval;
		if ((hashval = htable.get(cb.getHashKey())) != null
				&& hashval.depth >= depth)
			switch (hashval.nodetype) {
			case 0:
				return hashval.score;

			case 1:
				if (hashval.score <= alpha)
					return alpha;
				break;

			case 2:
				if (hashval.score >= beta)
					return beta;
				break;
			}
		return 9999;
	}

	/**
	 * Quiescence variant without a depth test; an entry is used only when it has no move or its
	 * move's piece belongs to the side to move.
	 */
	private static float probeHashQS(float alpha, float beta) {

		HashValue hashval;

		if ((hashval = htable64.get(cb.getHashKey())) != null) {
			if (hashval.move == null
					|| (cb.wturn && Chessboard.isWhitePiece(hashval.move.piece))
					|| (!cb.wturn && Chessboard.isBlackPiece(hashval.move.piece))) {
				switch (hashval.nodetype) {
				case 0:
					return hashval.score;

				case 1:
					if (hashval.score <= alpha)
						return alpha;
					break;

				case 2:
					if (hashval.score >= beta)
						return beta;
					break;
				}
			}
		}
		return 9999;
	}

	/**
	 * An existing entry is overwritten only by an equal or deeper result, or when it has no move
	 * and one is offered. New entries come from the pool. Once the pool is used up, a fresh
	 * HashValue is allocated only for a move near the root (comdepth - depth < bestMovesDepth,
	 * e.g. 8 - 7 = 1); otherwise the result is dropped.
	 */
	private static void storeHash(float value, int depth, Move move, int nodetype,
			Move second, Hashtable64 htable) {
		HashValue hashval;
		if ((hashval = htable.get(cb.getHashKey())) != null) { // replace
			
			if (hashval.depth <= depth
					|| (hashval.move == null && move != null)) { // deeper
																// search
																// updates hashtab
				hashval.set(move, second, value, depth, nodetype);
			}
			return;
		} else
		// first time this board is seen
		{

			HashValue newval;
			if (hashpool.next < hashpool.size)
				newval = hashpool.getNext();
			else if (move != null && comdepth-depth < conf.bestMovesDepth)
				newval = new HashValue();
			else 
				return;
			
			newval.set(move, second, value, depth, nodetype);	

			htable64.put(cb.getHashKey(), newval);
		}
	}

	/**
	 * Captures-only search past the horizon, with stand-pat evaluation. Results are stored at
	 * depth -9999, so probeHash at any search depth never accepts them, and they replace older
	 * entries only when they add a move.
	 */
	private float quiscentSearch(float alpha, float beta, int remaining,
			int qdepth) {
		qnodes++;

		if (currmove.capture == '.' && currmove.piece != 'p'
				&& currmove.piece != 'P'
				&& !currmove.promote
				&& cb.isTwoFoldRepetition()) {
				if (cb.wturn == topcaller)
					return -contempt;
				return contempt;	
		}		
		else if (currmove.capture != '.' && cb.isDrawByInsufMat()) {
			return 0;
		}

		// Only the first two quiescence plies (qdepth 0 and -1) probe the table.
		if (qdepth > -2) {
			float temp_value = probeHashQS(alpha, beta);
			if (temp_value != 9999)
				return temp_value;
		}

		// material cutoff
		float material = (cb.wturn ? (cb.whiteMaterial - cb.blackMaterial)
				: (cb.blackMaterial - cb.whiteMaterial));
		float matFull = cb.whiteMaterial + cb.blackMaterial;

		
		// Middlegame shortcut: more than 3 above beta returns beta without evaluating, e.g.
		// material 5 and beta 1.5 gives 2 > 1.5.
		if (material - 3.0f > beta
				&& !currmove.promote && matFull > 30.0f) {
			return beta;
		}
		
		float standPat;
		
		standPat = Evaluation.evaluation();
		
		// Stand pat is not allowed to cut off right after a promotion, so the position is searched
		// further.
		if (standPat >= beta && !currmove.promote)
			return beta;
		if (standPat > alpha) {
			alpha = standPat;
		}

		if (comdepth - remaining > 79)
			return 0;

		Move[] temp_movelist = movelists[comdepth - remaining];
		// Only the captures goodCaptures returns are searched, ordered by templistSort.
		int counter = cb.goodCaptures(temp_movelist);
		
		templistSort(temp_movelist, remaining, counter);

		Move bestmove = null;
		
		boolean alphaset = false;

		for (int i = 0; i < counter; i++) {
			currmove = temp_movelist[i];

			cb.doMove(currmove);
			float score = -quiscentSearch(-beta, -alpha, remaining - 1,
					qdepth - 1);
			cb.undoMove();

			if (score >= beta)
				return beta;
			else if (score > alpha) {
				alphaset = true;
				alpha = score;
				bestmove = temp_movelist[i];
			}
		}

		if (alphaset)
			storeHash(alpha, -9999, bestmove, alphaset ? 0 : 1, null, htable64);

		return alpha;
	}

	/**
	 * True if either king stands on a square the other side attacks.
	 */
	private static boolean isCheck() {
		return cb.bthreats[cb.wkingrow][cb.wkingcol] > 0
				|| cb.wthreats[cb.bkingrow][cb.bkingcol] > 0;
	}

	/**
	 * Rebuilds the principal line by playing each position's table move, stopping at a missing
	 * entry or null move, then undoing exactly as many moves; the array has comdepth slots, and
	 * unused ones stay null.
	 */
	private static Move[] bestline() {
		if (bookmove)
		return null;

		int counter = 0;
		long hv;

		Move[] bestline = new Move[comdepth];

		for (int i = 0; i < comdepth; i++) {
			hv = cb.getHashKey();
			if (htable64.containsKey(hv))
				bestline[i] = htable64.get(hv).move;
			else
				break;

			if (bestline[i] != null) {
				cb.doMove(bestline[i]);
				counter++;
			} else
				break;
		}

		for (int i = 0; i < counter; i++)
			cb.undoMove();
		return bestline;
	}

	/**
	 * Gives every move a score, lower is better, and quicksorts ascending. The table's best move
	 * gets -100 and its second move -90; other moves sum capture, threat, killer, positional,
	 * check, promotion and history terms.
	 */
	private static final void templistSort(Move[] temp_movelist, int remaining,
			int counter) {
		int h = comdepth - remaining; // plydepth

		{
			int bthreats[][];
			int wthreats[][];

			// After the swap, wthreats holds the mover's attack counts and bthreats the
			// opponent's, so the terms below read the same for both colours.
			if (cb.wturn) {
				wthreats = cb.wthreats;
				bthreats = cb.bthreats;
			} else {
				wthreats = cb.bthreats;
				bthreats = cb.wthreats;
			}

			HashValue hashval;
			Move hashmove = null, secondhash = null;
			if ((hashval = htable64.get(cb.getHashKey())) != null) {
				 hashmove = hashval.move;
				 secondhash = hashval.nextBestMove;
			}
			
			for (int k = 0; k < counter; k++) {
				temp_movelist[k].score = 0;				

				if (temp_movelist[k] == hashmove) { // hash move first
					temp_movelist[k].score -= 100;
					continue;
				}

				if (temp_movelist[k] == secondhash) {
					temp_movelist[k].score -= 90;
					continue;
				}

				// Killers are looked up only for plies below 20.
				if (h < 20 && KillerMoves.hasKiller(h)
						&& temp_movelist[k] == KillerMoves.get(h)) {
					temp_movelist[k].score -= sort[0];
				}

				// A capture onto a square the opponent does not attack gains the full captured
				// value plus sort[1], e.g. a pawn taking a rook: -(5 + 2.27) = -7.27. Defended
				// targets gain only the value difference plus sort[2] or sort[3].
				if (temp_movelist[k].capture != '.') {
					if (bthreats[temp_movelist[k].drow][temp_movelist[k].dcol] == 0)
						temp_movelist[k].score -= pieceVal(temp_movelist[k].capture)
								+ sort[1];
					else if (wthreats[temp_movelist[k].drow][temp_movelist[k].dcol] > bthreats[temp_movelist[k].drow][temp_movelist[k].dcol])
						temp_movelist[k].score -= pieceVal(temp_movelist[k].capture)
								- pieceVal(temp_movelist[k].piece) + sort[2];
					else
						temp_movelist[k].score -= pieceVal(temp_movelist[k].capture)
								- pieceVal(temp_movelist[k].piece) + sort[3];
				} 
				else if (bthreats[temp_movelist[k].drow][temp_movelist[k].dcol] > 0) {
					// Quiet move to an attacked square: with only one own attacker there it is
					// charged the piece's full value; when the opponent has at least as many
					// attackers, value / sort[4]. Otherwise pawns and unguarded pieces worth under
					// 4 get sort[5], and the rest value / sort[6].
					if (wthreats[temp_movelist[k].drow][temp_movelist[k].dcol] == 1)
						temp_movelist[k].score += pieceVal(temp_movelist[k].piece);
					else if (bthreats[temp_movelist[k].drow][temp_movelist[k].dcol] >= wthreats[temp_movelist[k].drow][temp_movelist[k].dcol])
						temp_movelist[k].score += (pieceVal(temp_movelist[k].piece))
								/ sort[4];
					else {
						boolean cheapcontrol = false;
						boolean pieceguard = false;

						if (cb.wturn) {
							if (cb.board[temp_movelist[k].drow + 1][temp_movelist[k].dcol + 1] == 'P'
									|| cb.board[temp_movelist[k].drow + 1][temp_movelist[k].dcol - 1] == 'P')
								pieceguard = true;
						} else {
							if (cb.board[temp_movelist[k].drow - 1][temp_movelist[k].dcol + 1] == 'p'
									|| cb.board[temp_movelist[k].drow - 1][temp_movelist[k].dcol - 1] == 'p')
								pieceguard = true;
						}

						if (!pieceguard && pieceVal(temp_movelist[k].piece) < 4)
							cheapcontrol = true;

						if (temp_movelist[k].piece == 'p'
								|| temp_movelist[k].piece == 'P' || cheapcontrol)
							temp_movelist[k].score += sort[5];
						else
							temp_movelist[k].score += (pieceVal(temp_movelist[k].piece))
									/ sort[6];
					} 
				} 
				else if (temp_movelist[k].piece == 'p') {
					// Small bonus for a pawn move next to an occupied diagonal square.
					if (cb.board[temp_movelist[k].drow + 1][temp_movelist[k].dcol + 1] != '.'
							|| cb.board[temp_movelist[k].drow + 1][temp_movelist[k].dcol - 1] != '.')
						temp_movelist[k].score -= sort[7];
				} 
				else if (temp_movelist[k].piece == 'P') {
					if (cb.board[temp_movelist[k].drow - 1][temp_movelist[k].dcol + 1] != '.'
							|| cb.board[temp_movelist[k].drow - 1][temp_movelist[k].dcol - 1] != '.')
						temp_movelist[k].score -= sort[7];
				}

				// Moving off an attacked square earns a bonus that is largest when the square is
				// undefended and shrinks as the defence grows.
				if (bthreats[temp_movelist[k].orow][temp_movelist[k].ocol] > 0) {
					if (wthreats[temp_movelist[k].orow][temp_movelist[k].ocol] == 0)
						temp_movelist[k].score -= pieceVal(temp_movelist[k].piece)
								+ sort[8];
					else if (bthreats[temp_movelist[k].orow][temp_movelist[k].ocol] > wthreats[temp_movelist[k].orow][temp_movelist[k].ocol])
						temp_movelist[k].score -= pieceVal(temp_movelist[k].piece)
								/ sort[9];
					else if (bthreats[temp_movelist[k].orow][temp_movelist[k].ocol] == wthreats[temp_movelist[k].orow][temp_movelist[k].ocol])
						temp_movelist[k].score -= pieceVal(temp_movelist[k].piece)
								/ sort[10];
					else
						temp_movelist[k].score -= pieceVal(temp_movelist[k].piece)
								/ sort[11];
				}

				// Scaling by 1.5 before the positional terms makes the material terms above weigh
				// more than the tweaks below.
				temp_movelist[k].score *= 1.5f;

				switch (temp_movelist[k].piece) {
				case 'p':
				case 'P':
					if (temp_movelist[k].dcol > 3 && temp_movelist[k].dcol < 8)
						temp_movelist[k].score -= 0.07f;
					break;
				case 'N':
					// Knight and bishop gains in table centrality are subtracted; uppercase pieces
					// read the tables with rows mirrored as 11 - row.
					temp_movelist[k].score -= (Evaluation.knightsCentrality[11 - temp_movelist[k].drow][temp_movelist[k].dcol] - Evaluation.knightsCentrality[11 - temp_movelist[k].orow][temp_movelist[k].ocol])
							* 0.08f;
					if (cb.bthreats[temp_movelist[k].drow][temp_movelist[k].dcol] > 1)
						temp_movelist[k].score -= 0.05f;
					break;
				case 'n':
					temp_movelist[k].score -= (Evaluation.knightsCentrality[temp_movelist[k].drow][temp_movelist[k].dcol] - Evaluation.knightsCentrality[temp_movelist[k].orow][temp_movelist[k].ocol])
							* 0.08f;
					if (cb.wthreats[temp_movelist[k].drow][temp_movelist[k].dcol] > 1)
						temp_movelist[k].score -= 0.05f;
					break;
				case 'b':
					temp_movelist[k].score -= (Evaluation.bishopsCentrality[temp_movelist[k].drow][temp_movelist[k].dcol] - Evaluation.bishopsCentrality[temp_movelist[k].orow][temp_movelist[k].ocol])
							* 0.1f;
					if (cb.wthreats[temp_movelist[k].drow][temp_movelist[k].dcol] > 1)
						temp_movelist[k].score -= 0.05f;
					break;
				case 'B':
					temp_movelist[k].score -= (Evaluation.bishopsCentrality[11 - temp_movelist[k].drow][temp_movelist[k].dcol] - Evaluation.bishopsCentrality[11 - temp_movelist[k].orow][temp_movelist[k].ocol])
							* 0.1f;
					if (cb.bthreats[temp_movelist[k].drow][temp_movelist[k].dcol] > 1)
						temp_movelist[k].score -= 0.05f;
					break;
				case 'r':
					// Rooks and queens are charged for distance from the centre point 5.5, e.g. a
					// rook to (2, 2) adds (3.5 + 3.5) / 26 ≈ 0.27.
					temp_movelist[k].score += (Math.abs(temp_movelist[k].drow - 5.5f) + Math.abs(temp_movelist[k].dcol - 5.5f)) / 26.0f;
					if (cb.wthreats[temp_movelist[k].drow][temp_movelist[k].dcol] > 1)
						temp_movelist[k].score -= 0.05f;
					break;
				case 'R':
					temp_movelist[k].score += (Math.abs(temp_movelist[k].drow - 5.5f) + Math.abs(temp_movelist[k].dcol - 5.5f)) / 26.0f;
					if (cb.bthreats[temp_movelist[k].drow][temp_movelist[k].dcol] > 1)
						temp_movelist[k].score -= 0.05f;
					break;
				case 'Q':
					temp_movelist[k].score += (Math.abs(temp_movelist[k].drow - 5.5f) + Math.abs(temp_movelist[k].dcol - 5.5f)) / 32.0f;
					break;
				case 'q':
					temp_movelist[k].score += (Math.abs(temp_movelist[k].drow - 5.5f) + Math.abs(temp_movelist[k].dcol - 5.5f)) / 32.0f;
					break;
				case 'k':
					// Kings: castling gets -0.25. Below 30 total material, kings are drawn toward
					// the centre table; otherwise king moves get +0.1.
					if (temp_movelist[k].castle) {
						temp_movelist[k].score -= 0.25;
					} else if (cb.whiteMaterial + cb.blackMaterial < 30.0f) // move
																			// king
																			// to
																			// centre
																			// in
																			// endgame
					{
						temp_movelist[k].score -= (Evaluation.kingsCentrality[temp_movelist[k].drow][temp_movelist[k].dcol] - Evaluation.kingsCentrality[temp_movelist[k].orow][temp_movelist[k].ocol])
								* 1.0f;
					} else
						temp_movelist[k].score += 0.1f;
					break;
				case 'K':
					if (temp_movelist[k].castle) {
						temp_movelist[k].score -= 0.25f;
					} else if (cb.whiteMaterial + cb.blackMaterial < 30.0f) // move
																			// king
																			// to
																			// centre
																			// in
																			// endgame
					{
						temp_movelist[k].score -= (Evaluation.kingsCentrality[11 - temp_movelist[k].drow][temp_movelist[k].dcol] - Evaluation.kingsCentrality[11 - temp_movelist[k].orow][temp_movelist[k].ocol])
								* 1.0f;
					} else
						temp_movelist[k].score += 0.1;
					break;
				default:
					break;
				}

				// Checks are ordered by how safe the checking square is, from undefended
				// (sort[12]) to contested ones.
				if (temp_movelist[k].check) {
					if (bthreats[temp_movelist[k].drow][temp_movelist[k].dcol] == 0)
						temp_movelist[k].score -= sort[12];
					else if (wthreats[temp_movelist[k].drow][temp_movelist[k].dcol] > bthreats[temp_movelist[k].drow][temp_movelist[k].dcol])
						temp_movelist[k].score -= sort[13];
					else if (bthreats[temp_movelist[k].drow][temp_movelist[k].dcol] == 1)
						temp_movelist[k].score -= sort[14];
					else
						temp_movelist[k].score -= sort[15];
				}
				
				// Promotions gain the new piece's value minus one, e.g. -8 for a queen.
				if(temp_movelist[k].promote)
					temp_movelist[k].score -= (pieceVal(temp_movelist[k].promotion) -1);
			
				// Subtracts History.unit times the move's history value at this ply, so moves that
				// caused cutoffs before move forward.
				temp_movelist[k].score -= (History.unit*history.get(temp_movelist[k], comdepth - remaining));
			}
		}

		if (counter > 1)
			sort(temp_movelist, counter);
	}

	/**
	 * Hoare-style partition around the middle element, ascending by score. The l < right and r >
	 * left guards keep the scans inside the range, and once the partition leaves l > r the outer
	 * loop ends after the two recursive calls.
	 */
	private static final void QuickSort(Move[] array, int left, int right) {
		// sorts by ascending score, best moves have the lowest scores
		float pivot;
		int l = left;
		int r = right;
		while (r > l) {
			pivot = array[(l + r) / 2].score;

			while (l <= r) {
				while (l < right && array[l].score < pivot)
					l++;
				while (r > left && array[r].score > pivot)
					r--;
				if (l <= r) {
					Alf.swap(array, l, r);
					l++;
					r--;
				}
			}
			if (left < r)
				Alf.QuickSort(array, left, r);
			if (l < right)
				Alf.QuickSort(array, l, right);
		}
	}

	private static final void swap(Move[] m, int i, int j) {
		Move temp = m[i];
		m[i] = m[j];
		m[j] = temp;
	}

	/**
	 * Sorts the first n moves; n must be at least 1, which templistSort ensures by calling it only
	 * for counter > 1.
	 */
	private static final void sort(Move[] m, int n) {
		QuickSort(m, 0, n - 1);
	}

	/**
	 * Material values by piece letter; kings, '.' and any other character return 0, which makes
	 * empty capture fields add nothing.
	 */
	private static int pieceVal(char p) {
		switch (p) {
		case 'r':
			return 5;
		case 'R':
			return 5;
		case 'B':
			return 3;
		case 'N':
			return 3;
		case 'k':
			return 0;
		case 'K':
			return 0;
		case 'Q':
			return 9;
		case 'q':
			return 9;
		case 'b':
			return 3;
		case 'n':
			return 3;
		case 'p':
			return 1;
		case 'P':
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * Prepares a depth-limited run(): stores the board and depth and points Evaluation at them.
	 */
	public final void set(Chessboard cb, int depth) {

		Alf.cb = cb;
		comdepth = depth;
		Evaluation.set(cb, this);
	}

	/**
	 * Makes the next run() search to depth 79 with time as its budget.
	 */
	public static void setFixedTime(Chessboard cb, int time) {

		Alf.cb = cb;
		time_pr_move = time;
		searchState = 1;
	}

	/**
	 * Clears stop, then chooses the budget: a fixed time first, then clock-based, otherwise depth
	 * only.
	 */
	public final void run() {

		Alf.stop = false;

		if (searchState == 1) {
			getMove(cb, 79, time_pr_move);
		} else if (timedGame) {
			getMove(cb, 79, Alf.getMaxTime(alfsTime, oppTime));
		} else
			getMove(cb, comdepth);
	}

	/**
	 * During a book move a fixed book line replaces the last search line.
	 */
	public static String thinkingLine() {

		if (!bookmove)
			return thinkingLine;
		else
			return "1 0 0 1 Book";
	}
}
