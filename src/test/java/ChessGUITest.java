/*
 * Tests the chess window end to end. Each test builds it on its own thread and answers the
 * settings dialog, then clicks squares, menu items and dialog buttons, and reads the board back
 * through reflection. Clicks that may open a modal dialog go to the event thread with invokeLater,
 * and the dialog is then found by polling the open windows. An empty invokeAndWait is queued
 * behind earlier events, so it returns only after they have been handled, and that lets the test
 * assert on a settled state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Drives the window as WBAlf -gui builds it: its buttons, menu items and mouse clicks on the
 * board. The modal dialogs are answered from the test thread while the event thread waits in them.
 */
public class ChessGUITest {
	ChessGUI gui;

	@After
	public void closeWindows() {
		// Disposing every window keeps dialogs left by one test, even a failed one, from being
		// found by the next.
		for (Window w : Window.getWindows())
			w.dispose();
	}

	// Opens the window and answers the settings dialog shown at start
	ChessGUI open(String player) throws Exception {
		ChessGUI[] opened = new ChessGUI[1];
		// The constructor runs on its own thread, so this thread stays free to answer the settings
		// dialog shown while it runs; the array carries the result out of the lambda.
		Thread t = new Thread(() -> opened[0] = new ChessGUI());
		t.start();
		settings(player);
		// If the window is not built within 20 seconds, opened[0] stays null and the test fails on
		// its first use of gui.
		t.join(20000);
		return gui = opened[0];
	}

	// Chooses the player and 1 second per move in the settings dialog, then presses Ok
	void settings(String player) throws Exception {
		JDialog d = dialog("Game settings");
		SwingUtilities.invokeAndWait(() -> {
			button(d, player).setSelected(true);
			((JTextField) find(d, JTextField.class, null)).setText("1");
			button(d, "Ok").doClick();
		});
	}

	static JDialog dialog(String title) throws InterruptedException {
		// The loop makes 200 tries 50 ms apart, so a dialog has about ten seconds to appear before
		// the AssertionError.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	static void close(JDialog d) throws Exception {
		SwingUtilities.invokeAndWait(() -> d.dispose());
		// The empty task queues behind whatever the dispose posted, so the test goes on only after
		// the event thread has handled the close.
		SwingUtilities.invokeAndWait(() -> {});
	}

	static Component find(Container c, Class<?> type, String text) {
		for (Component child : c.getComponents()) {
			// A JMenu never matches itself, but its items sit in its popup menu, not among its
			// children, so the search goes on there. A non-null text is read through
			// AbstractButton, so it must only be given for button types.
			if (type.isInstance(child) && !(child instanceof JMenu) && (text == null || text.equals(((AbstractButton) child).getText())))
				return child;
			if (child instanceof Container) {
				Component found = find(child instanceof JMenu ? ((JMenu) child).getPopupMenu() : (Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		// A miss returns null, and button() passes it on, so a wrong text fails at the doClick
		// that follows.
		return null;
	}

	static AbstractButton button(Container c, String text) {
		return (AbstractButton) find(c, AbstractButton.class, text);
	}

	// Chooses a menu item; it runs later on the event thread, as it may open a modal dialog
	void menu(String item) {
		AbstractButton b = button(gui.getJMenuBar(), item);
		// invokeLater keeps the test thread free when the item opens a modal dialog; callers then
		// find that dialog with dialog() or choose().
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	void menuAndWait(String item) throws Exception {
		menu(item);
		// The empty task returns only after the click queued before it has run.
		SwingUtilities.invokeAndWait(() -> {});
	}

	// Clicks the middle of a square such as "e2", as a mouse would on the board
	void click(String square) throws Exception {
		ChessboardPanel p = gui.game;
		// Row 0 is rank 8, at the top. For example, "e2" gives col 4 and row 6, or col 3 and row 1
		// when the board is flipped.
		int col = square.charAt(0) - 'a', row = '8' - square.charAt(1);
		if (p.flipboard) {
			col = 7 - col;
			row = 7 - row;
		}
		// The point is the middle of the square: on a 400-pixel panel, col 4 gives x = 4*400/8 +
		// 400/16 = 225.
		int x = col * p.getWidth() / 8 + p.getWidth() / 16, y = row * p.getHeight() / 8 + p.getHeight() / 16;
		// The event is dispatched on the event thread and not waited for, since a mating click
		// opens a modal dialog.
		SwingUtilities.invokeLater(() -> p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, x, y, 1, false)));
	}

	void play(String moves) throws Exception {
		for (String m : moves.split(" ")) {
			click(m.substring(0, 2));
			click(m.substring(2, 4));
		}
		// Waits until every queued click has been handled, so the caller reads a settled board.
		SwingUtilities.invokeAndWait(() -> {});
	}

	Chessboard board() throws Exception {
		// The board is reached through reflection with access checks turned off.
		Field f = ChessGUI.class.getDeclaredField("board");
		f.setAccessible(true);
		return (Chessboard) f.get(gui);
	}

	List<String> moves() throws Exception {
		List<String> list = new ArrayList<String>();
		for (Object m : board().movelist)
			list.add(m.toString());
		return list;
	}

	String status() {
		// The first component of the status bar is the label that names the side to move.
		return ((JLabel) gui.statusBar.getComponent(0)).getText();
	}

	@Test
	public void computerAnswersAMoveByClicks() throws Exception {
		open("Alf plays black");
		long start = System.currentTimeMillis();
		play("e2e4");
		assertTrue(System.currentTimeMillis() - start < 5000);
		// The list holds two moves: White's and the computer's answer, which at 1 second per move
		// comes well within 5 seconds.
		assertEquals(2, board().movelist.size());
		// A pawn move prints a space where other moves show their piece letter.
		assertEquals(" e2 - e4", moves().get(0));
		assertEquals("Turn: White.", status());
	}

	@Test
	public void computerPlayingWhiteMovesAtOnce() throws Exception {
		open("No computer");
		menu("Game Settings");
		settings("Alf plays white");
		// Once the settings make the computer White, it moves before any click.
		assertEquals(1, board().movelist.size());
		assertEquals("Turn: Black.", status());
	}

	@Test
	public void illegalClicksAreIgnored() throws Exception {
		open("No computer");
		// Neither illegal pair adds a move, and the panel then takes g1 as a fresh first click.
		play("e2e5 g1g3");
		assertEquals(0, board().movelist.size());
		play("g1f3");
		assertEquals("Ng1 - f3", moves().get(0));
	}

	@Test
	public void thinkingLinesAreShown() throws Exception {
		open("Alf plays black");
		play("a2a3");
		// The thinking text starts with a number, and the label beside it shows the depth.
		assertTrue(gui.TLframe.textarea.getText(), gui.TLframe.textarea.getText().matches("(?s)\\d+ .*"));
		assertTrue(((JLabel) find(gui.TLframe.getContentPane(), JLabel.class, null)).getText().matches("Depth: \\d+"));
	}

	@Test
	public void mateIsAnnouncedAndUndoMakesTheGamePlayableAgain() throws Exception {
		open("No computer");
		play("f2f3 e7e5 g2g4");
		click("d8");
		click("h4");
		close(dialog("Checkmate"));
		play("a2a3");
		// After mate the a2a3 clicks are ignored, so the list still holds the four moves of the
		// game.
		assertEquals(4, board().movelist.size());
		menuAndWait("Undo move");
		assertEquals(3, board().movelist.size());
		// The mating click ended the game before the panel switched back to a first click, so the
		// next click is taken as a target square
		click("a5");
		play("d8h4");
		// Replaying the mate gives four moves again and brings the Checkmate dialog back.
		assertEquals(4, board().movelist.size());
		close(dialog("Checkmate"));
	}

	@Test
	public void saveAsAndLoadGameReplayTheMoves() throws Exception {
		open("No computer");
		play("e2e4 e7e5 g1f3");
		List<String> played = moves();
		File file = File.createTempFile("alf", ".game");
		menu("Save As");
		choose(file);
		menu("New game");
		// New game shows the settings dialog again, and it has to be answered before the board can
		// be read.
		settings("No computer");
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(0, board().movelist.size());
		menu("Load game");
		choose(file);
		assertEquals(played, moves());
		// Loading also restores the side to move: after three moves it is Black's turn.
		assertEquals("Turn: Black.", status());
		// A file that can't be written is reported
		menu("Save As");
		// The parent directory ".missing" is never created, so the save fails and an error dialog
		// titled "Save As" is shown.
		choose(new File(file.getPath() + ".missing", "game"));
		close(dialog("Save As"));
	}

	void choose(File file) throws Exception {
		JFileChooser chooser = null;
		// Every showing dialog is searched for a chooser inside it, for up to 200 tries 50 ms
		// apart.
		for (int i = 0; i < 200 && chooser == null; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && chooser == null)
					chooser = (JFileChooser) find((JDialog) w, JFileChooser.class, null);
			Thread.sleep(50);
		}
		assertNotNull(chooser);
		JFileChooser c = chooser;
		SwingUtilities.invokeAndWait(() -> {
			c.setSelectedFile(file);
			// approveSelection acts like the approve button; the empty task after it lets the save
			// or load finish.
			c.approveSelection();
		});
		SwingUtilities.invokeAndWait(() -> {});
	}

	@Test
	public void newGameResetsTheBoardAndTheThinkingLines() throws Exception {
		open("Alf plays black");
		play("a2a3");
		menu("New game");
		settings("No computer");
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(0, board().movelist.size());
		// New game also clears the text of the thinking-lines window.
		assertEquals("", gui.TLframe.textarea.getText().trim());
		assertTrue(board().wturn);
	}

	@Test
	public void examineGameStepsThroughTheMoves() throws Exception {
		open("No computer");
		play("e2e4 e7e5 g1f3");
		menu("Examine game");
		JDialog d = dialog("Examine game");
		// Each button runs and finishes on the event thread before its assertion.
		SwingUtilities.invokeAndWait(() -> button(d, "Undo all").doClick());
		assertEquals(0, board().movelist.size());
		SwingUtilities.invokeAndWait(() -> button(d, "Play").doClick());
		assertEquals(" e2 - e4", moves().get(0));
		SwingUtilities.invokeAndWait(() -> button(d, "Undo").doClick());
		assertEquals(0, board().movelist.size());
		SwingUtilities.invokeAndWait(() -> button(d, "Stop examining").doClick());
		assertFalse(d.isShowing());
	}

	@Test
	public void flippedBoardIsClickedFromBlacksSide() throws Exception {
		open("No computer");
		menuAndWait("Flip board");
		assertTrue(gui.game.flipboard);
		// Clicking e2 then e4 still plays e2-e4, because click() mirrors the squares of a flipped
		// board.
		play("e2e4");
		assertEquals(" e2 - e4", moves().get(0));
	}

	@Test
	public void helpAndAboutShowTheirMessages() throws Exception {
		open("No computer");
		menu("Help");
		close(dialog("Help"));
		menu("About");
		close(dialog("About"));
	}
}
