/**
 * This class is a datastructure that holds essential information from
 * a node in the search tree; the best move, the next best move, a score,
 * the node's depth, the node type, the hash key and a pointer to a next
 * structure.
 */
public final class HashValue
{
    public Move move,nextBestMove;
    public float score;
    public int depth,nodetype;
    public long key;
    public HashValue next;

    /**
     * key and next are left unchanged and must be set separately.
     */
    public final void set(Move move,Move nextBestMove,float score,int depth,int nodetype)
    {
	this.move = move;
	this.nextBestMove = nextBestMove;
	this.score = score;
	this.depth = depth;
	this.nodetype = nodetype;
    }
}
