/*
 * Modal dialog that asks which side the computer plays and how many seconds it may use per move.
 * The Ok button reads the choices, hides the dialog and passes them to
 * ChessboardPanel.setSettings, which may start the computer's search at once.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Class GameSettingsDialog
 * The dialog with settings for the game.
 * Receives information about possible computer players and seconds per move.
 */
public final class GameSettingsDialog extends JDialog 
{
    private ChessboardPanel cbPanel; 
    private JTextField secondsField;
    private JRadioButton whiteButton,blackButton,noButton;
    private JButton okButton;
    private JLabel label;
    private int secs;
    private GameSettingsDialog gsd;

    public GameSettingsDialog(ChessboardPanel cbPanel)
    {
	setModal(true);
	this.cbPanel = cbPanel;
	gsd = this;
	gsd.setTitle("Game settings");
	JPanel panel = new JPanel();
	whiteButton = new JRadioButton("Alf plays white");
	// Black is selected at the start, so exactly one of the three buttons in the group is always
	// selected.
	blackButton = new JRadioButton("Alf plays black",true);
	noButton = new JRadioButton("No computer");
	okButton = new JButton("Ok");
	ButtonGroup bg = new ButtonGroup();
	bg.add(whiteButton);
	bg.add(blackButton);
	bg.add(noButton);
	secondsField = new JTextField("3");
	label = new JLabel("Seconds per move");
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(panel,BorderLayout.CENTER);
	setLocation(200,200);
	setSize(new Dimension(700,100));
	panel.setLayout(new GridLayout(2,3,5,5));
	panel.add(whiteButton);
	panel.add(blackButton);
	panel.add(noButton);
	panel.add(label);
	panel.add(secondsField);
	getContentPane().add(okButton,BorderLayout.SOUTH);
	ButtonListener k = new ButtonListener();
	okButton.addActionListener(k);
	// pack() sizes the dialog to its layout's preferred size, replacing the 700x100 set above.
	pack();
    }

    private final class ButtonListener implements ActionListener
    {   
	public final void actionPerformed(ActionEvent e)
	{
	    String command;
	    if ((command=e.getActionCommand()).equals("Ok"))
	    {
		// If the text is not a number, parseInt throws before the dialog hides and before any
		// setting is passed on.
		secs = Integer.parseInt(secondsField.getText());
		gsd.setVisible(false);
		// setSettings can run the whole computer search on this event thread, so the board is
		// painted now, before that search blocks painting.
		cbPanel.paintImmediately(cbPanel.getVisibleRect());
		// "No computer" gives false for both sides.
		cbPanel.setSettings(whiteButton.isSelected(),blackButton.isSelected(),secs);
	    }
	}
    }
}
