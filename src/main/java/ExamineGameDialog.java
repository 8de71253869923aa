/*
 * Steps back and forth through a list of moves that were already played, through the calls
 * gui.doMove and gui.undoMove. currentMove holds the index of the last move that is still applied,
 * and -1 means none is. setMoveList must run before the buttons are used, and it assumes every
 * move in the list is on the board. The modal dialog blocks its caller until it is disposed.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * This class represents the dialog with options for how to step through a
 * game.
 */
public final class ExamineGameDialog extends JDialog
{
    private JPanel panel;
    private JButton playButton,undoButton,undoAllButton,stopExaminingButton;
    private ArrayList movelist = new ArrayList(); 
    private ChessGUI gui;
    private int currentMove;
    private JDialog dialog = this;

    public ExamineGameDialog(ChessGUI gui)
    {
	setTitle("Examine game");
	setModal(true);
	this.gui = gui;
	panel = new JPanel();
	playButton = new JButton("Play");
	undoButton = new JButton("Undo");
	undoAllButton = new JButton("Undo all");
	stopExaminingButton = new JButton("Stop examining");
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(panel,BorderLayout.CENTER);
	setLocation(650,100);
	setSize(new Dimension(280,100));
	panel.setLayout(new GridLayout(2,3,5,5));
	panel.add(playButton);
	panel.add(undoButton);
	panel.add(undoAllButton);
	panel.add(stopExaminingButton);
	ButtonListener k = new ButtonListener();
	playButton.addActionListener(k);
	undoButton.addActionListener(k);
	undoAllButton.addActionListener(k);
	stopExaminingButton.addActionListener(k);
    }
    /**
     * Set the movelist which will be used to step through a game.
     */
    public final void setMoveList(ArrayList a)
    {
	// A shallow copy, so later changes to the caller's list do not change this dialog's list, but
	// the Move objects are still shared. With 3 moves, currentMove starts at 2 and Play starts
	// disabled, because there is no next move.
	movelist = (ArrayList)a.clone();
	currentMove = movelist.size()-1;
	playButton.setEnabled(false);
    }
    /**
     * The inner class ButtonListener is the ActionListener for
     * all the buttons of the dialog.
     */
    private final class ButtonListener implements ActionListener
	{
	    public final void actionPerformed(ActionEvent e)
	    {
		String command;
		// Commands are matched against the button labels, since a JButton's action command
		// defaults to its text, so renaming a button breaks this dispatch.
		if ((command = e.getActionCommand()).equals("Play"))
		{
		    gui.doMove((Move)movelist.get(++currentMove));
		    if (currentMove == movelist.size()-1)
			playButton.setEnabled(false);
		}
		else if (command.equals("Undo"))
		{
		    // At -1 nothing is applied, so the Undo button stays enabled but does nothing.
		    if (currentMove < 0)
			return;
		    gui.undoMove();
		    currentMove--;
		    if (movelist.size() > 0)
			playButton.setEnabled(true);
		}
		else if (command.equals("Undo all"))
		{
		    // This undoes currentMove+1 moves; for example, currentMove 2 undoes 3 moves.
		    for (int i=0;i <= currentMove;i++)
			gui.undoMove();
		    currentMove = -1;
		    if (movelist.size() > 0)
			playButton.setEnabled(true);
		}
		else if (command.equals("Stop examining"))
		    dialog.dispose();
	    }
	}
}
