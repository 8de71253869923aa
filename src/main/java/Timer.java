/**
 * Measures wall-clock milliseconds since construction or the last reset.
 */
final public class Timer {
	long t;
	public Timer () { reset(); }
	public final void reset() { t = System.currentTimeMillis(); }
	public final long elapsed() { return System.currentTimeMillis()-t; }
}
