/**
 * This class holds the "killer moves": for each depth there is room for
 * 3 moves that caused a cutoff, and a new one replaces the oldest.
 */
public final class KillerMoves
{
    /**
     * Static, so all instances share one table; the constructor resets only the write positions,
     * not the stored moves.
     */
    private static Move[][] killers = new Move[20][3];
    private static int[] nextpos = new int[20];

    public KillerMoves()
    {
	for (int i = 0; i < 20; i++)
	    nextpos[i] = 0;
    }
    /**
     * Adds a move as one of the new killer moves - if there are already 3, the oldest
     * of them all is replaced. m is the move to insert, depth is the depth in to the
     * current search on which the move was a cutoff.
     */
    public static void add(Move m, int depth)
    {
	if (depth < 20)
	{
	    // Each depth is a ring of three slots, with nextpos cycling 0, 1, 2.
	    killers[depth][nextpos[depth]] = m;
	    if (nextpos[depth] == 2)
		nextpos[depth] = 0;
	    else
		nextpos[depth]++;
	}
    }
    /*
     * Returns true if there are two or more of the same killer moves.
     */
    public static boolean hasKiller(int depth)
    {
	// Moves are compared by reference, so equal but separate Move objects do not count. Empty
	// slots are null and make no pair. Unlike add, depth must be below 20 here.
	return killers[depth][0] != null && killers[depth][0] == killers[depth][1] ||
	    killers[depth][1] != null && killers[depth][1] == killers[depth][2] ||
	    killers[depth][0] != null && killers[depth][0] == killers[depth][2];
    }
    /*
     * Get the first killer move that occurs at least twice
     */
    public static Move get(int depth)
    {
	// The first pair checked wins when more than one pair matches.
	if (killers[depth][0] == killers[depth][1])
	    return killers[depth][0];
	if (killers[depth][1] == killers[depth][2])
	    return killers[depth][1];
	if (killers[depth][0] == killers[depth][2])
	    return killers[depth][0];
	// There isn't!
	return null;
    }
}
