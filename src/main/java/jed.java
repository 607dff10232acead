/*
 * A small text editor that runs as a desktop application: main creates one Frame holding a single
 * shared TextArea, and a Vector of per-window state records whose text and caret are swapped in
 * and out of that TextArea when the user changes windows. All commands arrive through keyTyped,
 * where the '/' character arms an escape mode and the next character picks a command such as load,
 * save, find, go to line, indent, replace, new window or step. mDialog builds modal dialogs from a
 * compact layout string and returns the entered values as "\0"-ended fields read back with
 * getResult. init(1) must run first, since it creates the static frame, baseText and windows that
 * every other method uses.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

public class jed extends Applet implements KeyListener, ComponentListener{
	
	/**
	 * Per-window record; text holds the window's contents only while the window is not shown,
	 * because baseText is the live copy of the current one.
	 */
	private class state{
		public String text=""; //temp storage for current state
		public String currentDir=null;
		public String currentFile=null;
		public int fontSize=8;
		public int caret=0;
		public String find=null;
		/**
		 * Set by a lone '/' so that the next typed character is read as a command instead of being
		 * inserted.
		 */
		public boolean escaped=false;
		public boolean nocase=false;
		public boolean changed=false;
	}
	
	/**
	 * init(1) fills indexes 0 and 1, and the CLASS command writes into index 1; each WINDOW
	 * command appends one more.
	 */
	static Vector windows=null; //vector of state
	static state current=null; // current instance in windows vector
	static Frame frame=null; static TextArea baseText=null;
	/**
	 * init2 and componentResized size the frame 240 by 288, which is height minus 32.
	 */
	public static final int width=240; public static int height=320;
	public static final char EXIT='p'; public static final char LOAD='w';
	public static final char SAVE='e'; public static final char FIND='r';
	public static final char REPEAT='t'; public static final char HOME='y';
	public static final char END='u'; public static final char ESCAPE='/';
	public static final char ALL='i'; public static final char LINE='o';
	public static final char HELP='q'; public static final char FONT='a';
	public static final char REGION='s'; public static final char INDENT='d';
	public static final char UNINDENT='f'; public static final char REPLACE='g';
	public static final char WINDOW='h';
	public static final char STEP='j'; public static final char CLASS='k';
	
	/**
	 * The key list is built from the command constants, so the help text follows any change to a
	 * key letter.
	 */
	public String help(){
		return "Copyright 2002 Sam Writer\nsam.writer@mail.example\n"+
		"/"+EXIT+" EXIT\n/"+HELP+" HELP\n/"+LOAD+" Load File Dialog\n"+
		"/"+SAVE+" Save File Dialog\n/"+FIND+" Find SubString\n/"+REPEAT+" Repeat Find\n"+
		"/"+HOME+" Home\n/"+END+" End\n/"+ALL+" Select All\n/"+LINE+" GoTo Line\n"+
		"/"+FONT+" Change Font\n/"+REGION+" Select Region\n"+
		"/"+INDENT+" Indent Selection 2 blanks/line\n"+
		"/"+UNINDENT+" delete leading 2 blanks or tab based on 1st char in selection\n"+
		"/"+REPLACE+" Replace all in Selection\n"+
		"/"+WINDOW+" Create a new window\n"+
		"/"+STEP+" Step through windows\n"+"/"+CLASS+" View prototype in window 2";
	}
	
	/**
	 * With x==1 this builds the frame, the text area and the vector, adding a spare second state
	 * so that window 2 exists from the start; any other x only appends a new state and makes it
	 * current. Both paths append the help text, so a new window opens showing it.
	 */
	public void init(int x){
		if(x==1){
			frame=new Frame(); setLayout(new BorderLayout());
			baseText=new TextArea("",24,42,TextArea.SCROLLBARS_BOTH);
			baseText.addKeyListener(this); baseText.addComponentListener(this);
			frame.add("North",baseText); frame.add("Center",this);
			windows=new Vector(2);
		}
		current=new state(); windows.addElement(current);
		if(x==1)windows.addElement(new state());
		baseText.append(help()); init2(0);
	}
	
	/**
	 * Wraps round by modulo: with 3 windows and the current one at index 2, (2+1)%3 gives 0.
	 */
	public void step(){
		set((windows.indexOf(current)+1)%windows.size());
	}
	
	/**
	 * Saves the live text and caret into the outgoing state, then loads the chosen one and clears
	 * its text field because baseText now holds it. init2 also resets the font to 8 points.
	 */
	public void set(int x){
		current.text=baseText.getText(); current.caret=baseText.getCaretPosition();
		current=(state)windows.elementAt(x);
		baseText.setText(current.text); current.text=null; init2(current.caret);
	}
	
	public void setTitle(){
		int x=windows.indexOf(current)+1;
		frame.setTitle("J Editor "+x+" of "+windows.size()+" "+current.currentFile);
	}
	
	/**
	 * The caret is set only after setText, pack and show, so the restored position applies to the
	 * newly loaded text.
	 */
	public void init2(int caret){
		baseText.setFont(new Font("Monospaced",Font.BOLD,8)); current.fontSize=8;
		frame.setSize(width,height-32); setTitle(); frame.pack(); frame.show();
		repaint(); baseText.setCaretPosition(caret); baseText.requestFocus();			
	}
    
    /**
     * Collects the names of all changed windows; OK in the dialog returns the choice's selected
     * index such as "0", which is non-empty and defers the exit, while Cancel yields null and
     * exits.
     */
    public void exit(){
    	//exit editor
    	String notSaved="";
    	for(int x=0, u=windows.size(); x<u; x++){
    		state t=(state)windows.elementAt(x); if(t.changed)notSaved+=t.currentFile+",";
    	}
    	if(notSaved.length()>0){
    		// The S entry turns the comma-ended list of names, for example "a.txt,b.txt,", into a
    		// choice with two items.
    		mDialog dd=new jed.mDialog(this,frame,"?Exit?","Changed & Not SavedL#"+notSaved+"S#DEFER EXIT?L#");
    		dd.show(); notSaved=dd.getResult(0);
    	}
    	if(notSaved==null || notSaved.length()==0)System.exit(0);
    }
	
	/**
	 * Reads line by line and ends every line with "\r\n"; a failure to open, or any read error,
	 * returns an empty string.
	 */
	private String load(String file){
		//load text from file
		String t=""; FileInputStream fis=null;
		try{
			fis=new FileInputStream(file);
		}catch(Exception e){
			System.out.println("Could not load from \""+file+"\".");
			System.out.println("Exception: "+e);
			return t;
		}
		DataInputStream dis=new DataInputStream(fis);
		do{
			try{
				String tt=dis.readLine();
				if(null==tt){fis.close(); break;}
				tt+="\r\n"; t+=tt;
			}catch(Exception eee){t=""; try{fis.close();}catch(Exception e4){} break;}
		}while(true);
		return t;
	}
    
    public boolean save(String file,String t){
    	//save contents of edit window to specified file, a byte per char as load() reads them; false when it fails
    	PrintStream out=null;
 		try{
    		out=new PrintStream(new FileOutputStream(file),false,"ISO-8859-1");
    	}catch(Exception e){
    		System.out.println("Could not save to \""+file+"\".");
    		System.out.println("Exception: "+e);
    		return false;
    	}
    	try{
    		out.print(t); out.close();
    	}catch(Exception ee){return false;}
    	// PrintStream does not throw on write failures, so checkError is what reports a failed
    	// write here.
    	if(out.checkError()){System.out.println("Could not save to \""+file+"\"."); return false;}
    	return true;
    }
    
    public void componentHidden(ComponentEvent e){}
    public void componentShown(ComponentEvent e){}
    public void componentMoved(ComponentEvent e){}
    
    /**
     * Width 0 means the frame has not been laid out yet, so the resize is skipped until a real
     * size is known.
     */
    public void componentResized(ComponentEvent e){
    	//keep the frame at its fixed width
    	Dimension d=frame.size(); if(d.width==0)return;
    	if(d.width!=width){frame.setSize(width,height-32); repaint();}
    }
    
	/**
	 * Modal dialog built from a layout string of entries, each text followed by a letter and '#':
	 * L label, P start a new panel, C checkbox, G new radio group, D radio button in the latest
	 * group, S choice, T text field, A text area. show() blocks until OK or Cancel is pressed.
	 */
	public static class mDialog extends Dialog implements ActionListener,ComponentListener{
		private Button _ok;
		private Button _cancel;
		private boolean which;
		private String pm=null;
		private String result=null;
		/**
		 * Fixed capacities: one dialog holds at most 6 text fields, 9 checkboxes (radio buttons
		 * included), 3 radio groups and 3 choices.
		 */
		private TextField[] tf=new TextField[6]; int tfx=0;
		private Checkbox[] cb=new Checkbox[9]; int cbx=0;
		private CheckboxGroup[] cbg=new CheckboxGroup[3]; int cbgx=0;
		private Choice[] ch=new Choice[3]; int chx=0;
		private final jed owner;

            public void componentHidden(ComponentEvent e){}
            public void componentShown(ComponentEvent e){}
            public void componentMoved(ComponentEvent e){}
            
            /**
             * Keeps the dialog at 220 by 220 whenever it is resized.
             */
            public void componentResized(ComponentEvent e){
            	if(this.size().width!=220)this.setSize(new Dimension(220,220));
            }
   		
		mDialog(jed tc,Frame parent, String ti, String lay){
			super(parent,ti,true);
			owner=tc; pm=lay;
			Panel format1=new Panel();
			// Each branch removes its entry up to and including the '#', so pm shrinks by one
			// entry per pass.
			pmLoop1:while(pm.length()>0){
				int oz=end(pm);
				if(oz>=0 && pm.charAt(oz-1)=='L'){ //Label
					format1.add(new  Label(pm.substring(0,oz-1))); pm=pm.substring(oz+1); continue pmLoop1;
				}//Label
				if(oz>=0 && pm.charAt(oz-1)=='P'){ //Panel
					this.add(format1); format1=new Panel(); pm=pm.substring(oz+1);
					continue pmLoop1;
				}//Panel
				if(oz>=0 && pm.charAt(oz-1)=='C'){ //CheckBox
					Checkbox cbb=new Checkbox(pm.substring(0,oz-1)); cb[cbx]=cbb; cbx++;
					format1.add(cbb); pm=pm.substring(oz+1); continue pmLoop1;  
				}//CheckBox
				// A D entry becomes a radio button only after a G entry has created a group; end()
				// also ignores "D#" until then.
				if(oz>=0 && pm.charAt(oz-1)=='D' && cbgx>0){//Radio Button
					Checkbox cbb=new Checkbox(pm.substring(0,oz-1),cbg[cbgx-1],false); cb[cbx]=cbb; cbx++;
					format1.add("Center",cbb); pm=pm.substring(oz+1); continue pmLoop1;
				}//Radio Button
				if(oz>=0 && pm.charAt(oz-1)=='G'){//Radio Group
					CheckboxGroup cbgg=new CheckboxGroup(); cbg[cbgx]=cbgg; cbgx++;
					pm=pm.substring(oz+1); continue pmLoop1;
				}//Radio Group
				if(oz>=0 && pm.charAt(oz-1)=='S'){//Choice box
					Choice cd=new Choice(); ch[chx]=cd; chx++;
					String cx=pm.substring(0,oz-1);
					int z=0; int u=0;
					chLoop1:do{
						// Only text that ends with a comma becomes an item: "a,b," gives a and b,
						// the text after the last comma is dropped, and a comma at index 0 stops
						// the list.
						u=cx.indexOf(',',z); if(u<=0)break chLoop1;
						cd.add(cx.substring(z,u)); z=u+1;
					}while(true);//chLoop1
					format1.add(cd); pm=pm.substring(oz+1); continue pmLoop1;
				}//Choice box
				if(oz>=0 && pm.charAt(oz-1)=='T'){//Text Field
					String entry=pm.substring(0,oz-1);
					int len=0; String p="";
					try{
						// A number gives an empty field of that width, so "10T#" is 10 columns.
						// Other text fills the field and sets its width: "foo" gives 3 columns,
						// and " 12" also counts as text because parseInt rejects the blank. Widths
						// are capped at 18.
						len=Integer.parseInt(entry); p="";
					}catch(NumberFormatException nfe){
						len=entry.length(); p=entry;
					}
					TextField tfd=new TextField(p,Math.min(len,18)); tf[tfx]=tfd; tfx++;
					format1.add(tfd); pm=pm.substring(oz+1); continue pmLoop1;
				}//Text Field
				if(oz>=0 && pm.charAt(oz-1)=='A'){//Text Area
					TextArea td=new TextArea(pm.substring(0,oz-1),4,24);
					format1.add(td); pm=pm.substring(oz+1); continue pmLoop1;
				}//Text Area
			}//pmLoop1
			this.add("Center",format1);
			Panel format2=new Panel();
			_ok=new Button("OK"); _cancel=new Button("Cancel");
			_cancel.addActionListener(this); _ok.addActionListener(this);
			this.addComponentListener(this);
			format2.add("West",_ok); format2.add("East",_cancel);
			// pm is restored because actionPerformed walks the same layout again to read the
			// fields back in order.
			this.add("South",format2); this.addNotify(); pm=lay;
		}
		
		/**
		 * Index of the '#' that ends the first entry: the first one after a layout letter (D only
		 * once a G is made), so an entry's text may hold '#'. -1 when there is none.
		 */
		private int end(String s){
			// Example: in "a#bL#" the match "L#" ends at 5, so 4 is returned and the label text is
			// "a#b".
			java.util.regex.Matcher m=java.util.regex.Pattern.compile("[LPCGSTA"+(cbgx>0?"D":"")+"]#").matcher(s); return m.find()? m.end()-1 : -1;
		}
		
		/**
		 * Walks the layout again in the same order, adding one "\0"-ended field per S, T, C or D, so a
		 * field may hold '#'. S adds the selected index and C/D add "1" or "0". Example: "10T#No CaseC#"
		 * gives "foo" and "1", each ended by "\0".
		 */
		public void actionPerformed(ActionEvent e){
			// Only OK fills the result; any other button sets which to false, so getResult returns
			// null.
			if(e.getActionCommand().equalsIgnoreCase("OK")){
				result="";
				this.which=true;
				int tpt=0; int cbpt=0; int chpt=0;
				pmLoop:while(pm.length()>0){
					int z=end(pm);
					if(z<0){break pmLoop;}
					if(pm.charAt(z-1)=='S'){
						result+=ch[chpt++].getSelectedIndex()+"\0"; 
					}
					if(pm.charAt(z-1)=='T'){
						result+=tf[tpt++].getText()+"\0";
					}
					if(pm.charAt(z-1)=='C' || pm.charAt(z-1)=='D'){
						result+=(cb[cbpt++].getState()? "1" : "0")+"\0";
					}
					pm=pm.substring(z+1); continue pmLoop;
				}//pmLoop
			}else{this.which=false;}
			pm=null; this.dispose();
		}
		
		/**
		 * Returns field r counted from 0; for "foo\01\0", r=1 gives "1". Asking for a field beyond
		 * the last one gives null, and a layout with no fields gives "".
		 */
		public String getResult(int r){
			if(!this.which){return null;}
			int n=0; int o=0; int d=0;
			if(result.length()==0){return result;}
			doLoop:do{
				o=result.indexOf("\0",d); if(o<0){return null;}
				if(n>=r){return result.substring(d,o);}
				d=o+1; n++;
			}while(true);
		}
	}//mDialog
	
	/**
	 * Counts the newlines before the caret. In "ab\ncd" caret 4 gives 2, and caret 0 gives 0.
	 */
	public int getLine(String t){
		//get line number of caret
		int caret=baseText.getCaretPosition(); if(caret<0){caret=0;}
		int line=0;
		if(caret==0)return line;
		int r=0; int rr=0;
		if(t.length()>0){
			pmLoop:do{
				rr=t.indexOf("\n",r);
				if(r>=caret){return line;} if(rr<0){return line+1;}
				line++; r=rr+1;
			}while(true);
		}
		return line;
	}
	
	/**
	 * Returns the index just after the (l-1)th newline: for l=3 in "ab\ncd\nef" this is 6. A line
	 * past the end gives the start of the last line, and a negative l such as -1 comes back
	 * unchanged, which callers skip.
	 */
	public int getCaretFromLine(String t,int l){
		//get character index from line no
		if(l==0 || l==1 || t.length()==0)return 0;
		if(l>1){
			int r=0; int rr=0;
			lLoop:do{
				rr=t.indexOf("\n",r); if(rr<0)return r;
				r=rr+1; if(--l==1)return r;
			}while(true);
		}
		return l;
	}
	
	/**
	 * Scanning resumes after the inserted text, so replacing "\n" with "\n  " does not rescan its
	 * own output. With no set, the whole returned string is lowercased; every caller here passes
	 * false.
	 */
	public String replace(String s,String f,String r,boolean no){
		//return s with every occurrence of f replaced by r
		int i=0; int z; int len=f.length();
		if(no){
			s=s.toLowerCase(); f=f.toLowerCase();
		}
		oloop:do{
			z=s.indexOf(f,i); if(z<0){return s;}
			s=s.substring(0,z)+r+s.substring(z+len); i=z+r.length();
		}while(i>=0);
		return s;
	}
	
	public void keyTyped(KeyEvent e){
		//edit keys
		int caret=0; String text=""; String t="";
		char c=e.getKeyChar();
		// Typing '/' twice inserts a literal '/': the first press is consumed and arms the escape,
		// and the second disarms it and is left to the text area.
		if(c==ESCAPE){
			current.escaped=!current.escaped;
			if(current.escaped){e.consume();}else{current.changed=true;}
		}else if(!current.escaped){current.changed=true;}
		else{//command key following the escape character
			current.escaped=false; e.consume();
			switch(c){
				case EXIT:{exit(); break;} //system exit
				case LOAD:{ //select file to load
					FileDialog od=new FileDialog(this.frame,"Select file:",FileDialog.LOAD);
					if(current.currentDir!=null){od.setDirectory(current.currentDir);}
					if(current.currentFile!=null){od.setFile(current.currentFile);}
					od.show();
					if(od.getFile()!=null && od.getFile().length()>0){
						current.currentDir=od.getDirectory(); current.currentFile=od.getFile();
						// changed is cleared because the text now matches the file, and init2(0)
						// refreshes the title with the new name.
						baseText.setText(load(od.getDirectory()+od.getFile()));
						current.changed=false; init2(0);
					}
					break;
				}//LOAD
				case SAVE:{ //select file to save
					FileDialog od=new FileDialog(this.frame,"Write file:",FileDialog.SAVE);
					if(current.currentDir!=null){od.setDirectory(current.currentDir);}
					if(current.currentFile!=null){od.setFile(current.currentFile);}
					od.show();
					if(od.getFile()!=null && od.getFile().length()>0){
						current.currentDir=od.getDirectory(); current.currentFile=od.getFile();
						// changed is cleared only when save reports success.
						if(save(od.getDirectory()+od.getFile(),baseText.getText()))current.changed=false;
					}
					break;
				}//SAVE
				case FIND:{
					String tt=""; t=baseText.getSelectedText();
					// A selection pre-fills the search field; otherwise "10" gives an empty field
					// 10 columns wide.
					if(t!=null && t.length()!=0){tt=t;}else{tt="10";}
					mDialog dd=new jed.mDialog(this,frame,"Find SubString",tt+"T#No CaseC#");
					dd.show();
					// Cancel stores null, which makes the fall-through REPEAT search stop at once.
					String ft=dd.getResult(0); current.find=ft;
					ft=dd.getResult(1);
					current.nocase=("1".equals(ft));
				}//FIND, falls through to run the search
				case REPEAT:{if(current.find==null || current.find.length()==0){break;}
					t=baseText.getText();
					int z=0;
					if(!current.nocase){
						// Starting one find-length past the selection's start (the caret when
						// nothing is selected) skips the match that is currently selected.
						z=t.indexOf(current.find,baseText.getSelectionStart()+current.find.length());
					}else{
						// The no-case search lowercases both the text and the find string, so the
						// match index is the same in the original text.
						text=t.toLowerCase(); t=current.find.toLowerCase();
						z=text.indexOf(t,baseText.getSelectionStart()+current.find.length());
					}
					if(z>=0){baseText.setCaretPosition(z); baseText.select(z,z+current.find.length());}
					else{baseText.select(baseText.getCaretPosition(),baseText.getCaretPosition());}
					break;
				} //repeat find REPEAT
				case HOME:{baseText.setCaretPosition(0); break;}//HOME
				case END:{baseText.setCaretPosition(99999); break;}//END
				case ALL:{baseText.selectAll(); break;}//ALL
				case LINE:{//get line number
					String tt=baseText.getText();
					// The field is pre-filled with the current line number; the leading blank is
					// removed by trim before parsing.
					mDialog dd=new jed.mDialog(this,frame,"Line No."," "+getLine(tt)+"T#");
					dd.show(); 
					t=dd.getResult(0);
					if(t==null || t.length()==0){break;}
					t=t.trim(); int line=0;
					// Input that is not a number becomes -1, which getCaretFromLine returns
					// unchanged, so the caret does not move.
					try{line=Integer.parseInt(t);}catch(NumberFormatException en){line=-1;}
					caret=getCaretFromLine(tt,line);
					if(caret>=0){baseText.setCaretPosition(caret);}
					break;
				}//get line no
				case HELP:{//help
					// The help text is shown in an A entry, a text area inside the dialog.
					mDialog dd=new jed.mDialog(this,frame,"Help",help()+"A#");
					dd.pack(); dd.show();
					break;
				}//help
				case FONT:{//font
					// Cycles 12, 16, 20, 24, then 24+4=28 wraps to 4, so sizes stay between 4 and
					// 24.
					current.fontSize+=4; if(current.fontSize>=28){current.fontSize=4;}
					baseText.setFont(new Font("Monospaced",Font.BOLD,current.fontSize));
					break;
				}//font
				case REGION:{//select region
					// Selects from the start of the entered line to the caret. An empty entry
					// fails to parse and leaves the selection unchanged.
					mDialog dd=new jed.mDialog(this,frame,"Select Lines","Start LineL# T#");
					dd.show(); String tt=dd.getResult(0);
					if(tt==null){break;}
					tt=tt.trim(); int line=0;
					try{line=Integer.parseInt(tt);}catch(NumberFormatException en){line=-1;}
					line=getCaretFromLine(baseText.getText(),line);
					if(line>=0){baseText.select(line,baseText.getCaretPosition());}
					break;
				}//select region
				case INDENT:{//indent
					t=baseText.getSelectedText();
				  	if(t==null || t.length()==0){break;}
					// Example: "a\nb" becomes "  a\n  b"; the leading blanks cover the first line,
					// which has no newline before it.
					t="  "+t; String tt=replace(t,"\n","\n  ",false);
					int start=baseText.getSelectionStart();
					baseText.replaceRange(tt,start,baseText.getSelectionEnd());
					// The new text is reselected so that the command can be repeated on the same
					// lines.
					baseText.select(start,start+tt.length());
					current.changed=true; break;
				}//indent
				case UNINDENT:{//unindent
					t=baseText.getSelectedText();
					if(t==null || t.length()==0){break;}
					String tt;
					// The first character chooses the form: a tab removes tabs, a blank removes
					// two blanks (one if only one leads), and anything else removes only the
					// blanks after each newline.
					if(t.charAt(0)=='\t'){tt=replace(t.substring(1),"\n\t","\n",false);}
					else if(t.charAt(0)==' '){tt=replace(t.substring(t.startsWith("  ")? 2 : 1),"\n  ","\n",false);}
					else{tt=replace(t,"\n  ","\n",false);}
					int start=baseText.getSelectionStart();
					baseText.replaceRange(tt,start,baseText.getSelectionEnd());
					baseText.select(start,start+tt.length());
					current.changed=true; break;
				}//unindent
				case REPLACE:{//replace
					t=baseText.getSelectedText();
					if(t==null || t.length()==0){break;}
					// Acts only inside the selection; an empty Replace With field deletes each
					// match.
					mDialog dd=new jed.mDialog(this,frame,"Replace All","FindL#10T#Replace WithL#10T#");
					dd.show(); String ft=dd.getResult(0),rt=dd.getResult(1);
					if(ft==null || ft.length()==0){break;}
					t=replace(t,ft,rt,false);
					int start=baseText.getSelectionStart();
					baseText.replaceRange(t,start,baseText.getSelectionEnd());
					baseText.select(start,start+t.length());
					current.changed=true; break;
				}//replace
				case WINDOW:{
					// The live text is saved before init(0) appends a new state and makes it
					// current.
					current.text=baseText.getText(); current.caret=baseText.getCaretPosition();
					baseText.setText(""); init(0); break;
				}//new window
				case STEP:{
					step(); break;
				}//step
				case CLASS:{
					ClassReflector ciObject=new ClassReflector(); t=baseText.getSelectedText();
					// With no selection, "18" gives an empty field 18 columns wide.
					if(t==null || t.length()==0){t="18";}
					mDialog dd=new jed.mDialog(this,frame,"Find Interface",t.trim()+"T#");
					dd.show(); t=dd.getResult(0);
					if(t==null || t.length()<=0){break;}
					text=ciObject.reflect(t);
					if(text==null || text.length()<=0){break;}
					set(1); baseText.setText(text); current.changed=true;
				}//CLASS
			}//c
		}//!escaped
	}
	
	public void keyPressed(KeyEvent e){}
	public void keyReleased(KeyEvent e){}
	
	/**
	 * Closing the window exits with status -1 and does not check for unsaved windows as exit()
	 * does.
	 */
	static class MyAdapter extends WindowAdapter{ //terminate app
		public void windowClosing(WindowEvent e){
			System.exit(-1);
		}
	}
	
	public static void main(String[] args){
		jed w=new jed(); //application launcher
		// init(1) creates the frame, so the window listener can only be added after it.
		w.start(); w.init(1);
		frame.addWindowListener(new MyAdapter());
	}
}
