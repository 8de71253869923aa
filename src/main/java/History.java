import java.util.Arrays;

/**
 * This class stores information about the historical success of a move,
 * as an exponentially weighted score per color, depth, origin and destination.
 */
public final class History
{
    /**
     * Indexed by color, turn (0-19), origin square (0-63) and destination square (0-63).
     */
    private float[][][][] history = new float[2][20][64][64];
    
    public static float lambda = 0.957f,alpha=1.0f-lambda,max = 21,min = 1,init = 0.01f,unit = 2.37f;
    
    public History()
    {
	clear();
    }
    /**
     * Clears the history to the initial chosen value.
     */
    public final void clear()
    {
	for (int k = 0; k < 2; k++)
	    for (int j = 0; j < 20; j++)
		for (int i = 0; i < 64; i++)
		    Arrays.fill(history[k][j][i],init);
    }
    /**
     * Add a cutoff of the score given, capped at max.
     */
    public final void add(Move m, float score, int turn)
    {
	// Turns of 20 or more are not recorded, and get returns 0 for them.
	if (turn >= 20)
	    return;
	if (score > max)
	    score = max;
	// Internal 2-9 coordinates become 0-63: row 3, column 4 gives 1*8+2 = 10.
	int orig = (m.orow-2)*8+m.ocol-2,dest = (m.drow-2)*8+m.dcol-2;
	// New value = 0.043*score + 0.957*old; from the initial 0.01, a capped score of 21 gives about
	// 0.903 + 0.0096 = 0.913.
	history[color(m.piece)][turn][orig][dest] = alpha*score + lambda*history[color(m.piece)][turn][orig][dest];
    }
    /**
     * Get the (exponential) history score
     */
    public final float get(Move m, int turn)
    {
	int orig = (m.orow-2)*8+m.ocol-2,dest = (m.drow-2)*8+m.dcol-2;
	return turn < 20 ? history[color(m.piece)][turn][orig][dest] : 0;
    }

    private static int color(char piece)
    {
	// Lower-case pieces map to 0 and everything else, including '.', to 1.
	return piece > 'a' ? 0 : 1;
    }
}
