/*
 * Builds tables of Move objects once, so callers can fetch a stored instance by square coordinates
 * and piece letters instead of creating one per move. The constructor builds the pawn, promotion,
 * en passant and castling entries in code. It then fills the queen, rook, knight, bishop and king
 * tables by deserializing fixed counts of Move objects from ten .bin files in the working
 * directory, and any failed read aborts construction. getMove serves the non-pawn pieces,
 * getPawnMove serves pawns, and getEnPassant and getCastle serve the special moves; each returns
 * the stored object itself, or null for an empty slot. Every capture table uses the same slot
 * order, Q R N B P (or lowercase), at indexes 0 to 4, and the builders, loaders and lookups all
 * rely on it.
 */
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Every table is filled only by the constructor and only read afterwards, so one instance can
 * serve all lookups. Origin and destination squares must have row and column in 2..9, or the index
 * arithmetic throws ArrayIndexOutOfBoundsException.
 */
public final class MoveTable {

    //a square (row, col), with rows and columns running from 2 to 9, is stored
    //at index col-2+8*(row-2), so the first dims of these arrays cover all 64 squares.
    
    //queen move and capture arrays
    private Move[][] wqmoves = new Move[64][64];
    /**
     * Non-capture tables are indexed [origin square][destination square]. A pair that is not in
     * the loaded file stays null, so a lookup for an illegal pair returns null rather than
     * throwing.
     */
    private Move[][] bqmoves = new Move[64][64];
    /**
     * The third dimension is the captured piece, slot 0..4 for Q, R, N, B, P. White tables hold
     * uppercase captured letters and black tables lowercase, matching how the file loaders and
     * getMove pick the slot.
     */
    private Move[][][] wqcmoves = new Move[64][64][5];
    private Move[][][] bqcmoves = new Move[64][64][5];
    
    //rook move and capture arrays
    private Move[][] wrmoves = new Move[64][64];
    private Move[][] brmoves = new Move[64][64];
    private Move[][][] wrcmoves = new Move[64][64][5];
    private Move[][][] brcmoves = new Move[64][64][5];
    
    //knight move and capture arrays
    private Move[][] wnmoves = new Move[64][64];
    private Move[][] bnmoves = new Move[64][64];
    private Move[][][] wncmoves = new Move[64][64][5];
    private Move[][][] bncmoves = new Move[64][64][5];
    
    //bishop move and capture arrays
    private Move[][] wbmoves = new Move[64][64];
    private Move[][] bbmoves = new Move[64][64];
    private Move[][][] wbcmoves = new Move[64][64][5];
    private Move[][][] bbcmoves = new Move[64][64][5];
    
    //king move and capture arrays
    private Move[][] wkmoves = new Move[64][64];
    private Move[][] bkmoves = new Move[64][64];
    private Move[][][] wkcmoves = new Move[64][64][5];
    private Move[][][] bkcmoves = new Move[64][64][5];
    
    //pawn move and capture arrays
    private Move[][] wNormalPawnMoves = new Move[8][10];
    /**
     * The two single-advance tables use raw row and column values, not the 0..63 square index.
     * White fills rows 3..7 and black fills rows 4..8, and every other cell stays null.
     */
    private Move[][] bNormalPawnMoves = new Move[9][10];
    /**
     * These are indexed by raw column 2..9 only. The origin row is fixed, row 3 for white and row
     * 8 for black, so the row is not part of the key.
     */
    private Move[] wDoubleAdvancePawnMoves = new Move[10];
    private Move[] bDoubleAdvancePawnMoves = new Move[10];
    /**
     * Promotions are indexed [origin column-2][destination column-2][capture slot][promotion
     * piece]. Capture slot 0 means no capture and slots 1..4 mean Q, R, N, B captured. The last
     * index 0..3 means queen, rook, knight, bishop, in the promoting side's own letter case.
     */
    private Move[][][][] wPromotions = new Move[8][8][5][4];
    private Move[][][][] bPromotions = new Move[8][8][5][4];
    /**
     * En passant tables are indexed [origin column-2][destination column-2]. Only pairs one column
     * apart are filled.
     */
    private Move[][] wEnPassant = new Move[8][8];
    private Move[][] bEnPassant = new Move[8][8];
    /**
     * Pawn capture tables use the square index with the shared 0..4 capture slot. Only diagonal
     * forward pairs are filled, so a straight or backward pair returns null.
     */
    private Move[][][] wpcmoves = new Move[64][64][5];
    private Move[][][] bpcmoves = new Move[64][64][5];
    
    //castling moves
    private Move wsc = new Move(2,6,2,8,'k','.',' ',false,false,true);
    private Move wlc = new Move(2,6,2,4,'k','.',' ',false,false,true);
    private Move bsc = new Move(9,6,9,8,'K','.',' ',false,false,true);
    private Move blc = new Move(9,6,9,4,'K','.',' ',false,false,true);

    /**
     * Builds the code-generated tables first, then the file-backed ones. A missing or short .bin
     * file throws RuntimeException out of the constructor, so no half-filled table is ever
     * returned.
     */
    public MoveTable() {

        // The order of these arrays fixes which capture slot 0..4 a letter maps to. Reordering
        // them would desynchronize the pawn tables from the hard-coded slot numbers in the loaders
        // and lookups. The uppercase array serves as captured pieces for white pawns and as
        // promotion pieces for black pawns, and the lowercase array does the reverse.
        char[] whiteKinds = {'Q','R','N','B','P'};
        char[] blackKinds = {'q','r','n','b','p'};

        //pawn moves
        //advance 1
        for (int i = 3; i < 8; i++) {
            for (int j = 2; j < 10; j++) {

                // White single advance from row i to i+1, stored at raw [i][j]. Row 8 gets no
                // entry here, because a move to row 9 is built as a promotion below.
                wNormalPawnMoves[i][j] = new Move(i,j,i+1,j,'p','.',' ',false,false,false);
                // The double-advance entry is built only for pawns starting on row 3, going from
                // row 3 to row 5.
                if (i == 3) {
                    wDoubleAdvancePawnMoves[j] = new Move(i,j,i+2,j,'p','.',' ',false,false,false);
                }

                for (int k=0;k<5;k++) {

                    //left capture
                    if (j>2) {
                        // The destination index j-3+8*(i-1) equals (j-1)-2+8*((i+1)-2), which is
                        // the square one row up and one column left. For i=3, j=5, the origin is
                        // 3+8*1=11 and the destination is 2+8*2=18, square (4,4). The j>2 guard
                        // stops column 2 from wrapping into the previous row.
                        wpcmoves[j-2+8*(i-2)][j-3+8*(i-1)][k] = new Move(i,j,i+1,j-1,'p',whiteKinds[k],' ',false,false,false);
                    }
                    //right capture
                    if (j<9) {
                        // The index j-1+8*(i-1) is the square at (i+1, j+1). The j<9 guard keeps
                        // the destination on column 9 or below.
                        wpcmoves[j-2+8*(i-2)][j-1+8*(i-1)][k] = new Move(i,j,i+1,j+1,'p',whiteKinds[k],' ',false,false,false);
                    }
                }
            }
        }
        // Black pawns move toward lower rows, so their single advances start on rows 4..8 and end
        // on rows 3..7.
        for (int i = 4; i < 9; i++) {
            for (int j = 2; j < 10; j++) {

                bNormalPawnMoves[i][j] = new Move(i,j,i-1,j,'P','.',' ',false,false,false);
                if (i==8) {
                    // Black double advance exists only from row 8, going to row 6.
                    bDoubleAdvancePawnMoves[j] = new Move(i,j,i-2,j,'P','.',' ',false,false,false);
                }

                for (int k=0;k<5;k++) {

                    //left capture
                    if (j>2) {
                        // The index j-3+8*(i-3) equals (j-1)-2+8*((i-1)-2), one row down and one
                        // column left. For i=8, j=4, the origin is 2+48=50 and the destination is
                        // 1+40=41, square (7,3).
                        bpcmoves[j-2+8*(i-2)][j-3+8*(i-3)][k] = new Move(i,j,i-1,j-1,'P',blackKinds[k],' ',false,false,false);
                    }
                    //right capture
                    if (j<9) {
                        bpcmoves[j-2+8*(i-2)][j-1+8*(i-3)][k] = new Move(i,j,i-1,j+1,'P',blackKinds[k],' ',false,false,false);
                    }
                }
            }
        }

        //promotions
        for (int i = 0; i < 8; i++) {

            // Straight promotions from row 8 to row 9 fill only the [i][i][0] slots, one per
            // promotion piece in the order q, r, n, b. White promotes to lowercase letters.
            wPromotions[i][i][0][0] = new Move(8,i+2,9,i+2,'p','.','q',false,true,false);
            wPromotions[i][i][0][1] = new Move(8,i+2,9,i+2,'p','.','r',false,true,false);
            wPromotions[i][i][0][2] = new Move(8,i+2,9,i+2,'p','.','n',false,true,false);
            wPromotions[i][i][0][3] = new Move(8,i+2,9,i+2,'p','.','b',false,true,false);
            bPromotions[i][i][0][0] = new Move(3,i+2,2,i+2,'P','.','Q',false,true,false);
            bPromotions[i][i][0][1] = new Move(3,i+2,2,i+2,'P','.','R',false,true,false);
            bPromotions[i][i][0][2] = new Move(3,i+2,2,i+2,'P','.','N',false,true,false);
            bPromotions[i][i][0][3] = new Move(3,i+2,2,i+2,'P','.','B',false,true,false);

            // j starts at 1 because slot 0 is the straight push, and it stops at 4. Captured
            // letters on a promotion are therefore only Q, R, N or B; a pawn can never be the
            // captured piece here.
            for (int j=1;j<5;j++) {
                
                for (int k=0;k<4;k++) {
                    
                    // The guard i>0 skips a left capture from column 2, and i<7 below skips a
                    // right capture from column 9. For i=3, j=2, k=2 this creates
                    // wPromotions[3][4][2][2], a capture of 'R' from (8,5) to (9,6) promoting to
                    // 'n'.
                    if (i>0) {
                        wPromotions[i][i-1][j][k] = new Move(8,i+2,9,i+1,'p',whiteKinds[j-1],blackKinds[k],false,true,false);
                        // Black promotions mirror white ones from row 3 to row 2. They use
                        // lowercase captured letters and uppercase promotion letters.
                        bPromotions[i][i-1][j][k] = new Move(3,i+2,2,i+1,'P',blackKinds[j-1],whiteKinds[k],false,true,false);
                    }
                    if (i<7) {
                        wPromotions[i][i+1][j][k] = new Move(8,i+2,9,i+3,'p',whiteKinds[j-1],blackKinds[k],false,true,false);
                        bPromotions[i][i+1][j][k] = new Move(3,i+2,2,i+3,'P',blackKinds[j-1],whiteKinds[k],false,true,false);
                    }
                }
            }
        }

        //en passant
        wEnPassant[0][1] = new Move(6,2,7,3,'p','P','.',true,false,false);
        // The edge columns have only one neighbour, so they are set outside the loop. Column 2 can
        // capture only toward column 3, and column 9 only toward column 8. White entries go from
        // row 6 to row 7 capturing 'P', and black entries from row 5 to row 4 capturing 'p'.
        wEnPassant[7][6] = new Move(6,9,7,8,'p','P','.',true,false,false);
        bEnPassant[0][1] = new Move(5,2,4,3,'P','p','.',true,false,false);
        bEnPassant[7][6] = new Move(5,9,4,8,'P','p','.',true,false,false);
        // Columns 3..8 (i=1..6) get both diagonal directions, which fills the last en passant
        // cells.
        for (int i=1;i<7;i++) {
            wEnPassant[i][i+1] = new Move(6,i+2,7,i+3,'p','P','.',true,false,false);
            wEnPassant[i][i-1] = new Move(6,i+2,7,i+1,'p','P','.',true,false,false);
            bEnPassant[i][i+1] = new Move(5,i+2,4,i+3,'P','p','.',true,false,false);
            bEnPassant[i][i-1] = new Move(5,i+2,4,i+1,'P','p','.',true,false,false);
        }
        
        //queen moves, read from .bin files
        try {

            // The path is relative, so it resolves against the process working directory, not the
            // class location.
            FileInputStream fs = new FileInputStream("./wqmoves.bin");
            ObjectInputStream os = new ObjectInputStream(fs);

            // Reads exactly this many objects. If the file holds fewer, readObject throws at end
            // of stream and the catch aborts construction. Any objects after this count are never
            // read.
            for (int i=0;i<8400;i++) {
                Move move = (Move) os.readObject();
                // A '.' capture marks a quiet move. Any other letter picks the slot by the shared
                // Q0 R1 N2 B3 P4 order. A letter with no case here, such as a lowercase one,
                // matches nothing and the move is dropped without notice.
                if (move.capture == '.') {
                    wqmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)] = move;
                } else {
                    switch (move.capture) {
                        case 'B':   wqcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][3] = move;
                                    break;
                        case 'N':   wqcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][2] = move;
                                    break;
                        case 'P':   wqcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][4] = move;
                                    break;
                        case 'Q':   wqcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][0] = move;
                                    break;
                        case 'R':   wqcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][1] = move;
                                    break;
                    }
                }
            }
            // These close calls run only on success; the catch below rethrows without closing.
            fs.close();
            os.close();

        } catch (Exception e) {

            // Every failure is printed and then rethrown wrapped, whether it is a missing file, a
            // short stream, a bad cast or an unknown class. Callers see a RuntimeException from
            // the constructor.
            e.printStackTrace();
            System.out.println("ERROR: could not read wqmoves.bin");
            throw new RuntimeException(e);
        }

        try {

            // The black queen file mirrors the white loader, but with lowercase captured letters
            // going to the same slot numbers.
            FileInputStream fs = new FileInputStream("./bqmoves.bin");
            ObjectInputStream os = new ObjectInputStream(fs);

            // The count must match the white queen file, since both loops read the same number of
            // records.
            for (int i=0;i<8400;i++) {
                Move move = (Move) os.readObject();
                if (move.capture == '.') {
                    bqmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)] = move;
                } else {
                    switch (move.capture) {
                        case 'b':   bqcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][3] = move;
                                    break;
                        case 'n':   bqcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][2] = move;
                                    break;
                        case 'p':   bqcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][4] = move;
                                    break;
                        case 'q':   bqcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][0] = move;
                                    break;
                        case 'r':   bqcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][1] = move;
                                    break;
                    }
                }
            }
            fs.close();
            os.close();

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("ERROR: could not read bqmoves.bin");
            throw new RuntimeException(e);
        }

        //rook moves, read from .bin files
        try {

            // The rook files use their own fixed record count and fill wrmoves and wrcmoves the
            // same way as the queen tables.
            FileInputStream fs = new FileInputStream("./wrmoves.bin");
            ObjectInputStream os = new ObjectInputStream(fs);

            for (int i=0;i<5152;i++) {
                Move move = (Move) os.readObject();
                if (move.capture == '.') {
                    wrmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)] = move;
                } else {
                    switch (move.capture) {
                        case 'B':   wrcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][3] = move;
                                    break;
                        case 'N':   wrcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][2] = move;
                                    break;
                        case 'P':   wrcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][4] = move;
                                    break;
                        case 'Q':   wrcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][0] = move;
                                    break;
                        case 'R':   wrcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][1] = move;
                                    break;
                    }
                }
            }
            fs.close();
            os.close();

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("ERROR: could not read wrmoves.bin");   
            throw new RuntimeException(e);
        }

        try {

            FileInputStream fs = new FileInputStream("./brmoves.bin");
            ObjectInputStream os = new ObjectInputStream(fs);

            // The black rook loader maps lowercase captures; an uppercase capture letter would be
            // silently skipped.
            for (int i=0;i<5152;i++) {
                Move move = (Move) os.readObject();
                if (move.capture == '.') {
                    brmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)] = move;
                } else {
                    switch (move.capture) {
                        case 'b':   brcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][3] = move;
                                    break;
                        case 'n':   brcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][2] = move;
                                    break;
                        case 'p':   brcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][4] = move;
                                    break;
                        case 'q':   brcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][0] = move;
                                    break;
                        case 'r':   brcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][1] = move;
                                    break;
                    }
                }
            }
            fs.close();
            os.close();

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("ERROR: could not read brmoves.bin");        
            throw new RuntimeException(e);
        }
        
        //knight moves, read from .bin files
        try {

            // Knight tables load with the same quiet/capture split. Only the record count differs.
            FileInputStream fs = new FileInputStream("./wnmoves.bin");
            ObjectInputStream os = new ObjectInputStream(fs);

            for (int i=0;i<1964;i++) {
                Move move = (Move) os.readObject();
                if (move.capture == '.') {
                    wnmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)] = move;
                } else {
                    switch (move.capture) {
                        case 'B':   wncmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][3] = move;
                                    break;
                        case 'N':   wncmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][2] = move;
                                    break;
                        case 'P':   wncmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][4] = move;
                                    break;
                        case 'Q':   wncmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][0] = move;
                                    break;
                        case 'R':   wncmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][1] = move;
                                    break;
                    }
                }
            }
            fs.close();
            os.close();

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("ERROR: could not read wnmoves.bin");   
            throw new RuntimeException(e);
        }


        try {

            FileInputStream fs = new FileInputStream("./bnmoves.bin");
            ObjectInputStream os = new ObjectInputStream(fs);

            // Black knight records go into bnmoves and bncmoves, keyed by lowercase captured
            // letters.
            for (int i=0;i<1964;i++) {
                Move move = (Move) os.readObject();
                if (move.capture == '.') {
                    bnmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)] = move;
                } else {
                    switch (move.capture) {
                        case 'b':   bncmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][3] = move;
                                    break;
                        case 'n':   bncmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][2] = move;
                                    break;
                        case 'p':   bncmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][4] = move;
                                    break;
                        case 'q':   bncmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][0] = move;
                                    break;
                        case 'r':   bncmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][1] = move;
                                    break;
                    }
                }
            }
            fs.close();
            os.close();

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("ERROR: could not read bnmoves.bin");
            throw new RuntimeException(e);
        }
        
        //white bishop moves, read from a .bin file
        try {

            // White bishop entries are read before the white king, and the black bishop and king
            // files follow. Since the files are independent, the order only decides which file's
            // error is reported first.
            FileInputStream fs = new FileInputStream("./wbmoves.bin");
            ObjectInputStream os = new ObjectInputStream(fs);

            for (int i=0;i<3248;i++) {
                Move move = (Move) os.readObject();
                if (move.capture == '.') {
                    wbmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)] = move;
                } else {
                    switch (move.capture) {
                        case 'B':   wbcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][3] = move;
                                    break;
                        case 'N':   wbcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][2] = move;
                                    break;
                        case 'P':   wbcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][4] = move;
                                    break;
                        case 'Q':   wbcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][0] = move;
                                    break;
                        case 'R':   wbcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][1] = move;
                                    break;
                    }
                }
            }
            fs.close();
            os.close();

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("ERROR: could not read wbmoves.bin");
            throw new RuntimeException(e);
        }

        //white king moves, read from a .bin file
        try {

            FileInputStream fs = new FileInputStream("./wkmoves.bin");
            ObjectInputStream os = new ObjectInputStream(fs);

            // The king record count covers ordinary king steps only. Castling comes from the fixed
            // fields, not from this file.
            for (int i=0;i<2448;i++) {
                Move move = (Move) os.readObject();
                if (move.capture == '.') {
                    wkmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)] = move;
                } else {
                    switch (move.capture) {
                        case 'B':   wkcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][3] = move;
                                    break;
                        case 'N':   wkcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][2] = move;
                                    break;
                        case 'P':   wkcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][4] = move;
                                    break;
                        case 'Q':   wkcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][0] = move;
                                    break;
                        case 'R':   wkcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][1] = move;
                                    break;
                    }
                }
            }
            fs.close();
            os.close();

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("ERROR: could not read wkmoves.bin");
            throw new RuntimeException(e);
        }

        //black bishop and king moves, read from .bin files
        try {

            FileInputStream fs = new FileInputStream("./bbmoves.bin");
            ObjectInputStream os = new ObjectInputStream(fs);

            // The black bishop loader uses lowercase captured letters with the same slot numbers
            // as the white bishop loader.
            for (int i=0;i<3248;i++) {
                Move move = (Move) os.readObject();
                if (move.capture == '.') {
                    bbmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)] = move;
                } else {
                    switch (move.capture) {
                        case 'b':   bbcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][3] = move;
                                    break;
                        case 'n':   bbcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][2] = move;
                                    break;
                        case 'p':   bbcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][4] = move;
                                    break;
                        case 'q':   bbcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][0] = move;
                                    break;
                        case 'r':   bbcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][1] = move;
                                    break;
                    }
                }
            }
            fs.close();
            os.close();

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("ERROR: could not read bbmoves.bin");
            throw new RuntimeException(e);
        }

        try {

            FileInputStream fs = new FileInputStream("./bkmoves.bin");
            ObjectInputStream os = new ObjectInputStream(fs);

            // This is the last file read; once it loads, every table is filled and the object is
            // ready for lookups.
            for (int i=0;i<2448;i++) {
                Move move = (Move) os.readObject();
                if (move.capture == '.') {
                    bkmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)] = move;
                } else {
                    switch (move.capture) {
                        case 'b':   bkcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][3] = move;
                                    break;
                        case 'n':   bkcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][2] = move;
                                    break;
                        case 'p':   bkcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][4] = move;
                                    break;
                        case 'q':   bkcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][0] = move;
                                    break;
                        case 'r':   bkcmoves[move.ocol-2+8*(move.orow-2)][move.dcol-2+8*(move.drow-2)][1] = move;
                                    break;
                    }
                }
            }
            fs.close();
            os.close();

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("ERROR: could not read bkmoves.bin");
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps a piece letter and a captured letter (or '.') to the stored Move. Both squares are
     * converted with col-2+8*(row-2), and the capture letter picks slot 0..4. Pawn letters have no
     * case here, so they go straight to the error path and return null. For example, a white rook
     * from (2,2) to (2,9) capturing 'N' returns wrcmoves[0][7][2]. Coordinates outside 2..9 throw
     * instead of returning null.
     */
    public final Move getMove(int orow, int ocol, int drow, int dcol, char p, char c) {

        //lowercase pieces are white, uppercase black; a capture that matches none
        //of a piece's cases falls through to the cases of the next piece
        switch (p) {
            case 'q':   switch (c) {
                            case 'Q':   return wqcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][0];
                            case 'R':   return wqcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][1];
                            case 'N':   return wqcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][2];
                            case 'B':   return wqcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][3];
                            case 'P':   return wqcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][4];
                            case '.':   return wqmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)];
                        }
            case 'r':   switch (c) {
                            case 'Q':   return wrcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][0];
                            case 'R':   return wrcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][1];
                            case 'N':   return wrcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][2];
                            case 'B':   return wrcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][3];
                            case 'P':   return wrcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][4];
                            case '.':   return wrmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)];
                        }
            case 'n':   switch (c) {
                            case 'Q':   return wncmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][0];
                            case 'R':   return wncmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][1];
                            case 'N':   return wncmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][2];
                            case 'B':   return wncmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][3];
                            case 'P':   return wncmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][4];
                            case '.':   return wnmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)];
                        }
            case 'b':   switch (c) {
                            case 'Q':   return wbcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][0];
                            case 'R':   return wbcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][1];
                            case 'N':   return wbcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][2];
                            case 'B':   return wbcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][3];
                            case 'P':   return wbcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][4];
                            case '.':   return wbmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)];
                        }
            case 'k':   switch (c) {
                            case 'Q':   return wkcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][0];
                            case 'R':   return wkcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][1];
                            case 'N':   return wkcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][2];
                            case 'B':   return wkcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][3];
                            case 'P':   return wkcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][4];
                            case '.':   return wkmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)];
                        }
            // Black pieces use the same square indexing but look up lowercase captured letters in
            // the black tables.
            case 'Q':   switch (c) {
                            case 'q':   return bqcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][0];
                            case 'r':   return bqcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][1];
                            case 'n':   return bqcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][2];
                            case 'b':   return bqcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][3];
                            case 'p':   return bqcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][4];
                            case '.':   return bqmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)];
                        }
            case 'R':   switch (c) {
                            case 'q':   return brcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][0];
                            case 'r':   return brcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][1];
                            case 'n':   return brcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][2];
                            case 'b':   return brcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][3];
                            case 'p':   return brcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][4];
                            case '.':   return brmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)];
                        }
            case 'N':   switch (c) {
                            case 'q':   return bncmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][0];
                            case 'r':   return bncmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][1];
                            case 'n':   return bncmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][2];
                            case 'b':   return bncmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][3];
                            case 'p':   return bncmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][4];
                            case '.':   return bnmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)];
                        }
            case 'B':   switch (c) {
                            case 'q':   return bbcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][0];
                            case 'r':   return bbcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][1];
                            case 'n':   return bbcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][2];
                            case 'b':   return bbcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][3];
                            case 'p':   return bbcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][4];
                            case '.':   return bbmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)];
                        }
            case 'K':   switch (c) {
                            case 'q':   return bkcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][0];
                            case 'r':   return bkcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][1];
                            case 'n':   return bkcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][2];
                            case 'b':   return bkcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][3];
                            case 'p':   return bkcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][4];
                            case '.':   return bkmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)];
                        }
                        // This break is the first one in the outer switch. An unmatched capture
                        // letter that has fallen through the white and black cases stops here and
                        // goes to the error line rather than running off the end.
                        break;
          
        }

        // Reached when p is not one of the ten listed letters, or when c matched nothing from p's
        // case down through 'K'. The method then prints the arguments and returns null.
        System.out.println("ERROR in MoveTable: out of switch! Piece:"+p+" capt: "+c+" orow: "+orow+" ocol: "+ocol+" drow: "+drow+" dcol: "+dcol);

        return null;
    }

    /**
     * Looks up pawn moves, with prom '.' meaning no promotion. Non-promoting captures use the
     * square-indexed capture tables. Promotions ignore orow and drow and key only on the two
     * columns, the captured letter and the promotion letter.
     */
    public final Move getPawnMove(int orow, int ocol, int drow, int dcol, char p, char c, char prom) {

        switch (p) {
            case 'p':   if (prom == '.') {
                            switch (c) {
                                case 'Q':   return wpcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][0];
                                case 'R':   return wpcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][1];
                                case 'N':   return wpcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][2];
                                case 'B':   return wpcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][3];
                                case 'P':   return wpcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][4];
                                // Any row difference other than 1 selects the double-advance table
                                // by column alone. The row values are not checked against rows 3
                                // and 5.
                                case '.':   if (drow-orow == 1) {
                                                // The index is the raw row and column, not the
                                                // square index. A white pawn on row 8 must arrive
                                                // with a promotion letter, because row 8 is past the
                                                // end of this table.
                                                return wNormalPawnMoves[orow][ocol];
                                            } else {
                                                return wDoubleAdvancePawnMoves[ocol];
                                            }
                            }
                        } else {
                            // The capture letter picks the third index (0 for '.', 1..4 for Q, R,
                            // N, B) and the promotion letter picks the fourth (0..3 for q, r, n,
                            // b). For example, ocol=5, dcol=6, c='R', prom='n' returns
                            // wPromotions[3][4][2][2], the entry built with j=2, k=2.
                            switch (prom) {
                                case 'q':   switch (c) {
                                                case 'Q':   return wPromotions[ocol-2][dcol-2][1][0];
                                                case 'R':   return wPromotions[ocol-2][dcol-2][2][0];
                                                case 'N':   return wPromotions[ocol-2][dcol-2][3][0];
                                                case 'B':   return wPromotions[ocol-2][dcol-2][4][0];
                                                case '.':   return wPromotions[ocol-2][dcol-2][0][0];
                                            }
                                            // A capture letter outside the listed ones, including
                                            // 'P', leaves the inner switch and breaks out. The
                                            // call then ends at the error print and returns null.
                                            break;
                                case 'r':   switch (c) {
                                                case 'Q':   return wPromotions[ocol-2][dcol-2][1][1];
                                                case 'R':   return wPromotions[ocol-2][dcol-2][2][1];
                                                case 'N':   return wPromotions[ocol-2][dcol-2][3][1];
                                                case 'B':   return wPromotions[ocol-2][dcol-2][4][1];
                                                case '.':   return wPromotions[ocol-2][dcol-2][0][1];
                                            }
                                            break;
                                case 'n':   switch (c) {
                                                case 'Q':   return wPromotions[ocol-2][dcol-2][1][2];
                                                case 'R':   return wPromotions[ocol-2][dcol-2][2][2];
                                                case 'N':   return wPromotions[ocol-2][dcol-2][3][2];
                                                case 'B':   return wPromotions[ocol-2][dcol-2][4][2];
                                                case '.':   return wPromotions[ocol-2][dcol-2][0][2];
                                            }
                                            break;
                                case 'b':   switch (c) {
                                                case 'Q':   return wPromotions[ocol-2][dcol-2][1][3];
                                                case 'R':   return wPromotions[ocol-2][dcol-2][2][3];
                                                case 'N':   return wPromotions[ocol-2][dcol-2][3][3];
                                                case 'B':   return wPromotions[ocol-2][dcol-2][4][3];
                                                case '.':   return wPromotions[ocol-2][dcol-2][0][3];
                                            }
                                            break;
                            }
                        }
                        // Reached after any unmatched white capture, non-capture or promotion
                        // case, so white never falls into the black branch.
                        break;
            //any piece other than 'p' is taken as a black pawn
            default:    if (prom == '.') {
                            switch (c) {
                                case 'q':   return bpcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][0];
                                case 'r':   return bpcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][1];
                                case 'n':   return bpcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][2];
                                case 'b':   return bpcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][3];
                                case 'p':   return bpcmoves[ocol-2+8*(orow-2)][dcol-2+8*(drow-2)][4];
                                // Black pawns move down, so a one-row drop is a single advance and
                                // any other difference uses the double-advance table by column.
                                case '.':   if (orow-drow == 1) {
                                                return bNormalPawnMoves[orow][ocol];
                                            } else {
                                                return bDoubleAdvancePawnMoves[ocol];
                                            }
                            }
                        } else {
                            // Black promotions use uppercase promotion letters and lowercase
                            // captured letters, with the same slot numbering as white.
                            switch (prom) {
                                case 'Q':   switch (c) {
                                                case 'q':   return bPromotions[ocol-2][dcol-2][1][0];
                                                case 'r':   return bPromotions[ocol-2][dcol-2][2][0];
                                                case 'n':   return bPromotions[ocol-2][dcol-2][3][0];
                                                case 'b':   return bPromotions[ocol-2][dcol-2][4][0];
                                                case '.':   return bPromotions[ocol-2][dcol-2][0][0];
                                            }
                                            break;
                                case 'R':   switch (c) {
                                                case 'q':   return bPromotions[ocol-2][dcol-2][1][1];
                                                case 'r':   return bPromotions[ocol-2][dcol-2][2][1];
                                                case 'n':   return bPromotions[ocol-2][dcol-2][3][1];
                                                case 'b':   return bPromotions[ocol-2][dcol-2][4][1];
                                                case '.':   return bPromotions[ocol-2][dcol-2][0][1];
                                            }
                                            break;
                                case 'N':   switch (c) {
                                                case 'q':   return bPromotions[ocol-2][dcol-2][1][2];
                                                case 'r':   return bPromotions[ocol-2][dcol-2][2][2];
                                                case 'n':   return bPromotions[ocol-2][dcol-2][3][2];
                                                case 'b':   return bPromotions[ocol-2][dcol-2][4][2];
                                                case '.':   return bPromotions[ocol-2][dcol-2][0][2];
                                            }
                                            break;
                                case 'B':   switch (c) {
                                                case 'q':   return bPromotions[ocol-2][dcol-2][1][3];
                                                case 'r':   return bPromotions[ocol-2][dcol-2][2][3];
                                                case 'n':   return bPromotions[ocol-2][dcol-2][3][3];
                                                case 'b':   return bPromotions[ocol-2][dcol-2][4][3];
                                                case '.':   return bPromotions[ocol-2][dcol-2][0][3];
                                            }
                                            break;
                            }
                        }
                        break;

        }

        // Reached only with an unmatched capture or promotion letter. It prints p and c and
        // returns null.
        System.out.println("ERROR i MoveTable: out of switch in getPawnMove! "+p+" "+c);

        return null;
    }

    /**
     * Both tables are indexed [origin column-2][destination column-2], each column 2..9; any pair
     * not one column apart returns null.
     */
    public final Move getEnPassant(boolean white, int ocol, int dcol) {
        // White entries move from row 6 to row 7 capturing 'P', and black entries from row 5 to
        // row 4 capturing 'p'. Rows are fixed by the table, so the caller supplies only columns. A
        // column outside 2..9 throws.
        if (white) {
            return wEnPassant[ocol-2][dcol-2];
        } else {
            return bEnPassant[ocol-2][dcol-2];
        }
    }

    /**
     * Returns one of four fixed instances, so repeated calls for the same side and wing yield the
     * same object. No check is made here that castling is allowed in the current position.
     */
    public final Move getCastle(boolean white, boolean kingside) {
        if (white) {
            if (kingside) {
                return wsc;
            } else {
                return wlc;
            }
        } else {
            if (kingside) {
                return bsc;
            } else {
                return blc;
            }
        }
    }
}
