import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * This class represents the chessboard: its layout and its pieces.
 *
 * For all Chessboard logic, a board[12][12] was used in which the
 * center squares are the ones depicted in the graphical user interface.
 * Pieces are internally represented as either upper-case
 * or lower-case characters in the following way:
 * <pre>
 *		Space: '.'
 *		Pawn: 'P'
 *		Rook: 'R'
 *		Knight: 'N'
 *		Bishop: 'B'
 *		Queen: 'Q'
 *		King: 'K'
 * </pre>
 * This class also contains the play routine of the game in the inner class
 * GameListener, where moves are read from mouseclicks and filtered.
 */
public class ChessboardPanel extends JPanel
{
    /**
     * Filled in by paintComponent from the current panel size; the click handler reads width,
     * height, sqwidth and sqheight too, so they are only valid once the panel has been painted.
     */
    private int width,height,sqheight,sqwidth,di;
    private Chessboard board;
    private ChessGUI gui;
    private boolean firstclick,computerWhite,computerBlack;
    private boolean gameOver = false;
    /**
     * When set, both rows and columns are mirrored, so screen row 0 shows internal row 2 instead
     * of internal row 9.
     */
    public boolean flipboard = false;

    /**
     * Internal board coordinates (2-9) of the square picked by the first click.
     */
    private int firstrow = 0,firstcol = 0;
    private ChessboardPanel panel;
    
    // Piece icons
    private ImageIcon wpw,wrw,wnw,wbw,wqw,wkw;
    private ImageIcon wpb,wrb,wnb,wbb,wqb,wkb;

    private ImageIcon bpw,brw,bnw,bbw,bqw,bkw;
    private ImageIcon bpb,brb,bnb,bbb,bqb,bkb;
    private int seconds;
    
    final Color bgColor = new Color(0x40,0x80,0x80);
    private Timer timer = new Timer();

    /**
     * Creating a new ChessboardPanel and adding a listener for
     * MouseEvents.
     */
    public ChessboardPanel(Chessboard board, ChessGUI gui)
    {
	setPreferredSize(new Dimension(600,600));
	this.board = board;
	this.gui = gui;
	setBackground(Color.white);
	addMouseListener(new GameListener());
	firstclick = true;
	panel = this;
	gui.alf.set(this.board,20);
	gui.TLframe.setInfo(Evaluation.evaluationInfo());
	// Load piece icons
	wpw = new ImageIcon(ChessboardPanel.class.getResource("icons/wpw.gif"));
	wrw = new ImageIcon(ChessboardPanel.class.getResource("icons/wrw.gif"));
	wnw = new ImageIcon(ChessboardPanel.class.getResource("icons/wnw.gif"));
	wbw = new ImageIcon(ChessboardPanel.class.getResource("icons/wbw.gif"));
	wqw = new ImageIcon(ChessboardPanel.class.getResource("icons/wqw.gif"));
	wkw = new ImageIcon(ChessboardPanel.class.getResource("icons/wkw.gif"));

	wpb = new ImageIcon(ChessboardPanel.class.getResource("icons/wpb.gif"));
	wrb = new ImageIcon(ChessboardPanel.class.getResource("icons/wrb.gif"));
	wnb = new ImageIcon(ChessboardPanel.class.getResource("icons/wnb.gif"));
	wbb = new ImageIcon(ChessboardPanel.class.getResource("icons/wbb.gif"));
	wqb = new ImageIcon(ChessboardPanel.class.getResource("icons/wqb.gif"));
	wkb = new ImageIcon(ChessboardPanel.class.getResource("icons/wkb.gif"));

	bpw = new ImageIcon(ChessboardPanel.class.getResource("icons/bpw.gif"));
	brw = new ImageIcon(ChessboardPanel.class.getResource("icons/brw.gif"));
	bnw = new ImageIcon(ChessboardPanel.class.getResource("icons/bnw.gif"));
	bbw = new ImageIcon(ChessboardPanel.class.getResource("icons/bbw.gif"));
	bqw = new ImageIcon(ChessboardPanel.class.getResource("icons/bqw.gif"));
	bkw = new ImageIcon(ChessboardPanel.class.getResource("icons/bkw.gif"));

	bpb = new ImageIcon(ChessboardPanel.class.getResource("icons/bpb.gif"));
	brb = new ImageIcon(ChessboardPanel.class.getResource("icons/brb.gif"));
	bnb = new ImageIcon(ChessboardPanel.class.getResource("icons/bnb.gif"));
	bbb = new ImageIcon(ChessboardPanel.class.getResource("icons/bbb.gif"));
	bqb = new ImageIcon(ChessboardPanel.class.getResource("icons/bqb.gif"));
	bkb = new ImageIcon(ChessboardPanel.class.getResource("icons/bkb.gif"));
    }

    /**
     * Resets the click state and marks the game as not over.
     */
    public final void reset()
    {
	firstrow = 0;
	firstcol = 0;
	firstclick = true;
	gameOver = false;
    }

    public final void setSettings(boolean computerWhite, boolean computerBlack,
				  int seconds)
    {
	this.seconds = seconds;
	this.computerWhite = computerWhite;
	this.computerBlack = computerBlack;
	think();
    }

    /**
     * Draws the panel
     * @param g The Graphics on which to draw
     */
    public void paintComponent(Graphics g)
    {
	height = getHeight();
	width = getWidth();
	super.paintComponent(g);
	sqwidth=width/8;
	sqheight=height/8;
	// Offset that centres a 38-pixel icon in a square: at 600 pixels wide, sqwidth is 75 and di is
	// (75-38)/2 = 18. The same offset is used vertically, so squares are assumed to be about
	// square.
	di = (sqwidth-38)/2;
	drawPieces(g);
    }

    /**
     * Paints the dark squares and the pieces standing on the board,
     * choosing the icon by piece and square color.
     */
    public final void drawPieces(Graphics g)
    {
        g.setColor(bgColor);
        for (int row=0;row < 8;row++)
	    for (int col=0;col < 8;col++)
	    {
		// Scaling the whole size before dividing spreads rounding over the board instead of
		// stacking it on the last square.
		int y=height*row/8;
		int x=width*col/8;
		char piece;
		// Screen to internal mapping: unflipped, screen (0,0) is board[9][2]; flipped, it is
		// board[2][9]. The click handler must use the same mapping.
		if (flipboard)
		    piece=board.board[row+2][9-col];
		else
		    piece=board.board[9-row][col+2];
		// The screen's top-left square is always light, whichever way the board is shown.
		if ((row + col) % 2 == 1)
		{
		    g.fillRect(x,y,sqwidth,sqheight);
		    // Dark square
		    switch(piece)
		    {
		    // Upper-case pieces get the icons whose names start with 'b', lower-case ones those
		    // starting with 'w'. Any other char, including '.', matches no case and draws nothing.
		    case 'P':
			bpb.paintIcon(this,g,x+di,y+di);
			break;
		    case 'R':
			brb.paintIcon(this,g,x+di,y+di);
			break;
		    case 'N':
			bnb.paintIcon(this,g,x+di,y+di);
			break;
		    case 'B':
			bbb.paintIcon(this,g,x+di,y+di);
			break;
		    case 'Q':
			bqb.paintIcon(this,g,x+di,y+di);
			break;
		    case 'K':
			bkb.paintIcon(this,g,x+di,y+di);
			break;
		    case 'p':
			wpb.paintIcon(this,g,x+di,y+di);
			break;
		    case 'r':
			wrb.paintIcon(this,g,x+di,y+di);
			break;
		    case 'n':
			wnb.paintIcon(this,g,x+di,y+di);
			break;
		    case 'b':
			wbb.paintIcon(this,g,x+di,y+di);
			break;
		    case 'q':
			wqb.paintIcon(this,g,x+di,y+di);
			break;
		    case 'k':
			wkb.paintIcon(this,g,x+di,y+di);
			break;
		    }
		}
		else
		{
		    // Light square
			
		    switch(piece)
		    {
		    case 'P':
			bpw.paintIcon(this,g,x+di,y+di);
			break;
		    case 'R':
			brw.paintIcon(this,g,x+di,y+di);
			break;
		    case 'N':
			bnw.paintIcon(this,g,x+di,y+di);
			break;
		    case 'B':
			bbw.paintIcon(this,g,x+di,y+di);
			break;
		    case 'Q':
			bqw.paintIcon(this,g,x+di,y+di);
			break;
		    case 'K':
			bkw.paintIcon(this,g,x+di,y+di);
			break;
		    case 'p':
			wpw.paintIcon(this,g,x+di,y+di);
			break;
		    case 'r':
			wrw.paintIcon(this,g,x+di,y+di);
			break;
		    case 'n':
			wnw.paintIcon(this,g,x+di,y+di);
			break;
		    case 'b':
			wbw.paintIcon(this,g,x+di,y+di);
			break;
		    case 'q':
			wqw.paintIcon(this,g,x+di,y+di);
			break;
		    case 'k':
			wkw.paintIcon(this,g,x+di,y+di);
			break;
		    }
		}
	}
    }

    public final void gameOver() { gameOver = true; }
    public final void gameNotOver() { gameOver = false; }

/**
 * This inner class represents a MouseListener for the ChessboardPanel
 * serving as the central play routine in the game.
 */
private final class GameListener implements MouseListener
{
    /* Public interface methods
     */
    public final void mouseClicked(MouseEvent event)
    {
	// Once the game is over, clicks are ignored until reset or gameNotOver.
	if (gameOver)
	    return;
	Graphics g=panel.getGraphics();
	int eventx = event.getX();
	int eventy = event.getY();
	int col = eventx/(getWidth()/8);
	int row = eventy/(getHeight()/8);
	if (firstclick)
	{
	    // Select the square clicked from and mark it
	    g.setColor(Color.red);
	    // Drawn straight through getGraphics, so the outline lasts only until the next paint.
	    g.drawRect(col*width/8,row*height/8,sqwidth,sqheight);
	    g.dispose();
	    if (flipboard)
	    {
		firstrow = row+2;
		firstcol = 9-col;
	    }
	    else
	    {
		firstrow = 9-row;
		firstcol = col+2;
	    }
	}
	else
	{
	    int newrow,newcol;
	    if (flipboard)
	    {
		newrow = row+2;
		newcol = 9 - col;
	    }
	    else
	    {
		newrow = 9 - row;
		newcol = col+2;
	    }
	    Move m;
	    // If no legal move matches the two squares, nothing is moved, but the selection is still
	    // cleared and changePlayer still runs.
	    if ((m = getMove(firstrow,firstcol,newrow,newcol)) != null)
		board.doMove(m);
	    panel.paintComponent(g);
	    g.dispose();
	    gui.changePlayer();
	    // Checked again after changePlayer, so that if the game ended meanwhile firstclick stays
	    // as it is and the computer does not move.
	    if (gameOver)
		return;
	}
	firstclick = !firstclick;
	// Runs after every click; think only acts when the side to move is played by the computer.
	think();
    }
    public final void mousePressed(MouseEvent event) {}
    public final void mouseReleased(MouseEvent event) {}
    public final void mouseEntered(MouseEvent event) {}
    public final void mouseExited(MouseEvent event) {}

    /* Private methods
     */
    private Move getMove(int orow, int ocol, int drow, int dcol)
    {
	Vector moves = board.legalMoves();
	Move move;
	for (int i=0;i < moves.size(); i++)
	{
	    move = (Move)moves.elementAt(i);
	    if (move.orow == orow && move.ocol == ocol && move.drow == drow && move.dcol == dcol)
		return move;
	}
	return null;
    }
}   	

/**
 * Where the thinking happens.
 */
private void think()
{
    // Check if it's the computer's turn to make a move
    if ((board.wturn && computerWhite) ||
	(!board.wturn && computerBlack))
    {
	// Called once before the search and once after the computer's move.
	gui.changePlayer();
	// Repaint the status bar to let know that the computer is thinking
	gui.statusBar.paintImmediately(gui.statusBar.getVisibleRect());
	gui.TLframe.clearText();
	// Start the timer for thinking and measuring time
	timer.reset();
	// seconds is in whole seconds; Alf is given milliseconds.
	Alf.setFixedTime(board,seconds*1000);
	try
	{
	    // Start Alf to think for 'seconds'
	    Thread runner = new Thread(gui.alf);
	    runner.start();

	    // Draw nodecounts (and give Alf a little more time to finish)
	    while (timer.elapsed() < seconds*1000+500)
	    {
		Thread.sleep(200);
		// The quiescence share is a float division, so with no nodes counted yet it is NaN rather
		// than an exception.
		gui.TLframe.set(((float)Alf.qnodes)/(Alf.nodes+Alf.qnodes),Alf.hashUsage());
		gui.TLframe.setText(Alf.thinkingLine());
		if (Alf.done)
		    break;
	    }
	    // Setting stop and then joining ensures the search thread has finished before bestSoFar is
	    // read and played.
	    Alf.stop = true;
	    // Wait for Alf to finish thinking
	    runner.join();
	    // Move the best found move
	    board.doMove(Alf.bestSoFar);
	    // Draw evaluation measures, nodecounts and the thinking line
	    gui.TLframe.setInfo(Evaluation.evaluationInfo());
	    gui.TLframe.set(((float)Alf.qnodes)/(Alf.nodes+Alf.qnodes),Alf.hashUsage());
	    gui.TLframe.setText(Alf.thinkingLine());
	}
	catch (InterruptedException ex)
	{
	    // An interrupted wait ends the whole program with exit code 1.
	    System.err.println("Alf had thread problems!");
	    System.exit(1);
	}
	// Painted synchronously for the same reason: the event thread is still busy here.
	Graphics pg = panel.getGraphics();
	panel.paintComponent(pg);
	pg.dispose();
	gui.changePlayer();
	if (gameOver)
	    return;
	gui.statusBar.repaint();
    }
    // The evaluation info is refreshed even when it is not the computer's turn.
    gui.TLframe.setInfo(Evaluation.evaluationInfo());
}
}
