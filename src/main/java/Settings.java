/*
 * Holds engine options with built-in defaults and lets the constructor override them once from a
 * settings file. Each recognised "key=value" line replaces one field. Lines with unknown keys are
 * skipped. When a key repeats, its last line wins.
 */
import java.io.BufferedReader;
import java.io.FileReader;

final public class Settings { //Engine settings, read from ./settings.ini if present
	public int bestMovesDepth = 4;
	public int hashsize = 300000;
	public float contempt = 0.75f;
	public boolean postThinking = true;
	public boolean useBook = true;
	public boolean useNullMove = true;
	public boolean useFutility = true;
	public boolean useExtFutility = true;
	public boolean useLMR = true;
	public boolean usePVS = true;
	
	/**
	 * Set from the key "bookFile", not "book".
	 */
	public String book="book107";
	
	public boolean resign = false;
	public float resignVal = 9.0f;
	
	public boolean valuesAbsolute = false;
	
	public Settings () {
		// Create a buffered reader to read the file:
		try (BufferedReader br = new BufferedReader(new FileReader("./settings.ini"))) {
			String line = br.readLine();
			// Read the file, one line at a time, till end of file:
			while (line != null) {
				// Keys must start the line exactly and match case. The value is the text between
				// the first and second "=", trimmed. An empty value such as "hashsize=" leaves
				// split with one element, so indexing [1] throws and stops reading.
				if (line.startsWith("hashsize="))
					hashsize = Integer.parseInt(line.split("=")[1].trim());
				else if (line.startsWith("contempt="))
					contempt = Float.parseFloat(line.split("=")[1].trim());
				else if (line.startsWith("useNullMove=")) 
					useNullMove = Boolean.parseBoolean(line.split("=")[1].trim());
				else if (line.startsWith("useBook="))
					useBook = Boolean.parseBoolean(line.split("=")[1].trim());
				else if (line.startsWith("postThinking=")) 
					postThinking = Boolean.parseBoolean(line.split("=")[1].trim());
				else if (line.startsWith("bookFile="))
					book = line.split("=")[1].trim();
				else if (line.startsWith("useFutility="))
					useFutility = Boolean.parseBoolean(line.split("=")[1].trim());
				else if (line.startsWith("useExtFutility="))
					useExtFutility = Boolean.parseBoolean(line.split("=")[1].trim());
				else if (line.startsWith("useLMR="))
					useLMR = Boolean.parseBoolean(line.split("=")[1].trim());
				else if (line.startsWith("usePVS="))
					usePVS = Boolean.parseBoolean(line.split("=")[1].trim());
				else if (line.startsWith("resign="))
					resign = Boolean.parseBoolean(line.split("=")[1].trim());		
				else if (line.startsWith("resignVal="))
					resignVal = Float.parseFloat(line.split("=")[1].trim());	
				else if (line.startsWith("valuesAbsolute=")) 
					valuesAbsolute = Boolean.parseBoolean(line.split("=")[1].trim());
				line = br.readLine();
			}
		}  catch (Exception e) {
			System.out.println("Error in settings file. Please correct or delete file to use standard values.");
			e.printStackTrace();
		}
	}
}
