import java.io.Serializable;

/**
 * This is the class implementation of a general move on a chess board.
 * orow/ocol = origin row and column, drow/dcol = destination row and column,
 * all on the internal board where the playing squares range from 2-9.<br>
 * capture = the char that was on the square of destination.<br>
 * piece = the char that was moved.<br>
 * promotion = the piece that the pawn promoted to.<br>
 * score = the score used for ordering moves.<br>
 * enpassant, promote, castle and check tell whether the move is of that kind.
 */
public class Move implements Serializable,Comparable
{
    /**
     * Internal board coordinates, where playing squares run from 2 to 9.
     */
    public int orow,ocol,drow,dcol;
    public char capture,piece,promotion;
    public float score;
    /**
     * check starts false and can only be set through setCheck.
     */
    public boolean enpassant,promote,castle,check = false;

    public Move(int orow,int ocol,int drow,int dcol,char piece,char capture,char promotion,
		boolean enpassant,boolean promote,boolean castle)
    {
	this.orow = orow;
	this.ocol = ocol;
	this.drow = drow;
	this.dcol = dcol;
	this.piece = piece;
	this.capture = capture;
	this.promotion = promotion;
	this.enpassant = enpassant;
	this.promote = promote;
	this.castle = castle;
    }
    public void setCheck()
    {
	check = true;
    }

    public String toString()
    {
	if (!castle)
	{	
	    String origin = ""; 
	    String destin = "";
	    switch(ocol)
	    {
	    case 2:
		origin="a";
		break;
	    case 3:
		origin="b";
		break;
	    case 4:
		origin="c";
		break;
	    case 5:
		origin="d";
		break;
	    case 6:
		origin="e";
		break;
	    case 7:
		origin="f";
		break;
	    case 8:
		origin="g";
		break;
	    case 9:
		origin="h";
		break;
	    }
	    switch(dcol)
	    {
	    case 2:
		destin="a";
		break;
	    case 3:
		destin="b";
		break;
	    case 4:
		destin="c";
		break;
	    case 5:
		destin="d";
		break;						
	    case 6:
		destin="e";
		break;	
	    case 7: 
		destin="f";
		break;
	    case 8:
		destin="g";
		break;		
	    case 9:
		destin="h";
		break;
	    }	
	    char p;
	    // A pawn is printed as a space instead of a letter; other pieces print upper-case whatever
	    // their color.
	    p =	Character.toUpperCase(piece)=='P' ? ' ' : Character.toUpperCase(piece);
	    String capState = capture == '.' ? " - " : " x ";
	    // The rank is row-1, so a knight from row 2, column 8 to row 4, column 7 gives "Ng1 - f3".
	    return ""+p+origin+(orow-1)+capState+destin+(drow-1);		
	}
	else
	    return dcol == 4 ? "0-0-0" : "0-0";
    }
    public int compareTo(Object m)
    {
	Move m2 = (Move) m;
	// Orders by score ascending; equal scores compare as 0.
	return score > m2.score ? 1 : score < m2.score ? -1 : 0;
    }
}
