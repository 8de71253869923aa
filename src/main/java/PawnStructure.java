final public class PawnStructure { //Pawn structure representation
	public static int[] wpawnsrow = new int[8]; //The most advanced white pawn in a column
	public static int[] bpawnsrow = new int[8]; //The most advanced black pawn in a column
	public static int[] wpawnscol = new int[8]; //Number of pawns in a column for White
	public static int[] bpawnscol = new int[8]; //Number of pawns in a column for Black
	public static boolean[] wpassedpawns = new boolean[8]; //Passed pawn in a column for White
	public static boolean[] bpassedpawns = new boolean[8]; //Passed pawn in a column for Black
	
	public int wpawnsum;
	public int bpawnsum;

	public final void update(Chessboard cb) {
		//Find pawns
		for (int i=0;i<8;++i) {
			wpawnscol [i] = wpawnsrow[i] = 0;
			bpawnscol [i] = 0;
			bpawnsrow[i] = 9;
			wpassedpawns[i] = bpassedpawns[i] = false;
		}
		wpawnsum = bpawnsum = 0;
		for (int r = 2; r < 10; ++r) 
			for (int c = 2; c < 10; ++c)
				switch (cb.board[r][c]) {
				case 'P' :
					if (bpawnsrow[c-2]>r) bpawnsrow[c-2] = r;
					bpawnscol[c-2]+=1; bpawnsum++;
					break;
				case 'p' :
					if (wpawnsrow[c-2]<r) wpawnsrow[c-2] = r;
					wpawnscol[c-2]+=1; wpawnsum++;
					break;
				}

		if (wpawnscol[0] > 0 && bpawnscol[0] == 0)
			if (bpawnscol[1] == 0 || bpawnsrow[1] <= wpawnsrow[0])
				wpassedpawns[0]=true; 

		if ( bpawnscol[0] > 0 && wpawnscol[0] == 0)
			if (wpawnscol[1] == 0 || wpawnsrow[1] >= bpawnsrow[0])
				bpassedpawns[0]=true;
		
		if (wpawnscol[7]>0 && bpawnscol[7]==0)
			if (bpawnscol[6]==0 || bpawnsrow[6]<=wpawnsrow[7])
				wpassedpawns[7]=true;
		
		if (bpawnscol[7]>0 && wpawnscol[7]==0)
			if (wpawnscol[6]==0 || wpawnsrow[6]>=bpawnsrow[7])
				bpassedpawns[7]=true;
		
		for (int i=1;i<7;++i) {
			if (wpawnscol[i]>0 && bpawnscol[i]==0)
				if ((bpawnscol[i+1]==0 || bpawnsrow[i+1]<=wpawnsrow[i]) &&
					(bpawnscol[i-1]==0 || bpawnsrow[i-1]<=wpawnsrow[i]))
					wpassedpawns[i]=true;

			if (bpawnscol[i]>0 && wpawnscol[i]==0)
				if ((wpawnscol[i+1]==0 || wpawnsrow[i+1]>=bpawnsrow[i]) &&
					(wpawnscol[i-1]==0 || wpawnsrow[i-1]>=bpawnsrow[i]))
							bpassedpawns[i]=true;
		}
	}
}
