/*
 * Main window: it shares one Chessboard with a ChessboardPanel and adds a status bar and File,
 * Game and Help menus. Every menu item goes to one listener, which picks an action by the item
 * text. A saved game is a sequence of serialized Move objects. Loading resets the board and
 * replays them, and a class filter limits what may be deserialized. After moves, loads and undos,
 * changePlayer updates the turn label and checks for checkmate, stalemate and repetition, then
 * tells the panel the game is over.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class ChessGUI extends JFrame
{
	public JPanel statusBar ;
	private JLabel statusLabel ;
	private Chessboard board ;
	public ChessboardPanel game ;
	public GameSettingsDialog gameSettingsDialog ;
	public Alf alf = new Alf(new Settings()) ;
	public String path = "./" ; //default path for all file dialogs
	public ThinkingLinesFrame TLframe = new ThinkingLinesFrame() ;
	/**
	 * Built during field setup, so it gets this frame before the constructor body runs.
	 */
	private ExamineGameDialog examineGameDialog = new ExamineGameDialog(this) ;
	private JCheckBoxMenuItem flipBoardItem ;
	
	
	public ChessGUI()
	{
		// The board must exist before the panel, which is given it below.
		board = new Chessboard() ;
		
		setSize(new Dimension(600, 616));
		setLocation(20, 20);
		setTitle("Alf 1.07 by A.B. Sample") ;
		setResizable(false) ;
		addWindowListener(new WindowAdapter() 
		{
			public final void windowClosing(WindowEvent e)
			{System.exit(0);}
		});
		
		
		game = new ChessboardPanel(board, this);
		getContentPane().add(game, BorderLayout.CENTER) ;
		
		statusBar = new JPanel() ;
		statusLabel = new JLabel("Turn: White") ;
		statusBar.setLayout(new FlowLayout(FlowLayout.LEFT)) ;
		statusBar.setBorder(BorderFactory.createLoweredBevelBorder()) ;
		statusBar.add(statusLabel) ;
		statusLabel.setFont(new Font("Times new roman", Font.PLAIN, 10)) ;
		getContentPane().add(statusBar, BorderLayout.SOUTH) ;
		
		JMenuBar menubar = new JMenuBar() ;
			setJMenuBar(menubar) ;
			JMenu fileMenu = new JMenu("File") ;
			JMenu gameMenu = new JMenu("Game") ;
		menubar.add(fileMenu) ;
		menubar.add(gameMenu) ;
			JMenuItem newGameItem = new JMenuItem("New game") ;
			JMenuItem undoItem = new JMenuItem("Undo move") ;
			JMenuItem loadItem = new JMenuItem("Load game") ;
			JMenuItem saveItem = new JMenuItem("Save As") ;
			JMenuItem closeItem = new JMenuItem("Close") ;
				
			JMenuItem settingsItem = new JMenuItem("Game Settings") ;
			flipBoardItem = new JCheckBoxMenuItem("Flip board") ;
			JMenuItem examineItem = new JMenuItem("Examine game") ;
		fileMenu.add(newGameItem) ;
		fileMenu.add(loadItem) ;
		fileMenu.add(saveItem) ;
		fileMenu.addSeparator() ;
		fileMenu.add(closeItem) ;
		
		gameMenu.add(undoItem) ;
		gameMenu.add(settingsItem) ;
		gameMenu.add(examineItem) ;
		gameMenu.add(flipBoardItem) ;
		
	    menubar.add(Box.createHorizontalGlue()) ;	

	    JMenu helpMenu = new JMenu("Help") ;
	    menubar.add(helpMenu) ;
	    	JMenuItem helpItem = new JMenuItem("Help") ;
	    	JMenuItem aboutItem = new JMenuItem("About") ;
	    helpMenu.add(helpItem) ;
	    helpMenu.addSeparator() ;
	    helpMenu.add(aboutItem) ;
	    	    
	    
	    // The listener dispatches on action command, which is each item's label, so renaming a
	    // menu item also means changing the matching string in actionPerformed.
	    menuListener menulistener = new menuListener(this) ;
	    	newGameItem.addActionListener(menulistener) ;
	    	undoItem.addActionListener(menulistener) ;
	    	loadItem.addActionListener(menulistener) ;
	    	saveItem.addActionListener(menulistener) ;
	    	closeItem.addActionListener(menulistener) ;
	    	helpItem.addActionListener(menulistener) ;
	    	aboutItem.addActionListener(menulistener) ;
	    	settingsItem.addActionListener(menulistener) ;
	    	flipBoardItem.addActionListener(menulistener) ;
	    	examineItem.addActionListener(menulistener) ;
		setVisible(true) ;
		
		// Opened only after the main frame is visible, so the settings dialog appears on top at
		// start-up.
		gameSettingsDialog = new GameSettingsDialog(game) ;
		gameSettingsDialog.setVisible(true) ;
		Alf.setPost(false) ;
	}
	
	final class menuListener implements ActionListener
	{
		private JFrame parent ;
		
		public menuListener(JFrame parent)
		{
			this.parent = parent ;
		}
		
		public final void actionPerformed(ActionEvent e) 
		{
			String arg = e.getActionCommand() ;
			if (arg.equals("New game"))
			{
			    board.reset() ;
			    game.reset() ;
				gameSettingsDialog.setVisible(true) ;
				resetTLframe() ;
				repaint() ;
			} else if (arg.equals("Undo move"))
			{
				// Undo runs only when moves exist, but gameNotOver is called either way.
				if (board.movelist.size() > 0)
				{
				    board.undoMove() ;
				    resetTLframe() ;
					parent.repaint() ;
				}
				game.gameNotOver() ;
			} else if (arg.equals("Load game"))
			{
				JFileChooser chooser = new JFileChooser(path) ;
				int isLoaded = chooser.showOpenDialog(parent) ;
				if (isLoaded == JFileChooser.APPROVE_OPTION)
				{
					FileInputStream file = null ;
					try {
						String filename = chooser.getSelectedFile().getAbsolutePath() ;
						// Both resets come before opening the file, so the moves replay from the
						// starting position.
						board.reset() ;
						game.reset() ;
						
						file = new FileInputStream(filename) ;
						ObjectInputStream is = new ObjectInputStream(file) ;
						is.setObjectInputFilter(ChessGUI::filterGameClass) ;

						// read moves until the end of the file is reached
						Move m = (Move)is.readObject() ;
						// Save As writes no null marker, so reading normally ends with an
						// end-of-file exception caught below, after the last move has been
						// applied; the file is closed in finally.
						while (m != null)
						{
						    // Uses the board directly rather than this frame's doMove, so there is
						    // no per-move redraw or end-of-game check; changePlayer runs once
						    // afterwards.
						    board.doMove(m) ;
							m = (Move)is.readObject() ;
						}
						
						file.close() ;
						is.close() ;
					} catch (EOFException ex) {
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(null, "Could not load the game:\n" + ex, "Load game", JOptionPane.ERROR_MESSAGE) ;
					} finally {
						try { if (file != null) file.close() ; } catch (IOException ex) {}
					}
				    
				    // Runs after success, end of file or error alike; a partly read file leaves
				    // applied every move read before the failure.
				    changePlayer() ;
				    resetTLframe();
				    repaint() ;
				} else
				{
					return ;
				}
			} else if (arg.equals("Save As"))
			{				
				JFileChooser chooser = new JFileChooser(path) ;
				int isSaved = chooser.showSaveDialog(parent) ;
				if (isSaved == JFileChooser.APPROVE_OPTION)
				{
					try {
						String filename = chooser.getSelectedFile().getAbsolutePath() ;
						FileOutputStream file = new FileOutputStream(filename, false) ;
						ObjectOutputStream os = new ObjectOutputStream(file) ;
						// Moves are written in play order, which is the order loading replays
						// them; a move that cannot be serialized raises an IOException that the
						// dialog reports.
						for (int i = 0; i < board.movelist.size(); i++)
						{
						    os.writeObject(board.movelist.get(i)) ;
						}
						
						os.close() ;
						file.close() ;
					}
					catch (IOException ex) {
						JOptionPane.showMessageDialog(null, "Could not save the game:\n" + ex, "Save As", JOptionPane.ERROR_MESSAGE) ;
					}
				} else
				{
					return ;
				}
			} else if (arg.equals("Game Settings"))
			{
			    gameSettingsDialog.setVisible(true) ;
			    
			} else if (arg.equals("Examine game"))
			{   
			    examineGameDialog.setMoveList(board.movelist) ;
			    examineGameDialog.setVisible(true) ;
			    
			} else if (arg.equals("Flip board"))
			{
				
				if (flipBoardItem.getState())
				{
					// Draws straight away through getGraphics instead of queuing a repaint.
					game.flipboard = true ;
				} else
				{
					game.flipboard = false ;
				}
				game.paintComponent(game.getGraphics()) ;
			    
			} else if (arg.equals("Close"))
			{
				System.exit(0) ;
			} else if (arg.equals("Help"))
			{
				JOptionPane.showMessageDialog(null, "This is the chess playing program Alf.\n\n" +
						"To move a piece you click on it, then the square gets a red marking.\n" +
						"Next, you click on the square you want to move the piece to.\n" +
						"If the move is legal, it's played.\n\n" +
						"Note, that underpromotion by the human player and the 50-moves-rule\n" +
						"is not implemented in this GUI.", 
				"Help", JOptionPane.QUESTION_MESSAGE) ;
			} else if (arg.equals("About"))
			{
				JOptionPane.showMessageDialog(null, "Alf version 1.07\n\n" +
				"Created by:\n" +
				"Anders Bo Sample\n\n" +
				"Alf is free to use by anyone.\n\n" +
				"Alf's homepage: www.homepage.example/Alf/alf.htm ",
				"About", JOptionPane.INFORMATION_MESSAGE) ;
			}
		}
	}
	
	/**
	 * Allows primitives, classes with no package such as Move, and java.lang classes, and checks
	 * arrays by their element type. Any other class is rejected: java.util.ArrayList has package
	 * java.util, so readObject throws and the load dialog reports the error. A null class means
	 * the check is not about a class, and UNDECIDED leaves the decision to other filters.
	 */
	private static ObjectInputFilter.Status filterGameClass(ObjectInputFilter.FilterInfo info)
	{
		Class<?> c = info.serialClass() ;
		if (c == null) return ObjectInputFilter.Status.UNDECIDED ;
		while (c.isArray()) c = c.getComponentType() ;
		if (c.isPrimitive()) return ObjectInputFilter.Status.ALLOWED ;
		String name = c.getName() ;
		int dot = name.lastIndexOf('.') ;
		String pkg = dot < 0 ? "" : name.substring(0, dot) ;
		if (pkg.isEmpty() || pkg.equals("java.lang")) return ObjectInputFilter.Status.ALLOWED ;
		return ObjectInputFilter.Status.REJECTED ;
	}
	
	/**
	 * Entry point for a single played move: unlike a load, it redraws the pieces at once and
	 * checks for the end of the game after every move.
	 */
	public final void doMove(Move move)
	{
		board.doMove(move) ;
		game.drawPieces(game.getGraphics()) ; 
		changePlayer() ;
		
	}

	/**
	 * Same as the menu undo but leaves the thinking-lines frame untouched.
	 */
	public final void undoMove()
	{
		if (board.movelist.size() > 0)
		{
		    board.undoMove() ;
			repaint() ;
		}
		game.gameNotOver() ;
	}
	
	public final void changePlayer()
	{
		statusLabel.setText("Turn: " + (board.wturn == true ? "White" : "Black") + ".") ;
		repaint() ;
		int winner ;
		// A positive result ends the game. A value of 1 means the side to move is mated, so the
		// winner is the other side. Any other positive value is reported as stalemate.
		if ((winner = board.checkMate()) > 0)
		{
		    if (winner == 1 && !board.wturn)
		        JOptionPane.showMessageDialog(null, "Checkmate!, White player wins", "Checkmate", JOptionPane.INFORMATION_MESSAGE) ;
		    else if (winner == 1 && board.wturn)
		        JOptionPane.showMessageDialog(null, "Checkmate!, Black player wins!", "Checkmate", JOptionPane.INFORMATION_MESSAGE) ;
		    else
		        JOptionPane.showMessageDialog(null, "Stalemate!, The game was a draw.", "Stalemate", JOptionPane.INFORMATION_MESSAGE) ;
		    
		    game.gameOver() ;
		}
		// Checked separately from the mate test, so both dialogs can appear for one position.
		if (board.isDrawByRepetition())
		{
		    JOptionPane.showMessageDialog(null, "The game was a draw by three fold repetition.", "Draw", JOptionPane.INFORMATION_MESSAGE) ;
		    game.gameOver() ;
		}
	} 
	
	/**
	 * Clears the thinking-lines frame and reloads the evaluation description, so output from an
	 * earlier game or position does not stay after a new game, an undo or a load.
	 */
	public final void resetTLframe() 
	{
	    TLframe.clearText() ;
	    TLframe.set(0.0f, 0) ;
	    TLframe.setInfo(Evaluation.evaluationInfo()) ;
	    TLframe.setText("") ;
	}
}
