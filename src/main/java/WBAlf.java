import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

/** CECP Compatible WinBoard interface for AlfChess */

public class WBAlf {
	private static Settings conf; //Configuration file for settings 
	private static Alf alf; //Alf engine
	private static Chessboard cb; //Chessboard
	private static BufferedReader keyb; //Keyboards input
	private static String cmd; //The most recent command from the GUI
	private static int availableTime; //Available time for search in milliseconds
	private static int opponentTime;
	private static int moves; //moves in a time control
	private static int base; //base time of a time control in milliseconds
	private static int inc; //increment time of a time control in milliseconds
	private static int SIDE; //My & opponent's side
	private static int OSIDE;
	private static boolean ics = false; //true if used in Internet Chess Server
	private static float[] evals = new float[3]; //Keeps evaluations from the recent moves
	private static int program_turn = 6; //Who's turn it is. Initially nobody's (6)
	private static Timer timer = new Timer();
	public static void main (String[] args) throws IOException {
		conf = new Settings();
		alf = new Alf(conf);
		cb = new Chessboard();
		keyb = new BufferedReader(new InputStreamReader(System.in));
		if (args.length>0 && args[0].equals("-ics")) ics = true; //-ics option to run at ICS
		if (args.length>0 && args[0].equals("-gui")) new ChessGUI(); //-gui option to use graphical user interface
		else xboard(); //initiate winboard protocol
	}

	public static void xboard () throws IOException {
		init_xboard();
		clearEvals();
		System.out.println("Alf v1.07 started succesfully"); //Alf confirms it's up and running
		while (true) { try {
			cmd = keyb.readLine();
			StringTokenizer token = new StringTokenizer(cmd);
			if (!token.hasMoreTokens()) continue; //empty line
			String firstToken = token.nextToken();
			//dummy commands
			if (cmd.equals("easy") || cmd.equals("hard") || cmd.equals("computer") ||
					cmd.equals("xboard")) continue;
			else if (firstToken.equals("protover")) {
				System.out.println("feature myname=\"Alf v1.07\" analyze=0 done=1");
				continue;
			} else if (firstToken.equals("accepted")) {
				continue;
			}else if (cmd.equals("new")) {
				clearEvals();
				init_xboard();
				program_turn=0;
				if (ics) { 
					System.out.println("tellics resume"); //For playing at an ICS
					System.out.println("tellics seek 1 1 r 1800-9999"); //seek game
					System.out.println("tellics seek 3 0 r 1800-9999"); //seek game
					System.out.println("tellics seek 5 0 r 1800-9999"); //seek game 
				}
				continue;
			} else if (cmd.equals("draw")) {
				if (!acceptDraw()) continue;
				System.out.println("offer draw");
			} else if (firstToken.toUpperCase().equals("RESULT")) {
				cb.reset(); //Reset the board
				if (ics) System.out.println("tellics say Thanks for playing with me! -Alf v1.07");
				continue;
			} else if (cmd.equals("quit"))
				System.exit(0);
			else if (cmd.equals("force")) {
				program_turn = 6; 
				continue;
			} else if (cmd.equals("white")) {
				SIDE=1; OSIDE=0; program_turn = 0;
				continue;
			} else if (cmd.equals("black")) {
				SIDE=0; OSIDE=1; program_turn = 1;
				continue;
			} else if (firstToken.equals("time")) {
				availableTime = Integer.parseInt(token.nextToken());
				availableTime = availableTime*10;
				continue;
			} else if (firstToken.equals("otim")) {
				opponentTime = Integer.parseInt(token.nextToken());
				opponentTime = opponentTime*10;
				continue;
			} else if (firstToken.equals("level")) {
				moves = Integer.parseInt(token.nextToken());
				String levelToken = token.nextToken();
				base = levelToken.contains(":")?
						60000*Integer.parseInt(levelToken.split(":")[0])+1000*Integer.parseInt(levelToken.split(":")[1]):
						60000*Integer.parseInt(levelToken);
				inc = 1000*Integer.parseInt(token.nextToken());
				continue;
			} else if (firstToken.equals("sd")) { //set search depth
				continue;
			} else if (cmd.equals("post")) {
				alf.setPost(true);
				continue;
			} else if (cmd.equals("undo")) {
				if (cb.movelist.size()>0) cb.undoMove();
				continue;
			} else if (cmd.equals("nopost")) {
				alf.setPost(false);
				continue;
			} else if (cmd.equals("hard")) {
				continue;
			}
			if (cmd.equals("go")) {
				program_turn = SIDE;
			}
			if (cmd.equals("random")) continue;
			else if (firstToken.equals("name")) continue;
			else if (firstToken.equals("rating")) continue;
			else if (SIDE == program_turn) { //Make my move
				if (gameOver()) continue; //Game over. Wait for "new" command
				timer.reset();
				alf.set(cb,20); //Calculate moves
				alf.setTime(availableTime,opponentTime,moves,base,inc);
				try {
					Thread t = new Thread(alf);
					t.start();
					while (timer.elapsed()<availableTime-2000) {
						Thread.sleep(200);
						if (Alf.done) break;
					}
					Alf.stop = true;
					t.join();
				} catch (InterruptedException e) {
					System.err.println("Alf had thread problems!"); System.exit(1);
				}
				Move m = Alf.bestSoFar;
				if (!cb.isLegalMove(m)) m = (Move) cb.legalMoves().get(0);
				cb.doMove(m);
				String mv = toWBMove(m);
				System.out.println("move "+mv); //Make move
			
				//Remember the evaluation for resigning
				updateEvals(Alf.getEval());
				if (gameOver()) continue; //game over
				//switch to other turn
				int tmp = SIDE; SIDE=OSIDE; OSIDE=tmp;
			} else if (!parse_move(cmd) ) { //Not my move
				System.out.println("wrong move or unknown"+ " command: "+firstToken);
				continue;
			}
			else {
				//Received opponent's move
				int tmp = SIDE; SIDE = OSIDE; OSIDE = tmp;
				if (gameOver()) continue;
				if (SIDE==program_turn) { //my turn
					timer.reset();
					alf.set(cb,20); //Calculate moves
					alf.setTime(availableTime,opponentTime,moves,base,inc);
					try {
						Thread t = new Thread(alf);
						t.start();
						while (timer.elapsed()<availableTime/10) {
							Thread.sleep(200);
							if (Alf.done) break;
						}
						Alf.stop = true;
						t.join();
					} catch (InterruptedException e) {
						System.err.println("Alf had thread problems!"); System.exit(1);
					}
					Move m = Alf.bestSoFar;
					if (!cb.isLegalMove(m)) m = (Move) cb.legalMoves().get(0);
					cb.doMove(m);
					String mv = toWBMove(m);
					System.out.println("move "+mv); 
					//Remember the evaluation for resigning
					updateEvals(Alf.getEval());
					if (gameOver()) continue; //game over
					//switch to other turn
					int t2 = SIDE; SIDE=OSIDE; OSIDE=t2;
				}
			}
		} catch (Exception e) { e.printStackTrace(); System.exit(1); }
		} //while
	}
	
	public static void init_xboard()  throws IOException {
		SIDE=1; OSIDE=0; // initialize if xboard is started
		cb.reset();
	}
	//Tries to read a move in long algebraic notation and if it's legal plays it
	private static boolean parse_move (String s) throws IOException {
		if (s.length()<4) return false;
		try {
			System.out.println(s);
			int ocol = fileInt(s.charAt(0));
			int orow = Integer.parseInt(""+s.charAt(1)) + 1;
			int dcol = fileInt(s.charAt(2));
			int drow = Integer.parseInt(""+s.charAt(3)) + 1;
			
			char prom;
			if (s.length()==5)
				prom = Character.toUpperCase(s.charAt(4));
			else prom='.';
			Vector<Move> vector = cb.legalMoves();
			for (int k=0;k< vector.size();++k) {
				Move temp = vector.elementAt(k);
				if (prom=='.') {
					if (temp.orow==orow && temp.ocol==ocol && 
							temp.drow==drow && temp.dcol==dcol) {
						cb.doMove(temp);
						return true;
					}
				} else 
					if (temp.orow==orow && temp.ocol==ocol && 
							temp.drow==drow && temp.dcol==dcol &&
							Character.toUpperCase(temp.promotion) == prom) {
						cb.doMove(temp);
						return true;
					}
			}
			return false; //No legal move matches
		} catch (NumberFormatException e) {
			System.out.println("could not parse move: "+s);
			return false;
		}
	}

	private static int fileInt(char f) {
		switch (f) {
		case 'a': return 2;
		case 'b': return 3;
		case 'c': return 4;
		case 'd': return 5;
		case 'e': return 6;
		case 'f': return 7;
		case 'g': return 8;
		case 'h': return 9;
		default:
			System.out.println("Error in fileInt! command: "+cmd);
			return 0;
		}
	}

	private static String toWBMove(Move m) {
		String mv, str1="",str2="";
		if (!m.castle) { //no castling
			switch (m.ocol) {
			case 2: str1 = "a"; break;
			case 3: str1 = "b"; break;
			case 4: str1 = "c"; break;
			case 5: str1 = "d"; break;
			case 6: str1 = "e"; break;
			case 7: str1 = "f"; break;
			case 8: str1 = "g"; break;
			case 9: str1 = "h"; break;
			default:break;
			}
			switch (m.dcol) {
			case 2: str2 = "a"; break;
			case 3: str2 = "b"; break;
			case 4: str2 = "c"; break;
			case 5: str2 = "d"; break;
			case 6: str2 = "e"; break;
			case 7: str2 = "f"; break;
			case 8: str2 = "g"; break;
			case 9: str2 = "h"; break;
			default:break;
			}
			mv = str1+(m.orow-1)+str2+(m.drow-1);
			if (m.promote) mv += Character.toLowerCase(m.promotion);
			return mv;
		}
		//castling
		if (m.dcol==4) mv="O-O-O";
		else mv = "O-O";
		return mv;
	}

	private static boolean gameOver() {
		int mate;
		//Check for mate and stalemate
		if ((mate=cb.checkMate())==1) {
			if (cb.wturn) System.out.println("0-1 {Black mates}");
			else System.out.println("1-0 {White mates}");
			return true;
		} else if (mate==2) {
			System.out.println("1/2-1/2 {Stalemate}");
			return true;
		} else if (cb.isDrawByRepetition()) {
			System.out.println("1/2-1/2 {Draw by repetition}");
			return true;
		} else if (resign() && program_turn==0) {
			System.out.println("1-0 {Black resigns}");
			return true;
		} else if (resign() && program_turn==1) {
			System.out.println("0-1 {White resigns}");
			return true;
		} else if (cb.isDrawByInsufMat()) {
			System.out.println ("1/2-1/2 {Draw. Insufficient material}");
			return true;
		} else if (cb.isDrawByFiftyMoves()) {
			System.out.println ("1/2-1/2 {Draw. 50-moves rule}");
			return true;
		}
		return false;
	}
	private static boolean acceptDraw() { //Never agree to draw
		return false;
	}
	private static void clearEvals() {
		Arrays.fill(evals,0.f);
	}
	private static void updateEvals(float eval) {
		evals[0] = evals[1];
		evals[1] = evals[2];
		evals[2] = eval;
	}
	private static boolean resign() {
		//If last three evaluations are < -resignVal resign
		if (conf.resign && (evals[0]<-conf.resignVal)
			&& evals[1]<-conf.resignVal && evals[2]<-conf.resignVal)
			return true;
		return false;
	}
}
