/**
 * Mutable holder with public fields. The constructor takes the values in declaration order.
 */
public final class CastleStatus {
	
	public int wsc ;
	public int wlc ;
	public int bsc ;
	public int blc ;
	public int nr ; //nr. of times there have been castleing
	public CastleStatus (int wsc, int wlc, int bsc, int blc, int nr)
	{
	    this.wsc = wsc ; this.wlc = wlc ;
	    this.bsc = bsc ; this.blc = blc ;
	    this.nr = nr ;
	}
}
