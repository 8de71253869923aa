// this class evaluates the current state of the chessboard
public final class Evaluation
{
    // a reference to the main object of the class Chessboard
    private static Chessboard cb;
    // a reference to the main object of the class Alf
    private static Alf alf;
    // the pawn structure of the current position
    private static PawnStructure ps = new PawnStructure();

    // the centrality table for kings
    public static final int kingsCentrality[][] = { {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0},
                                                    {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0},
                                                    {0, 0,-1,-1, 0, 0,  0, 0,-1,-1, 0, 0},
                                                    {0, 0,-1, 1, 1, 1,  1, 1, 1,-1, 0, 0},
                                                    {0, 0, 0, 1, 2, 3,  3, 2, 1, 0, 0, 0},
                                                    {0, 0, 0, 2, 3, 4,  4, 3, 2, 0, 0, 0},
                                                    {0, 0, 0, 2, 3, 4,  4, 3, 2, 0, 0, 0},
                                                    {0, 0, 0, 1, 2, 3,  3, 2, 1, 0, 0, 0},
                                                    {0, 0,-1, 1, 1, 1,  1, 1, 1,-1, 0, 0},
                                                    {0, 0,-1,-1, 0, 0,  0, 0,-1,-1, 0, 0},
                                                    {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0},
                                                    {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0}
                                                };
    // the centrality table for knights
    public static final int knightsCentrality[][] = { {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0},
                                                      {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0},
                                                      {0, 0,-5,-4,-3,-3, -3,-3,-4,-5, 0, 0},
                                                      {0, 0,-4,-2, 0, 0,  0, 0,-2,-4, 0, 0},
                                                      {0, 0,-4,-1, 2, 2,  2, 2, 1,-4, 0, 0},
                                                      {0, 0,-3, 2, 3, 4,  4, 4, 2,-2, 0, 0},
                                                      {0, 0,-3, 2, 3, 4,  4, 3, 2, 0, 0, 0},
                                                      {0, 0,-3, 1, 2, 3,  3, 2, 1, 0, 0, 0},
                                                      {0, 0,-4, 1, 1, 1,  1, 1, 1,-1, 0, 0},
                                                      {0, 0,-5,-1, 0, 0,  0, 0,-1,-1, 0, 0},
                                                      {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0},
                                                      {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0}  
                                                    };
    // the centrality table for bishops
    public static final int bishopsCentrality[][] = { {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0},
                                                      {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0},
                                                      {0, 0, 1,-1,-3,-2, -2,-3,-1, 1, 0, 0},
                                                      {0, 0,-1, 4, 1, 1,  1, 1, 4,-1, 0, 0},
                                                      {0, 0,-2, 1, 1, 1,  1, 2, 1,-2, 0, 0},
                                                      {0, 0,-1, 1, 2, 2,  2, 1, 1, 1, 0, 0},
                                                      {0, 0,-2, 2, 2, 2,  2, 2, 2,-2, 0, 0},
                                                      {0, 0,-2, 1, 2, 1,  1, 2, 0,-2, 0, 0},
                                                      {0, 0,-1, 1, 0, 0,  0, 0, 2,-1, 0, 0},
                                                      {0, 0,-1,-1,-1,-1, -1,-1,-1,-1, 0, 0},
                                                      {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0},
                                                      {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0}};

    static
    {
        // a further centrality table that is built but not used
        int table[][] = { {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0},
                          {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0},
                          {0, 0, 1, 1, 1, 1,  1, 1, 1,-1, 0, 0},
                          {0, 0,-1, 1, 1, 1,  1, 1, 1,-1, 0, 0},
                          {0, 0, 0, 1, 2, 3,  3, 2, 1, 0, 0, 0},
                          {0, 0, 0, 2, 3, 4,  4, 3, 2, 0, 0, 0},
                          {0, 0, 0, 2, 3, 4,  4, 3, 2, 0, 0, 0},
                          {0, 0, 0, 1, 2, 3,  3, 2, 1, 0, 0, 0},
                          {0, 0,-1, 1, 1, 1,  1, 1, 1,-1, 0, 0},
                          {0, 0,-1,-1, 0, 0,  0, 0,-1,-1, 0, 0},
                          {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0},
                          {0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0}};
    }

    // setting the two references
    public static void set(Chessboard cb1, Alf alf1)
    {
        // Every method here reads these static references, so set must run before the first
        // evaluation. Until then, the first cb access throws a NullPointerException.
        cb = cb1;
        alf = alf1;
    }
    // checks whether a friendly rook is found further up the rook's column or further along its row
    private final static boolean connectedRooks(int row, int col, char piece)
    {
        int r1, c1;
        r1 = row + 1;
        do
        {
            // The scan starts one square beyond the rook. It relies on some square that is neither
            // '.' nor the piece ending the loop before the array edge.
            if (cb.board[r1][col] == piece)
                return true;
            r1++;
        }
        while ((cb.board[r1][col] == '.') || (cb.board[r1][col] == piece));
        c1 = col + 1;
        do
        {
            if (cb.board[row][c1] == piece)
                return true;
            c1++;
        }
        while ((cb.board[row][c1] == '.') || (cb.board[row][c1] == piece));
        return false;
    }
    // if the two kings are in opposition (two squares apart on the same row or column),
    // it returns 2 if it is white's turn or 1 if black's turn, else 0
    private final static int opposition()
    {
        // && binds tighter than ||, so this means two rows apart on one column, or two columns
        // apart on one row. Diagonal and more distant placements return 0.
        if ((Math.abs(cb.wkingrow - cb.bkingrow) == 2) && (Math.abs(cb.wkingcol - cb.bkingcol) == 0) ||
            (Math.abs(cb.wkingrow - cb.bkingrow) == 0) && (Math.abs(cb.wkingcol - cb.bkingcol) == 2))
        {
            // In the pawn endings, the wpawn case asks for 1 and the bpawn case asks for 2.
            if (cb.wturn)
                return 2;
            else
                return 1;
        }
        else
            return 0;
    }
    // the method takes as arguments the coordinations of a passed pawn and checks if the opposite king is in the quadrangle
    private static final boolean insidePassedPawnsSquare(int row, int col)
    {
        if (cb.board[row][col] == 'p')
        {
            // The square is judged only by column distance and by the king not standing behind the
            // pawn's row. Example: a 'p' on row 6, column 5 counts the king as inside when
            // |bkingcol - 5| <= 3 and bkingrow >= 6. col is a board column, so callers pass the
            // file index + 2.
            if (Math.abs(cb.bkingcol - (col)) <= 9 - row && cb.bkingrow >= row)
                return true;
            else
                return false;
        }
        else
        {
            // Any other piece on the square gets the mirrored rule. On row 5, column 5, inside
            // means |wkingcol - 5| <= 3 and wkingrow <= 5.
            if (Math.abs(cb.wkingcol - col) <= row - 2 && cb.wkingrow <= row)
                return true;
            else
                return false;
        }
    }
    // returns the minimum of integers a and b
    private final static int min(int a, int b)
    {
        if (a > b)
            return b;
        else
            return a;
    }
    // the centre control function for the centre 4x4 squares
    private static int centreControl()
    {
        int sum = 0;
        for(int row = 4; row < 8; row++)
            for(int col = 4; col < 8; col++)
                sum += (cb.wthreats[row][col] - cb.bthreats[row][col]) * kingsCentrality[row][col];
        return sum;
    }
    // the evaluation function (returns the evaluation score)
    public static final float evaluation()
    {
        // white's and black's material
        float wmaterial = cb.whiteMaterial, bmaterial = cb.blackMaterial, score = 0;
        boolean bbodd = false, bbeven = false, wbodd = false, wbeven = false;
        boolean bigDistance = (Math.abs(cb.wkingcol - cb.bkingcol) > 2);
        boolean bConnectedRooks = false, wConnectedRooks = false;
        int i, squareRow = 0;
        int squareCol, pathRow;
        float threats = 0, mobility;

        // Every ps field read below depends on this refresh from the current board, so it must
        // come before the first ps access.
        ps.update(cb);

        // centre control, limited to [-1, 1]
        if ((score = centreControl() / 32.0f) <= -1 || score >= 1)
            score = score > 0 ? 1 : -1;
        // Values of alf.castle from -1 to 1 are halved, and anything beyond is capped at ±1. So 1
        // gives 0.5, while 2 or more gives 1.
        score += (alf.castle > 1 ? 1 : (alf.castle < -1 ? -1 : 0.5f * alf.castle));
        float endgameValueFactor = 0;
        // Rows and columns 2 to 9 are the playing squares. The two-square border around them lets
        // the code read row ± 2 and col ± 1 without bounds checks. ps arrays are indexed by the
        // board column minus 2, that is 0 to 7.
        for(int row = 2; row < 10; row++)
        {
            for(int col = 2; col < 10; col++)
            {
                // Each square adds a twentieth of its threat difference. The sum is clamped to
                // [-1, 1] after the loop, so a net surplus of 20 threats over the whole board
                // already saturates.
                threats += (cb.wthreats[row][col] - cb.bthreats[row][col]) / 20.0f;
                switch(cb.board[row][col])
                {
                    case 'p':
                    // Only rows above 3 on columns 4 to 7 (files 2 to 5) count, at 0.07 per row
                    // past row 3, so row 5 gives 0.14.
                    if (row > 3 && col > 3 && col < 8)
                    {
                        score += (row - 3) * 0.07f;
                        // The pawn counts as mobile when the square ahead is empty and neither
                        // square diagonally two rows ahead holds a 'P'. It also counts when a 'p'
                        // stands beside it on the same row.
                        if (cb.board[row + 1][col] == '.' && ((cb.board[row + 2][col - 1] != 'P' && cb.board[row + 2][col + 1] != 'P') || cb.board[row][col - 1] == 'p' || cb.board[row][col + 1] == 'p'))
                            score += 0.3f; // mobile central pawns
                    }
                    break;
                    case 'P':
                    if (row < 8 && col > 3 && col < 8)
                    {
                        // This mirrors the rule above: rows below 8 count, at 0.07 per row short
                        // of 8, so row 6 gives 0.14.
                        score -= (8 - row) * 0.07f;
                        if (cb.board[row - 1][col] == '.' && ((cb.board[row - 2][col - 1] != 'p' && cb.board[row - 2][col + 1] != 'p') || cb.board[row][col - 1] == 'P' || cb.board[row][col + 1] == 'P'))
                            score -= 0.3f; // mobile central pawns
                    }
                    break;
                    case 'r':
                    if (cb.wthreats[row][col] > 0)
                        score += 0.05f; // guarded black rook
                    // Only the first rook of each letter that finds a partner earns the 0.4,
                    // because the flag blocks every later rook. The scan visits rows in increasing
                    // order, then columns, so the lower or left rook of a pair is seen first. That
                    // is why looking only toward higher rows and columns is enough to find the
                    // pair.
                    if (!bConnectedRooks && connectedRooks(row, col, 'r'))
                    {
                        score += 0.4f; // connected black rooks
                        bConnectedRooks = true;
                    }
                    // The flag may have been set by this rook or by an earlier one. Every 'r' on
                    // row 8 seen after a pair has been found gets the 0.6.
                    if (bConnectedRooks && row == 8 && cb.bkingrow == 9)
                        score += 0.6f; // connected rooks on row 8 and the black king is on row 9
                    // col - 2 turns the board column into the ps file index.
                    if (ps.wpawnscol[col - 2] == 0)
                        score += 0.2f; // no white pawns on the rook's file
                    else if (ps.wpassedpawns[col - 2] && row < ps.wpawnsrow[col - 2])
                        score += 0.4f; // rook on the file of a white passed pawn
                    if (row == 8 && cb.bkingrow == 9)
                        score += 0.3f; // rook on row 8
                    break;
                    case 'R':
                    if (cb.bthreats[row][col] > 0)
                        score -= 0.05f; // guarded white rook
                    if (!wConnectedRooks && connectedRooks(row, col, 'R'))
                    {
                        score -= 0.4f; // connected white rooks
                        wConnectedRooks = true;
                    }
                    if (wConnectedRooks && row == 3 && cb.wkingrow == 2)
                        score -= 0.6f; // connected rooks on row 3 and the white king is on row 2
                    if (ps.bpawnscol[col - 2] == 0)
                        score -= 0.2f; // no black pawns on the rook's file
                    else if (ps.bpassedpawns[col - 2] && row > ps.bpawnsrow[col - 2])
                        score -= 0.4f; // rook on the file of a black passed pawn
                    if (row == 3 && cb.wkingrow == 2)
                        score -= 0.3f;
                    break;
                    case 'N':
                    // The tables are read directly for the lowercase pieces and mirrored by row
                    // with 11 - row for the uppercase ones: row 2 reads table row 9, and row 3
                    // reads row 8. knightsCentrality is not left-right symmetric, and the column
                    // is never mirrored.
                    score -= knightsCentrality[11 - row][col] * 0.08f;
                    if (cb.bthreats[row][col] > 0)
                        score -= 0.05f; // guarded white knight
                    break;
                    case 'n':
                    score += knightsCentrality[row][col] * 0.08f;
                    if (cb.wthreats[row][col] > 0)
                        score += 0.05f; // guarded black knight
                    break;
                    case 'B':
                    // Any square other than '.' counts, including the border. A bishop on the
                    // first playing row or on an edge column therefore always collects the 0.1 for
                    // that diagonal.
                    if (cb.board[row - 1][col - 1] != '.')
                        score += 0.1f;
                    if (cb.board[row - 1][col + 1] != '.')
                        score += 0.1f;
                    score -= bishopsCentrality[11 - row][col] * 0.1f;
                    if (cb.bthreats[row][col] > 0)
                        score -= 0.05f; // guarded white bishop            
                    // (row + col) % 2 gives the colour of the square, and the offset of 2 on both
                    // axes leaves that parity unchanged. Both flags are set only when bishops of
                    // one letter stand on squares of different colours.
                    if ((row + col) % 2 == 0)
                        wbeven = true; //holding white bishop on an even square.
                    else
                        wbodd = true; //holding white bishop on an odd square.
                    break;
                    case 'b':
                    if (cb.board[row + 1][col - 1] != '.')
                        score -= 0.1f;
                    if (cb.board[row + 1][col + 1] != '.')
                        score -= 0.1f;
                    score += bishopsCentrality[row][col] * 0.1f;
                    if (cb.wthreats[row][col] > 0)
                        score += 0.05f; // guarded black bishop
                    if ((row + col) % 2 == 0)
                        bbeven = true; //holding black bishop on an even square.
                    else
                        bbodd = true; //holding black bishop on an odd square.
                    break;
                }
            }
        }
        // the threat difference, limited to [-1, 1]
        if (threats <= -1 || threats >= 1)
            threats = (threats > 0 ? 1 : -1);
        score += threats;
        // This is used only as a flag: 1 when combined material is below 30, else 0. It is only
        // ever compared with 0.
        endgameValueFactor = (wmaterial + bmaterial < 30 ? 1 : 0);
        // valueFactor is 1 at a combined material of 60 or more and rises linearly to 2 at zero; a
        // total of 30 gives 30 / 60 + 1 = 1.5. The division is done in float because wmaterial is
        // a float.
        float valueFactor = (wmaterial + bmaterial < 60) ? ((60 - wmaterial - bmaterial) / 60) + 1 : 1;
        if (bbodd && bbeven)
            score += 0.4f * valueFactor; // holding both black's bishops
        if (wbodd && wbeven)
            score -= 0.4f * valueFactor; // holding both white's bishops
        if (endgameValueFactor == 0)
        {
            // missing black fianchetto bishop on the side of the white king
            if (cb.wkingcol > 6 && cb.board[3][8] != 'p' && !bbodd)
                score -= 0.6f;
            else if (cb.wkingcol < 5 && cb.board[3][3] != 'p' && !bbeven)
                score -= 0.6f;
            // missing white fianchetto bishop on the side of the black king
            if (cb.bkingcol > 6 && cb.board[8][8] != 'P' && !wbeven)
                score += 0.6f;
            else if (cb.bkingcol < 5 && cb.board[8][3] != 'P' && !wbodd)
                score += 0.6f;
        }
        // if one of the players has all his pawns
        if (alf.topcaller && ps.wpawnsum == 8 && cb.movenr > 20)
            score -= 0.15f;
        else if (!alf.topcaller && ps.bpawnsum == 8 && cb.movenr > 20)
            score -= 0.15f;
        for(i = 0; i < 8; i++)
        {
            // white's pawn structure
            // having 2 pawns on the same column
            if (ps.wpawnscol[i] == 2)
                score -= 0.5f * valueFactor;
                    else if (ps.wpawnscol[i] > 2)
                        score -= 1.6f * valueFactor; // having more than 2 pawns on the same column
                    // Skipping files 0 and 7 keeps i - 1 and i + 1 inside 0 to 7. As a result,
                    // edge files are never judged isolated or backward here.
                    if (i > 0 && i < 7 && ps.wpawnscol[i] > 0)
                    {
                        // isolated pawn
                        if ((ps.wpawnscol[i - 1] == 0) && (ps.wpawnscol[i + 1] == 0))
                            score -= 0.4f * valueFactor;
                        // no pawn on one side and a single, more advanced pawn on the other side
                        else if ((ps.wpawnscol[i - 1] == 0) && (ps.wpawnscol[i + 1] == 1) &&
                                 (ps.wpawnsrow[i + 1] > ps.wpawnsrow[i]))
                            score -= 0.3f;
                        else if ((ps.wpawnscol[i + 1] == 0) && (ps.wpawnscol[i - 1] == 1) &&
                                 (ps.wpawnsrow[i - 1] > ps.wpawnsrow[i]))
                            score -= 0.3f;
                    }
                    if (ps.wpassedpawns[i])
                    {
                        // The bonus grows by half a point per row past row 3: row 4 gives 0.5 and
                        // row 8 gives 2.5.
                        score += 1.0f * (ps.wpawnsrow[i] - 3) / 2;
                        if (endgameValueFactor != 0)
                        {
                            // The walk moves forward from the square ahead while squares are empty
                            // and have no bthreats. The first square that fails either test ends
                            // it. pathRow >= 9 means every square up to row 8 was free; row 9 itself
                            // need not be. Example: a pawn on row 6 with combined material 20 has
                            // valueFactor ≈ 1.67, a base bonus of 1.5 and an extra ≈ 2.5.
                            pathRow = ps.wpawnsrow[i] + 1;
                            while (true)
                                if (cb.board[pathRow][i + 2] == '.' && cb.bthreats[pathRow][i + 2] == 0)
                                    pathRow++;
                                else
                                    break;
                            if (pathRow >= 9)
                                score += valueFactor * 1.0f * (ps.wpawnsrow[i] - 3) / 2;
                        }
                        // i + 2 converts the file index back to a board column, so this tests the
                        // square directly ahead of the pawn.
                        if (cb.isBlackPiece(cb.board[ps.wpawnsrow[i] + 1][i + 2]))
                            score -= 0.2f;
                    }
                    // black's pawn structure
                    // 2 pawns on the same column
                    if (ps.bpawnscol[i] == 2)
                        score += 0.5f * valueFactor;
                    else if (ps.bpawnscol[i] > 2)
                        score += 1.6f * valueFactor;
                    if (i > 0 && i < 7 && ps.bpawnscol[i] > 0)
                    {
                        // isolated pawn
                        if ((ps.bpawnscol[i - 1] == 0) && (ps.bpawnscol[i + 1] == 0))
                            score += 0.4f * valueFactor;
                        // no pawn on one side and a single, more advanced pawn on the other side
                        else if ((ps.bpawnscol[i - 1] == 0) && (ps.bpawnscol[i + 1] == 1) &&
                                 (ps.bpawnsrow[i + 1] < ps.bpawnsrow[i]))
                            score += 0.3f;
                        else if ((ps.bpawnscol[i + 1] == 0) && (ps.bpawnscol[i - 1] == 1) &&
                                 (ps.bpawnsrow[i - 1] < ps.bpawnsrow[i]))
                            score += 0.3f;
                    }
                    if (ps.bpassedpawns[i])
                    {
                        // This mirrors the rule above: row 7 gives 0.5 and row 3 gives 2.5.
                        score -= 1.0f * (8 - ps.bpawnsrow[i]) / 2;
                        if (endgameValueFactor != 0)
                        {
                            // The walk moves toward lower rows. pathRow <= 2 means every square down
                            // to row 3 was empty and had no wthreats.
                            pathRow = ps.bpawnsrow[i] - 1;
                            while (true)
                                if (cb.board[pathRow][i + 2] == '.' && cb.wthreats[pathRow][i + 2] == 0)
                                    pathRow--;
                                else
                                    break;
                            if (pathRow <= 2)
                                score -= valueFactor * 1.0f * (8 - ps.bpawnsrow[i]) / 2;
                        }
                        if (cb.isWhitePiece(cb.board[ps.bpawnsrow[i] - 1][i + 2]))
                            score += 0.2f;
                    }
        }
        // pawn storm bonus
        if (bigDistance && endgameValueFactor == 0)
        {
            if (cb.wkingcol > cb.bkingcol)
            {
                if (ps.wpawnscol[0] > 0)
                    score += (ps.wpawnsrow[0] - 3) * 0.15f;
                if (ps.wpawnscol[1] > 0)
                    score += (ps.wpawnsrow[1] - 3) * 0.15f;
                if (ps.wpawnscol[2] > 0)
                    score += (ps.wpawnsrow[2] - 3) * 0.15f;
                if (ps.bpawnscol[5] > 0)
                    score -= (8 - ps.bpawnsrow[5]) * 0.15f;
                if (ps.bpawnscol[6] > 0)
                    score -= (8 - ps.bpawnsrow[6]) * 0.15f;
                if (ps.bpawnscol[7] > 0)
                    score -= (8 - ps.bpawnsrow[7]) * 0.15f;
            }
            else
            {
                if (ps.wpawnscol[5] > 0)
                    score += (ps.wpawnsrow[5] - 3) * 0.15f;
                if (ps.wpawnscol[6] > 0)
                    score += (ps.wpawnsrow[6] - 3) * 0.15f;
                if (ps.wpawnscol[7] > 0)
                    score += (ps.wpawnsrow[7] - 3) * 0.15f;
                if (ps.bpawnscol[0] > 0)
                    score -= (8 - ps.bpawnsrow[0]) * 0.15f;
                if (ps.bpawnscol[1] > 0)
                    score -= (8 - ps.bpawnsrow[1]) * 0.15f;
                if (ps.bpawnscol[2] > 0)
                    score -= (8 - ps.bpawnsrow[2]) * 0.15f;
            }
        }
        // king safety
        if (endgameValueFactor == 0)
        {
            // if there is no white pawn on the file of white's king
            if (ps.wpawnscol[cb.wkingcol - 2] == 0)
                score -= 0.1f;
            // Board columns 5 to 7 (files 3 to 5) count as central. The penalty is halved while
            // any castling right remains.
            if (cb.wkingcol > 4 && cb.wkingcol < 8)
            {
                if (cb.wcastleshort || cb.wcastlelong)
                    score -= 0.3f;
                else
                    score -= 0.6f;
            }
            // no castling rights
            if (!cb.wcastleshort && !cb.wcastlelong)
            {
                // fewer than two black pawns on the squares in front of the white king
                if ((cb.board[cb.wkingrow + 1][cb.wkingcol - 1] == 'p' ? 1 : 0) +
                    (cb.board[cb.wkingrow + 1][cb.wkingcol] == 'p' ? 1 : 0) +
                    (cb.board[cb.wkingrow + 1][cb.wkingcol + 1] == 'p' ? 1 : 0) < 2)
                    score -= 0.3f;
                // Each file without a pawn costs 0.6, and min(..., 1) counts a file holding
                // several pawns only once. On this wing, own files 6 and 7 are checked but the
                // other side's files 5 to 7, so the worst case is (2 + 3) * 0.6 = 3.0. On the
                // other wing it is (3 + 3) * 0.6 = 3.6.
                if (cb.wkingcol > 6)
                    score = score - (2 - min(ps.wpawnscol[6], 1) - min(ps.wpawnscol[7], 1)) * 0.6f -
                             (3 - min(ps.bpawnscol[5], 1) - min(ps.bpawnscol[6], 1) -
                             min(ps.bpawnscol[7], 1)) * 0.6f;
                else if (cb.wkingcol < 5)
                    score = score - (3 - min(ps.wpawnscol[0], 1) - min(ps.wpawnscol[1], 1) -
                              min(ps.wpawnscol[2], 1)) * 0.6f - (3 - min(ps.bpawnscol[0], 1) -
                              min(ps.bpawnscol[1], 1) - min(ps.bpawnscol[2], 1)) * 0.6f;
            }
            // if there is no black pawn on the file of black's king
            if (ps.bpawnscol[cb.bkingcol - 2] == 0)
                score += 0.1f;
            if (cb.bkingcol > 4 && cb.bkingcol < 8)
            {
                if (cb.bcastleshort || cb.bcastlelong)
                    score += 0.3f;
                else
                    score += 0.6f;
            }
            // This is the same test as !cb.bcastleshort && !cb.bcastlelong.
            if ((cb.bcastleshort || cb.bcastlelong) == false)
            {
                // fewer than two white pawns on the squares in front of the black king
                if ((cb.board[cb.bkingrow - 1][cb.bkingcol - 1] == 'P' ? 1 : 0) +
                    (cb.board[cb.bkingrow - 1][cb.bkingcol] == 'P' ? 1 : 0) +
                    (cb.board[cb.bkingrow - 1][cb.bkingcol + 1] == 'P' ? 1 : 0) < 2)
                    score += 0.3f;
                if (cb.bkingcol > 6)
                    score = score + (2 - min(ps.bpawnscol[6], 1) - min(ps.bpawnscol[7], 1)) * 0.6f +
                             (3 - min(ps.wpawnscol[5], 1) - min(ps.wpawnscol[6], 1) -
                             min(ps.wpawnscol[7], 1)) * 0.6f;
                else if (cb.bkingcol < 5)
                    score = score + (3 - min(ps.bpawnscol[0], 1) - min(ps.bpawnscol[1], 1) -
                              min(ps.bpawnscol[2], 1)) * 0.6f + (3 - min(ps.wpawnscol[0], 1) -
                              min(ps.wpawnscol[1], 1) - min(ps.wpawnscol[2], 1)) * 0.6f;
            }
        }
        mobility = 0;
        // There are eleven offsets around the king: three squares two rows ahead, three one row
        // ahead, the two beside it and three one row behind. The king's own square is left out. A
        // row offset of 2 from row 2 or row 9 stays within the two-square border.
        int ri[] = { 2, 2, 2, 1, 1, 1, 0, 0, -1, -1, -1},
            ci[] = { 1, 0,-1, 1, 0,-1, 1,-1,  1,  0, -1};
        // white's king is on the last column
        if (cb.wkingcol == 9)
            ci[0] = -2;
        // white's king is on the first column 
        else if (cb.wkingcol == 2)
            ci[2] = 2;

        for(int n = 0; n < ri.length; n++)
        {
            squareRow = cb.wkingrow + ri[n];
            squareCol = cb.wkingcol + ci[n];
            // Squares holding '+' are skipped. Each attacked square costs 0.55 per attacker minus
            // 0.165 per defender, so 2 attackers and 1 defender give 0.935.
            if (cb.bthreats[squareRow][squareCol] > 0 && cb.board[squareRow][squareCol] != '+') // having square threatened from black's pieces
                mobility -= cb.bthreats[squareRow][squareCol] * 0.55f - cb.wthreats[squareRow][squareCol] * 0.55f * 0.3f; // reduced by white's threats on it
            // The running total is halved once, right after the three far squares. Those squares
            // therefore weigh half as much as the near ones.
            if (n == 2)
                mobility *= 0.5f;
        }
        score += mobility;

        mobility = 0;
        // ci[0] and ci[2] are reset before the bking's edge adjustment. Without the reset, the
        // wking's change would carry over.
        ci[0] = 1;
        ci[2] = -1;
        // black's king is on the last column
        if (cb.bkingcol == 9)
        ci[0] = -2;
        // black's king is on the first column 
        else if (cb.bkingcol == 2)
            ci[2] = 2;
        // The three far squares now lie two rows lower. The other eight offsets are symmetric and
        // are reused unchanged.
        ri[2] = ri[1] = ri[0] = -2;
        for(int n = 0; n < ri.length; n++)
        {
            squareRow = cb.bkingrow + ri[n];
            squareCol = cb.bkingcol + ci[n];
            if (cb.wthreats[squareRow][squareCol] > 0 && cb.board[squareRow][squareCol] != '+') // having square threatened from white's pieces
                mobility += cb.wthreats[squareRow][squareCol] * 0.55f - cb.bthreats[squareRow][squareCol] * 0.55f * 0.3f; // reduced by black's threats on it
            if (n == 2)
                mobility *= 0.5f;
        }
        score += mobility;

        // kings' centrality in the endgame
        if (bmaterial - ps.bpawnsum <= 9)
            score += kingsCentrality[cb.wkingrow][cb.wkingcol] * 1.0f; // white's king
        if (wmaterial - ps.wpawnsum <= 9)
            score -= kingsCentrality[cb.bkingrow][cb.bkingcol] * 1.0f; // black's king
        // if both players have only pawns
        if (wmaterial == ps.wpawnsum && bmaterial == ps.bpawnsum)
        {
            int wpassed = 0, bpassed = 0, wpassedpawncol = 0, bpassedpawncol = 0;
            // find the number of passed pawns by both players
            for(i = 0; i < 8; i++)
            {
                if (ps.wpassedpawns[i])
                {
                    wpassed++;
                    wpassedpawncol = i;
                }
                if (ps.bpassedpawns[i])
                {
                    bpassed++;
                    bpassedpawncol = i;
                }
            }
            if (wpassed == 1 && bpassed == 0) // if white has one passed pawn
            {
                // 24 is large next to every other term; after the division by 4 it is worth 6.
                if (!insidePassedPawnsSquare(ps.wpawnsrow[wpassedpawncol], wpassedpawncol + 2)) // if the black king is out of the quadrangle
                    score += 24.0f; // playing this case, white should promote the pawn easily
                else if (wpassedpawncol > 0 && wpassedpawncol < 7) // if there isn't an edge pawn
                {
                    /* the promotion square is controlled by white or
                     * the white king is ahead of the pawn and has the opposition */
                    if (cb.wthreats[9][wpassedpawncol + 2] > 0 ||
                        cb.wkingrow > ps.wpawnsrow[wpassedpawncol] && opposition() == 1)
                        score += 24.0f;
                    }
                    /* Position like this
                     *  N
                     * k
                     * P K B
                     * -----
                     * even if the white pawn is covered from the black
                     * king, the white king cannot promote it.*/
                    else // there is an edge pawn
                    {
                    // For a pawn on file 0 or 7, the bonus needs the promotion square controlled
                    // and the wking off the pawn's board column.
                    if (cb.wthreats[9][wpassedpawncol + 2] > 0 && cb.wkingcol != wpassedpawncol + 2)
                        score += 24.0f; // the promotion square is controlled by white and
                                        // the white king is not on the pawn's file
                    }
                }
            if (bpassed == 1 && wpassed == 0) // if black has one passed pawn
            {
                // if the white king is out of the quadrangle
                if (!insidePassedPawnsSquare(ps.bpawnsrow[bpassedpawncol], bpassedpawncol + 2))
                    score -= 24.0f; // playing this case, black should promote the pawn easily
                else
                {
                    // if there isn't an edge pawn
                    if (bpassedpawncol > 0 && bpassedpawncol < 7)
                    {
                    /* the promotion square is controlled by black or
                     * the black king is ahead of the pawn and has the opposition */
                    if (cb.bthreats[2][bpassedpawncol + 2] > 0 ||
                        cb.bkingrow < ps.bpawnsrow[bpassedpawncol] && opposition() == 2)
                        score -= 24.0f;
                    }
                    // there is an edge pawn
                    else
                    {
                        if (cb.bthreats[2][bpassedpawncol + 2] > 0 && cb.bkingcol != bpassedpawncol + 2)
                        score -= 24.0f; // the promotion square is controlled by black and
                                        // the black king is not on the pawn's file
                    }
                }
            }
        }
        // All positional terms so far are divided by 4 here. The material-difference bonus, the
        // turn bonus and the raw material added below are not. A 24-point pawn-ending term
        // therefore ends up worth 6.
        score = score / 4;
        // This term is zero while combined material is 60 or more. At a total of 30, valueFactor
        // is 1.5, so each unit of wmaterial - bmaterial adds 0.5 * 0.5 * 0.3 = 0.075.
        score += (wmaterial - bmaterial) * (valueFactor - 1) * (valueFactor - 1) * 0.3f;
        score += (cb.wturn ? 0.1f : -0.1f);
        // The int cast truncates toward zero and keeps two decimals, so 1.237 becomes 1.23 and
        // -1.237 becomes -1.23. The sign is +1 when cb.wturn is true and -1 otherwise, so the same
        // position returns opposite values for the two sides to move.
        return (int)(100 * (cb.wturn == true ? 1 : -1) * (score + (wmaterial - bmaterial))) / 100.0f;
    }

    /**
     * This repeats the terms of evaluation() and returns one line per term, each divided by 4 to
     * match the final scaling. The total here is neither truncated nor sign-flipped for the side
     * to move, so it matches evaluation() only when cb.wturn is true, up to rounding.
     */
    public static String evaluationInfo()
    {
        // white's and black's material
        float wmaterial = cb.whiteMaterial, bmaterial = cb.blackMaterial, score = 0;
        boolean bbodd = false, bbeven = false, wbodd = false, wbeven = false;
        boolean bigDistance = (Math.abs(cb.wkingcol - cb.bkingcol) > 2);
        boolean bConnectedRooks = false, wConnectedRooks = false;
        String str = "";
        int i, squareRow = 0, squareCol, pathRow;
        float prev, mobility, threats = 0, pawnPushBonus = 0, guardedPieces = 0;
        float rookBonus = 0, knightsCentralityBonus = 0, bishopsCentralityBonus = 0, badBishop = 0, mobileCenterPawns = 0;

        ps.update(cb);

        if ((score = centreControl() / 32.0f) <= -1 || score >= 1)
            score = score > 0 ? 1 : -1;
        str += "\nCentre control: " + alf.df.format(score / 4.0f);
        // The castle term is added after the centre-control line is written and before the next
        // prev is taken. It is part of the total but appears in no listed line.
        score += (alf.castle > 1 ? 1 : (alf.castle < -1 ? -1 : 0.5f * alf.castle));
        float endgameValueFactor = 0;
        for(int row = 2; row < 10; row++)
        {
            for(int col = 2; col < 10; col++)
            {
                threats += (cb.wthreats[row][col] - cb.bthreats[row][col]) / 20.0f;
                switch(cb.board[row][col])
                {
                    case 'p':
                    if (row > 3 && col > 3 && col < 8)
                    {
                        pawnPushBonus += (row - 3) * 0.07f;
                        if (cb.board[row + 1][col] == '.' && ((cb.board[row + 2][col - 1] != 'P' && cb.board[row + 2][col + 1] != 'P') || cb.board[row][col - 1] == 'p' || cb.board[row][col + 1] == 'p'))
                        {
                            mobileCenterPawns += 0.3f;
                        }
                    }
                    break;
                    case 'P':
                    if (row < 8 && col > 3 && col < 8)
                    {
                        pawnPushBonus -= (8 - row) * 0.07f;
                        if (cb.board[row - 1][col] == '.' && ((cb.board[row - 2][col - 1] != 'p' && cb.board[row - 2][col + 1] != 'p') || cb.board[row][col - 1] == 'P' || cb.board[row][col + 1] == 'P'))
                        {
                            mobileCenterPawns -= 0.3f;
                        }
                    }
                    break;
                    case 'r':
                    if (cb.wthreats[row][col] > 0)
                    {
                        guardedPieces += 0.05f;
                    }
                    if (!bConnectedRooks && connectedRooks(row, col, 'r'))
                    {
                        bConnectedRooks = true;
                        rookBonus += 0.4f;
                    }
                    if (bConnectedRooks && row == 8 && cb.bkingrow == 9)
                    {
                        rookBonus += 0.6f;
                    }
                    if (ps.wpawnscol[col - 2] == 0)
                    {
                        rookBonus += 0.2f;
                    }
                    else if (ps.wpassedpawns[col - 2] && row < ps.wpawnsrow[col - 2])
                    {
                        rookBonus += 0.4f;
                    }
                    if (row == 8 && cb.bkingrow == 9)
                    {
                        rookBonus += 0.3f;
                    }
                    break;
                    case 'R':
                    if (cb.bthreats[row][col] > 0)
                    {
                        guardedPieces -= 0.05f;
                    }
                    if (!wConnectedRooks && connectedRooks(row, col, 'R'))
                    {
                        wConnectedRooks = true;
                        rookBonus -= 0.4f;
                    }
                    if (wConnectedRooks && row == 3 && cb.wkingrow == 2)
                    {
                        rookBonus -= 0.6f;
                    }
                    if (ps.bpawnscol[col - 2] == 0)
                    {
                        rookBonus -= 0.2f;
                    }
                    else if (ps.bpassedpawns[col - 2] && row > ps.bpawnsrow[col - 2])
                    {
                        rookBonus -= 0.4f;
                    }
                    if (row == 3 && cb.wkingrow == 2)
                    {
                        rookBonus -= 0.3f;
                    }
                    break;
                    case 'N':
                    knightsCentralityBonus -= knightsCentrality[11 - row][col] * 0.08f;
                    if (cb.bthreats[row][col] > 0)
                    {
                        guardedPieces -= 0.05f;
                    }
                    break;
                    case 'n':
                    knightsCentralityBonus += knightsCentrality[row][col] * 0.08f;
                    if (cb.wthreats[row][col] > 0)
                    {
                        guardedPieces += 0.05f;
                    }
                    break;
                    case 'B':
                    if (cb.board[row - 1][col - 1] != '.')
                    {
                        badBishop += 0.1f;
                    }
                    if (cb.board[row - 1][col + 1] != '.')
                    {
                        badBishop += 0.1f;
                    }
                    bishopsCentralityBonus -= bishopsCentrality[11 - row][col] * 0.1f;
                    if (cb.bthreats[row][col] > 0)
                    {
                        guardedPieces -= 0.05f;
                    }            
                    if ((row + col) % 2 == 0)
                        wbeven = true;
                    else
                        wbodd = true;
                    break;
                    case 'b':
                    if (cb.board[row + 1][col - 1] != '.')
                    {
                        badBishop -= 0.1f;
                    }
                    if (cb.board[row + 1][col + 1] != '.')
                    {
                        badBishop -= 0.1f;
                    }
                    bishopsCentralityBonus += bishopsCentrality[row][col] * 0.1f;
                    if (cb.wthreats[row][col] > 0)
                    {
                        guardedPieces += 0.05f;
                    }
                    if ((row + col) % 2 == 0)
                        bbeven = true;
                    else
                        bbodd = true;
                    break;
                }
            }
        }
        // These seven categories add up to exactly what evaluation() adds piece by piece.
        float pieceActivity = pawnPushBonus + guardedPieces + rookBonus + knightsCentralityBonus + bishopsCentralityBonus + badBishop + mobileCenterPawns;
        score += pieceActivity;
        str += "\nPawnpush: " + alf.df.format(pawnPushBonus / 4.0f) + "\nGuarded pieces: " + alf.df.format(guardedPieces / 4.0f) + "\nRook bonus: " + alf.df.format(rookBonus / 4.0f) + "\nKnights' centrality: " + alf.df.format(knightsCentralityBonus / 4.0f) +
               "\nBishops' centrality: " + alf.df.format(bishopsCentralityBonus / 4.0f) + "\nBad bishop: " + alf.df.format(badBishop / 4.0f) + "\nMobile center pawns:" + alf.df.format(mobileCenterPawns / 4.0f);
        prev = score;
        // the threat difference, limited to [-1, 1]
        if (threats <= -1 || threats >= 1)
            threats = (threats > 0 ? 1 : -1);
        score += threats;
        str += "\nThreatdiff: " + alf.df.format((score - prev) / 4.0f);
        endgameValueFactor = (wmaterial + bmaterial < 30 ? 1 : 0);
        float valueFactor = (wmaterial + bmaterial < 60) ? ((60 - wmaterial - bmaterial) / 60) + 1 : 1;
        prev = score;
        if (bbodd && bbeven)
            score += 0.4f * valueFactor;
        if (wbodd && wbeven)
            score -= 0.4f * valueFactor;
        str += "\nBishop pairs: " + alf.df.format((score - prev) / 4.0f);
        prev = score;
        if (endgameValueFactor == 0)
        {
            if (cb.wkingcol > 6 && cb.board[3][8] != 'p' && !bbodd)
                score -= 0.6f;
            else if (cb.wkingcol < 5 && cb.board[3][3] != 'p' && !bbeven)
                score -= 0.6f;
            if (cb.bkingcol > 6 && cb.board[8][8] != 'P' && !wbeven)
                score += 0.6f;
            else if (cb.bkingcol < 5 && cb.board[8][3] != 'P' && !wbodd)
                score += 0.6f;
        }
        str += "\nFianchetto bishop missing: " + alf.df.format((score - prev) / 4.0f);
        prev = score;
        if (alf.topcaller && ps.wpawnsum == 8 && cb.movenr > 20)
            score -= 0.15f;
        else if (!alf.topcaller && ps.bpawnsum == 8 && cb.movenr > 20)
            score -= 0.15f;
        str += "\nAll pawns: " + alf.df.format((score - prev) / 4.0f);

        prev = score;
        for(i = 0; i < 8; i++)
        {
            // white's pawn structure
            if (ps.wpawnscol[i] == 2)
                score -= 0.5f * valueFactor;
            else if (ps.wpawnscol[i] > 2)
                score -= 1.6f * valueFactor;
            if (i > 0 && i < 7 && ps.wpawnscol[i] > 0)
            {
                if ((ps.wpawnscol[i - 1] == 0) && (ps.wpawnscol[i + 1] == 0))
                    score -= 0.4f * valueFactor;
                else if ((ps.wpawnscol[i - 1] == 0) && (ps.wpawnscol[i + 1] == 1) &&
                         (ps.wpawnsrow[i + 1] > ps.wpawnsrow[i]))
                    score -= 0.3f;
                else if ((ps.wpawnscol[i + 1] == 0) && (ps.wpawnscol[i - 1] == 1) &&
                         (ps.wpawnsrow[i - 1] > ps.wpawnsrow[i]))
                    score -= 0.3f;
            }
            if (ps.wpassedpawns[i])
            {
                score += 1.0f * (ps.wpawnsrow[i] - 3) / 2;
                if (endgameValueFactor != 0)
                {
                    pathRow = ps.wpawnsrow[i] + 1;
                    while(true)
                        if (cb.board[pathRow][i + 2] == '.' && cb.bthreats[pathRow][i + 2] == 0)
                            pathRow++;
                        else
                            break;
                    if (pathRow >= 9)
                        score += valueFactor * 1.0f * (ps.wpawnsrow[i] - 3) / 2;
                }
                if (cb.isBlackPiece(cb.board[ps.wpawnsrow[i] + 1][i + 2]))
                    score -= 0.2f;
            }
            // black's pawn structure
            if (ps.bpawnscol[i] == 2)
                score += 0.5f * valueFactor;
            else if (ps.bpawnscol[i] > 2)
                score += 1.6f * valueFactor;
            if (i > 0 && i < 7 && ps.bpawnscol[i] > 0)
            {
                if ((ps.bpawnscol[i - 1] == 0) && (ps.bpawnscol[i + 1] == 0))
                    score += 0.4f * valueFactor;
                else if ((ps.bpawnscol[i - 1] == 0) && (ps.bpawnscol[i + 1] == 1) &&
                         (ps.bpawnsrow[i + 1] < ps.bpawnsrow[i]))
                    score += 0.3f;
                else if ((ps.bpawnscol[i + 1] == 0) && (ps.bpawnscol[i - 1] == 1) &&
                         (ps.bpawnsrow[i - 1] < ps.bpawnsrow[i]))
                    score += 0.3f;
            }
            if (ps.bpassedpawns[i])
            {
                score -= 1.0f * (8 - ps.bpawnsrow[i]) / 2;
                if (endgameValueFactor != 0)
                {
                    pathRow = ps.bpawnsrow[i] - 1;
                    while(true)
                        if (cb.board[pathRow][i + 2] == '.' && cb.wthreats[pathRow][i + 2] == 0)
                            pathRow--;
                        else
                            break;
                    if (pathRow <= 2)
                        score -= valueFactor * 1.0f * (8 - ps.bpawnsrow[i]) / 2;
                }
                if (cb.isWhitePiece(cb.board[ps.bpawnsrow[i] - 1][i + 2]))
                    score += 0.2f;
            }
        }
        str += "\nPawn structure: " + alf.df.format((score - prev) / 4.0f);
        // pawn storm bonus
        prev = score;
        if (bigDistance && endgameValueFactor == 0)
        {
            if (cb.wkingcol > cb.bkingcol)
            {
                if (ps.wpawnscol[0] > 0)
                    score += (ps.wpawnsrow[0] - 3) * 0.15f;
                if (ps.wpawnscol[1] > 0)
                    score += (ps.wpawnsrow[1] - 3) * 0.15f;
                if (ps.wpawnscol[2] > 0)
                    score += (ps.wpawnsrow[2] - 3) * 0.15f;
                if (ps.bpawnscol[5] > 0)
                    score -= (8 - ps.bpawnsrow[5]) * 0.15f;
                if (ps.bpawnscol[6] > 0)
                    score -= (8 - ps.bpawnsrow[6]) * 0.15f;
                if (ps.bpawnscol[7] > 0)
                    score -= (8 - ps.bpawnsrow[7]) * 0.15f;
            }
            else
            {
                if (ps.wpawnscol[5] > 0)
                    score += (ps.wpawnsrow[5] - 3) * 0.15f;
                if (ps.wpawnscol[6] > 0)
                    score += (ps.wpawnsrow[6] - 3) * 0.15f;
                if (ps.wpawnscol[7] > 0)
                    score += (ps.wpawnsrow[7] - 3) * 0.15f;
                if (ps.bpawnscol[0] > 0)
                    score -= (8 - ps.bpawnsrow[0]) * 0.15f;
                if (ps.bpawnscol[1] > 0)
                    score -= (8 - ps.bpawnsrow[1]) * 0.15f;
                if (ps.bpawnscol[2] > 0)
                    score -= (8 - ps.bpawnsrow[2]) * 0.15f;
            }
        }
        str += "\nPawn storm bonus: " + alf.df.format((score - prev) / 4.0f);
        // king safety
        float wKingSafety = 0, bKingSafety = 0;
        if (endgameValueFactor == 0)
        {
            if (ps.wpawnscol[cb.wkingcol - 2] == 0)
                wKingSafety -= 0.1f;
            if (cb.wkingcol > 4 && cb.wkingcol < 8)
            {
                if (cb.wcastleshort || cb.wcastlelong)
                    wKingSafety -= 0.3f;
                else
                    wKingSafety -= 0.6f;
            }
            if (!cb.wcastleshort && !cb.wcastlelong)
            {
                // fewer than two black pawns on the squares in front of the white king
                if ((cb.board[cb.wkingrow + 1][cb.wkingcol - 1] == 'p' ? 1 : 0) +
                    (cb.board[cb.wkingrow + 1][cb.wkingcol] == 'p' ? 1 : 0) +
                    (cb.board[cb.wkingrow + 1][cb.wkingcol + 1] == 'p' ? 1 : 0) < 2)
                    wKingSafety -= 0.3f;
                if (cb.wkingcol > 6)
                    wKingSafety = wKingSafety - (2 - min(ps.wpawnscol[6], 1) - min(ps.wpawnscol[7], 1)) * 0.6f -
                                   (3 - min(ps.bpawnscol[5], 1) - min(ps.bpawnscol[6], 1) -
                                   min(ps.bpawnscol[7], 1)) * 0.6f;
                else if (cb.wkingcol < 5)
                    wKingSafety = wKingSafety - (3 - min(ps.wpawnscol[0], 1) - min(ps.wpawnscol[1], 1) -
                                    min(ps.wpawnscol[2], 1)) * 0.6f - (3 - min(ps.bpawnscol[0], 1) -
                                   min(ps.bpawnscol[1], 1) - min(ps.bpawnscol[2], 1)) * 0.6f;
            }
            if (ps.bpawnscol[cb.bkingcol - 2] == 0)
                bKingSafety += 0.1f;
            if (cb.bkingcol > 4 && cb.bkingcol < 8)
            {
                if (cb.bcastleshort || cb.bcastlelong)
                    bKingSafety += 0.3f;
                else
                    bKingSafety += 0.6f;
            }
            if (!cb.bcastleshort && !cb.bcastlelong) // if black has no castling rights
            {
                // fewer than two white pawns on the squares in front of the black king
                if ((cb.board[cb.bkingrow - 1][cb.bkingcol - 1] == 'P' ? 1 : 0) +
                    (cb.board[cb.bkingrow - 1][cb.bkingcol] == 'P' ? 1 : 0) +
                    (cb.board[cb.bkingrow - 1][cb.bkingcol + 1] == 'P' ? 1 : 0) < 2)
                    bKingSafety += 0.3f;
                if (cb.bkingcol > 6)
                    bKingSafety = bKingSafety + (2 - min(ps.bpawnscol[6], 1) - min(ps.bpawnscol[7], 1)) * 0.6f +
                                   (3 - min(ps.wpawnscol[5], 1) - min(ps.wpawnscol[6], 1) -
                                   min(ps.wpawnscol[7], 1)) * 0.6f;
                else if (cb.bkingcol < 5)
                    bKingSafety = bKingSafety + (3 - min(ps.bpawnscol[0], 1) - min(ps.bpawnscol[1], 1) -
                                    min(ps.bpawnscol[2], 1)) * 0.6f + (3 - min(ps.wpawnscol[0], 1) -
                                   min(ps.wpawnscol[1], 1) - min(ps.wpawnscol[2], 1)) * 0.6f;
            }
        }
        score += wKingSafety + bKingSafety;
        str += "\nWhite's king's safety: " + alf.df.format(wKingSafety / 4.0f);
        str += "\nBlack's king's safety: " + alf.df.format(bKingSafety / 4.0f);
        mobility = 0;
        int ri[] = {2, 2, 2, 1, 1, 1, 0, 0, -1, -1, -1}, ci[] = {1, 0, -1, 1, 0, -1, 1, -1, 1, 0, -1};
        // white's king is on the last column
        if (cb.wkingcol == 9)
            ci[0] = -2;
        // white's king is on the first column 
        else if (cb.wkingcol == 2)
            ci[2] = 2;

        for(int n = 0; n < ri.length; n++)
        {
            squareRow = cb.wkingrow + ri[n];
            squareCol = cb.wkingcol + ci[n];
            if (cb.bthreats[squareRow][squareCol] > 0 && cb.board[squareRow][squareCol] != '+') // having square threatened from black's pieces
                mobility -= cb.bthreats[squareRow][squareCol] * 0.55f - cb.wthreats[squareRow][squareCol] * 0.55f * 0.3f; // reduced by white's threats on it
            if (n == 2)
                mobility *= 0.5f;
        }
        score += mobility;
        str += "\nWhite's king's mobility: " + alf.df.format(mobility / 4.0f);
        mobility = 0;
        ci[0] = 1;
        ci[2] = -1;
        // black's king is on the last column
        if (cb.bkingcol == 9)
            ci[0] = -2;
        // black's king is on the first column 
        else if (cb.bkingcol == 2)
            ci[2] = 2;
        ri[2] = -2;
        ri[1] = -2;
        ri[0] = -2;
        for(int n = 0; n < ri.length; n++)
        {
            squareRow = cb.bkingrow + ri[n];
            squareCol = cb.bkingcol + ci[n];
            if (cb.wthreats[squareRow][squareCol] > 0 && cb.board[squareRow][squareCol] != '+') // having square threatened from white's pieces
                mobility += cb.wthreats[squareRow][squareCol] * 0.55f - cb.bthreats[squareRow][squareCol] * 0.55f * 0.3f; // reduced by black's threats on it
            if (n == 2)
                mobility *= 0.5f;
        }
        str += "\nBlack's king's mobility: " + alf.df.format(mobility / 4.0f);
        score += mobility;
        prev = score;
        if (bmaterial - ps.bpawnsum <= 9)
            score += kingsCentrality[cb.wkingrow][cb.wkingcol] * 1.0f;
        if (wmaterial - ps.wpawnsum <= 9)
            score -= kingsCentrality[cb.bkingrow][cb.bkingcol] * 1.0f;
        str += "\nKings Centrality: " + alf.df.format((score - prev) / 4.0f);
        // if both players have only pawns
        prev = score;
        if (wmaterial == ps.wpawnsum && bmaterial == ps.bpawnsum)
        {
            int wpassed = 0, bpassed = 0, wpassedpawncol = 0, bpassedpawncol = 0;
            // find the number of passed pawns by both players
            for(i = 0; i < 8; i++)
            {
                if (ps.wpassedpawns[i])
                {
                    wpassed++;
                    wpassedpawncol = i;
                }
                if (ps.bpassedpawns[i])
                {
                    bpassed++;
                    bpassedpawncol = i;
                }
            }
            if (wpassed == 1 && bpassed == 0) // if white has one passed pawn
            {
                if (!insidePassedPawnsSquare(ps.wpawnsrow[wpassedpawncol], wpassedpawncol + 2)) // if the black king is out of the quadrangle
                    score += 24.0f; // playing this case, white should promote the pawn easily
                else
                {
                    // if there isn't an edge pawn
                    if (wpassedpawncol > 0 && wpassedpawncol < 7)
                    {
                        if (cb.wthreats[9][wpassedpawncol + 2] > 0 ||
                            cb.wkingrow > ps.wpawnsrow[wpassedpawncol] && opposition() == 1)
                            score += 24.0f;
                    }
                    else // there is an edge pawn
                    {
                        if (cb.wthreats[9][wpassedpawncol + 2] > 0 && cb.wkingcol != wpassedpawncol + 2)
                            score += 24.0f; // the promotion square is controlled by white and
                                            // the white king is not on the pawn's file
                    }
                }
            }
            if (bpassed == 1 && wpassed == 0) // if black has one passed pawn
            {
                // if the white king is out of the quadrangle
                if (!insidePassedPawnsSquare(ps.bpawnsrow[bpassedpawncol], bpassedpawncol + 2))
                    score -= 24.0f; // playing this case, black should promote the pawn easily
                else
                {
                    // if there isn't an edge pawn
                    if (bpassedpawncol > 0 && bpassedpawncol < 7)
                    {
                        if (cb.bthreats[2][bpassedpawncol + 2] > 0 ||
                            cb.bkingrow < ps.bpawnsrow[bpassedpawncol] && opposition() == 2)
                            score -= 24.0f;
                    }
                    else // there is an edge pawn
                    {
                        if (cb.bthreats[2][bpassedpawncol + 2] > 0 && cb.bkingcol != bpassedpawncol + 2)
                            score -= 24.0f; // the promotion square is controlled by black and
                                            // the black king is not on the pawn's file
                    }
                }
            }
        }
        str += "\nPawn endgame: " + alf.df.format((score - prev) / 4.0f);
        // The running total is divided by 4 here. The lines after this report unscaled amounts
        // because the scaling is already done.
        prev = score / 4;
        score = prev + (wmaterial - bmaterial) * (valueFactor - 1) * (valueFactor - 1) * 0.3f;
        str += "\nMaterial diff. bonus: " + alf.df.format(score - prev);
        // This is printed unformatted and unscaled, and is added to the total only at the end.
        str += "\nMaterial: " + (wmaterial - bmaterial);
        prev = score;
        score += (cb.wturn ? 0.1f : -0.1f);
        str += "\nTurn bonus: " + alf.df.format(score - prev);
        score += wmaterial - bmaterial;
        str += "\nTotal: " + alf.df.format(score);
        return str;
    }
}
