/**
 * This class is meant to act as a memory pool for HashValue objects.
 * To avoid allocation of objects that will just be released as garbage
 * after a short time, the objects are allocated once and are then
 * handed out by the HashValPool class until the pool is reset.
 */
public final class HashValPool
{
    private HashValue[] pool;
    public int next = 0,size;

    public HashValPool(int size)
    {
	this.size = size;
	pool = new HashValue[size];
	for (int i = 0; i < size; i++)
	    pool[i] = new HashValue();
    }
    public final HashValue getNext()
    {
	// Returns null once all size objects are handed out, until reset. After a reset, objects
	// handed out earlier are given out again and overwritten.
	return next < size ? pool[next++] : null;
    }
    public final void reset()
    {
	next = 0;
    }
}
