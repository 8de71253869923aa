import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

//Opens a frame for statistical data
final public class ThinkingLinesFrame extends JFrame { 
	JTextArea textarea = new JTextArea(); //Consists of thinking lines
	private JLabel npsLabel, depthLabel, nodesLabel, scoreLabel, qnodesLabel, hashLabel;
	private JPanel labels = new JPanel();
	private BarDiagram diagram = new BarDiagram();
	private String [] lines = new String[4];
	private DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    private DecimalFormat df;
    private ArrayList<Float> diagvals = new ArrayList<Float>();
    private ArrayList<String> barnames = new ArrayList<String>();
    private Float[] vals = new Float[1];
    private String[] strs = new String[1];
    
	public ThinkingLinesFrame() {
		super();
		lines[0]=lines[1]=lines[2]=lines[3]="";
		dfs.setDecimalSeparator('.');
		df = new DecimalFormat("##.##", dfs);
		labels.setLayout(new GridLayout(3,2));
		npsLabel = new JLabel("Nodes/sec:");
		depthLabel = new JLabel("Depth:");
		nodesLabel = new JLabel("Nodes:");
		scoreLabel = new JLabel("Score:");
		qnodesLabel = new JLabel("Q.nodes:");
		hashLabel = new JLabel("Hash usage:");
		textarea.setRows(4);
		setSize(new Dimension(400,616));
		diagram.setPreferredSize(new Dimension(390,470));
		diagram.setBorder(BorderFactory.createLoweredBevelBorder());
		
		//Set location right to the original window
		setLocation(620,20);
		
		labels.add(textarea);
		labels.add(depthLabel);
		labels.add(scoreLabel);
		labels.add(nodesLabel);
		labels.add(npsLabel);
		labels.add(qnodesLabel);
		labels.add(hashLabel);
		setTitle("Thinking lines");
		setResizable(false);
		
		getContentPane().add(textarea, BorderLayout.CENTER);
		getContentPane().add(labels,BorderLayout.NORTH);
		getContentPane().add(diagram,BorderLayout.SOUTH);
		textarea.setEditable(false);
		setVisible(true);
	}

	/**
	 * Adds a message to the first line of the thinking lines text area. A message of the form
	 * "depth score time nodes line" also updates the labels and is stored as "depth line",
	 * unless that equals the previous first line
	 * @param msg_from_search message from the search
	 */	
	public final void setText(String msg_from_search) {
		String [] str;
		if ( (str = msg_from_search.split(" ",5)).length == 5 ) {
			depthLabel.setText("Depth: "+str[0]); //Depth searched
			scoreLabel.setText("Score: "+df.format(Integer.parseInt(str[1])/100.f)); //Evaluation
			nodesLabel.setText("Nodes: "+str[3]); //Nodes searched
			int ms = Math.max(Integer.parseInt(str[2]),1);
			long nps = Integer.parseInt(str[3])*100L/ms; //nodes/sec = nodes * 100 / centisecs
			npsLabel.setText("Nodes/sec: "+nps);
			msg_from_search = str[0]+" "+str[4];
			if (msg_from_search.equals(lines[0])) return;
		}
		
		lines[3]=lines[2];
		lines[2]=lines[1];
		lines[1]=lines[0];
		lines[0] = msg_from_search; //Insert thinking line to first line
		textarea.setText(lines[0]+"\n"+lines[1]+"\n"+lines[2]+"\n"+lines[3]); //4 lines of info
		Graphics g = this.getGraphics();
		update(g);
		g.dispose();
	}
	public final void clearText() {
		lines[3]=lines[2]=lines[1]=lines[0]="";
	}
	/**
	 * Sets labels of the frame
	 * @param qsearched Number of quiescence nodes searched
	 */
	public final void set(float qsearched,int hash) {
		qnodesLabel.setText("Q.nodes: "+df.format(qsearched));
		hashLabel.setText("Hash usage: "+hash+"%");
	}
	
	final public void setInfo(String msg) {
		String [] str = msg.split("\n");
		diagvals.clear(); barnames.clear();
		//Plot evaluation components which are shown as "name:value"
		for (int i=0;i<str.length;++i) {
			try {
				String [] h = str[i].split(":");
				float val = Float.parseFloat(h[h.length-1]);
				diagvals.add(val);
				barnames.add(str[i]);
			} catch (Exception e) {
				continue;
			}
		}
		vals = diagvals.toArray(new Float[0]);
		strs = barnames.toArray(new String[0]);
		diagram.values = vals;
		diagram.text = strs;
		repaint();
	}
}
