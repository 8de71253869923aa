/*
 * Reads an opening book from a pair of files and returns one weighted-random move for a position
 * hash. The index file holds 13-byte records sorted by key: an 8-byte key, a 4-byte data offset
 * and a 1-byte move count. probeIndex binary-searches these, and lookUp then reads the move
 * records at the offset. The Move objects in moves are allocated once and refilled on every
 * lookup, so a returned move is overwritten by the next call.
 */
import java.io.RandomAccessFile;
import java.util.Random;

public final class Book {
    
    public RandomAccessFile indexFile ;
    public RandomAccessFile dataFile ;
    public static final char []pieces = {'p','r','n','b','q','k','P','R','N','B','Q','K','.'};
    public Move [] moves = new Move[100] ;
    public int [] distr = new int[100] ;
    private Random generator = new Random(System.currentTimeMillis()) ;
    
    public Book (String basename)
    {
	try {
	indexFile = new RandomAccessFile(basename + ".idx", "r") ;
	dataFile = new RandomAccessFile(basename + ".bin", "r") ;
	} catch (Exception e) {e.printStackTrace() ;}
	
	for (int i = 0; i < 100; i++)
	    moves[i] = new Move(0, 0, 0, 0, '.', '.', '.', true, true, true) ;
    }
    
    public final Move lookUp (long hashkey)
    {
        try {
            
            long pos ;
            // A missing key, or any read error, ends with a null result, because both methods
            // catch exceptions.
            if ((pos = probeIndex(hashkey)) < 0) {return null;}
            // Adding 8 skips the record's key so the read starts at the offset field.
            indexFile.seek(pos*13+8) ;
            long offset = indexFile.readInt() ;
            int nmoves = indexFile.read() ;
            
            dataFile.seek(offset) ;

            int sum = 0 ;
            for (int i = 0; i < nmoves; i++)
            {
                
                moves[i].orow = dataFile.read() ;
                moves[i].ocol = dataFile.read() ;
                moves[i].drow = dataFile.read() ;
                moves[i].dcol = dataFile.read() ;
                // Piece, capture and promotion are stored as indexes into pieces.
                moves[i].piece = pieces[dataFile.read()] ;
                moves[i].capture = pieces[dataFile.read()] ;
                moves[i].promotion = pieces[dataFile.read()] ;
                moves[i].enpassant = dataFile.readBoolean() ;
                moves[i].promote = dataFile.readBoolean() ;
                moves[i].castle = dataFile.readBoolean() ;
                // Each stored weight is raised by one so zero-weight moves can still be picked;
                // distr holds running totals. Weights 2, 0, 5 give distr 3, 4, 10 and sum 10.
                sum += dataFile.readInt() + 1 ;
                distr[i] = sum ;
            }
             
            // With sum 10 above, draws 0 to 2 pick the first move, 3 the second and 4 to 9 the
            // third, whose score is 100*(10-4)/10 = 60. A record with no moves makes sum zero,
            // nextInt throws, and null is returned.
            int index = generator.nextInt(sum) ;
            for (int i = 0; i < nmoves; i++)
            {
                if (index < distr[i])
                {
                    if (i == 0)
                        moves[i].score = 100*distr[i] / sum ;
                    else
                        moves[i].score = 100*(distr[i] - distr[i-1]) / sum ;
                    return moves[i] ;
                }
            }
        } catch (Exception e) {e.printStackTrace();}
        return null ;
    }
      
    private long probeIndex(long hashkey)
    {
        try {
            
            long low = 0 ;
            // Record count is file length divided by the 13-byte record size.
            long high = indexFile.length()/13 - 1;
            long mid ; long value ;
            while (low <= high)
            {
                mid = (low + high)/ 2;
                indexFile.seek(mid*13) ;
                if ((value = indexFile.readLong()) < hashkey)
                {
                    low = mid + 1;
                } else if (value > hashkey)
                {
                    high = mid - 1;
                } else
                    return mid ;
            }     
        } catch (Exception e) {e.printStackTrace();}
        return -1;      
    }
}
