/*
 * JUnit tests that start the editor and drive it as a user would. Before each test, open disposes
 * every window and starts a fresh editor. Tests then type command sequences with type, answer the
 * resulting dialog with dialog and press, and check the text area, caret, selection, frame title
 * or the changed flag. sync must follow every posted event so that the checks see its effects.
 * Exit behaviour is checked by running main in a second JVM through child and comparing exit
 * codes.
 */
import static org.junit.Assert.*;
import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.junit.*;

/**
 * Starts the editor through jed.main and types into its text area as the toolkit delivers keys:
 * KEY_PRESSED, KEY_TYPED and KEY_RELEASED posted on the system event queue. A dialog is answered
 * from this thread by filling its fields and pressing a button. Exits run in a child JVM (main).
 */
public class JedTest{
	/**
	 * The help text is built once and compared with the text area's starting contents, which
	 * several tests expect to be unchanged.
	 */
	static final String help=new jed().help(); TextArea ta;

	@Before public void open() throws Exception{
		// Disposing leftovers from earlier tests keeps dialog() and the frame count in start
		// limited to this test's windows.
		for(Window w:Window.getWindows())w.dispose();
		jed.main(new String[0]); sync(); ta=jed.baseText;
	}

	/**
	 * Each round flushes what is already queued. Three rounds with pauses also let events posted
	 * by earlier handlers, such as a dialog opening, get processed.
	 */
	static void sync() throws Exception{for(int i=0;i<3;i++){EventQueue.invokeAndWait(()->{}); Thread.sleep(30);}}

	static void type(String s) throws Exception{
		EventQueue q=Toolkit.getDefaultToolkit().getSystemEventQueue();
		for(char c:s.toCharArray()){
			int k=KeyEvent.getExtendedKeyCodeForChar(c); long t=System.currentTimeMillis();
			q.postEvent(new KeyEvent(jed.baseText,KeyEvent.KEY_PRESSED,t,0,k,c));
			// AWT requires VK_UNDEFINED as the key code of a KEY_TYPED event; the character
			// travels in keyChar.
			q.postEvent(new KeyEvent(jed.baseText,KeyEvent.KEY_TYPED,t,0,KeyEvent.VK_UNDEFINED,c));
			q.postEvent(new KeyEvent(jed.baseText,KeyEvent.KEY_RELEASED,t,0,k,c));
		}
		sync();
	}

	/** The showing dialog, waited for. */
	static Dialog dialog() throws Exception{
		// Polls about every 50 ms for roughly five seconds and returns the first showing Dialog in
		// Window.getWindows order.
		for(int i=0;i<100;i++,Thread.sleep(50))for(Window w:Window.getWindows())if(w instanceof Dialog && w.isShowing())return (Dialog)w;
		throw new AssertionError("no dialog");
	}

	static <T> java.util.List<T> all(Container c,Class<T> k){
		java.util.List<T> l=new ArrayList<>();
		// Depth-first in component order, so the index of a field here is the index that press
		// uses for texts.
		for(Component x:c.getComponents()){if(k.isInstance(x))l.add(k.cast(x)); if(x instanceof Container)l.addAll(all((Container)x,k));}
		return l;
	}

	/**
	 * Fills the text fields in order (null leaves one as it is) and presses the button. Xvfb has no
	 * window manager to hand the focus back to the frame, so the text area takes it again.
	 */
	static void press(Dialog d,String button,String... texts) throws Exception{
		java.util.List<TextField> f=all(d,TextField.class);
		// texts[i] goes to the i-th field found. Passing more texts than the dialog has fields
		// throws IndexOutOfBoundsException.
		for(int i=0;i<texts.length;i++)if(texts[i]!=null)f.get(i).setText(texts[i]);
		// An action event is posted to every button with this label. If no label matches, nothing
		// is pressed and no error is raised.
		for(Button b:all(d,Button.class))if(b.getLabel().equals(button))
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new ActionEvent(b,ActionEvent.ACTION_PERFORMED,button));
		sync(); jed.baseText.requestFocus(); sync();
	}

	static String field(Dialog d){return all(d,TextField.class).get(0).getText();}

	static boolean changed() throws Exception{
		Object s=jed.class.getDeclaredField("current").get(null);
		// getField finds only public fields, so changed must be public on the class of the object
		// held in current.
		java.lang.reflect.Field f=s.getClass().getField("changed"); f.setAccessible(true); return f.getBoolean(s);
	}

	void text(String s,int caret) throws Exception{ta.setText(s); ta.setCaretPosition(caret); sync();}

	/** Child JVM: starts the editor, types a[0] (or closes the frame), presses a[1] in the dialog, and exits 3 if still running. */
	public static void main(String[] a) throws Exception{
		jed.main(a); sync();
		// Posting WINDOW_CLOSING, rather than disposing the frame, runs the editor's own close
		// handling.
		if(a[0].equals("close"))Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(jed.frame,WindowEvent.WINDOW_CLOSING));
		else type(a[0]);
		if(a.length>1){Dialog d=dialog(); assertEquals("null",all(d,Choice.class).get(0).getItem(0)); press(d,a[1]);}
		// Exit code 3 therefore means the editor had not ended the JVM within two seconds.
		Thread.sleep(2000); System.exit(3);
	}

	static int child(String... a) throws Exception{
		// The same java binary and class path let the child load both jed and this class.
		java.util.List<String> c=new ArrayList<>(Arrays.asList(System.getProperty("java.home")+"/bin/java","-cp",System.getProperty("java.class.path"),"JedTest"));
		// inheritIO shows the child's output in the test log; waitFor returns its exit code.
		c.addAll(Arrays.asList(a)); return new ProcessBuilder(c).inheritIO().start().waitFor();
	}

	@Test public void start(){
		assertEquals("J Editor 1 of 2 null",jed.frame.getTitle());
		assertEquals(240,jed.frame.getWidth());
		assertEquals(help,ta.getText());
		assertEquals(1,Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).count());
	}

	@Test public void typing() throws Exception{
		assertFalse(changed());
		type("ab//c");
		// Typing "//" inserts one slash. The text goes in at caret 0, ahead of the help text.
		assertEquals("ab/c"+help,ta.getText()); assertTrue(changed());
	}

	@Test public void exit() throws Exception{
		assertEquals(0,child("/p"));
		// After an edit, pressing OK in the dialog keeps the editor running (exit 3), while Cancel
		// lets it exit with 0.
		assertEquals(3,child("x/p","OK"));
		assertEquals(0,child("x/p","Cancel"));
	}

	@Test public void close() throws Exception{assertEquals(255,child("close"));}

	@Test public void load() throws Exception{
		Path f=Files.createTempFile("jed",".txt"); Files.write(f,"one\ntwo\n".getBytes());
		// Only the third text field is filled with the path; the first two are left as they are.
		type("x/w"); press(dialog(),"OK",null,null,f.toString());
		// Line ends become \r\n on load, and a fresh load leaves changed false.
		assertEquals("one\r\ntwo\r\n",ta.getText()); assertFalse(changed());
		assertEquals("J Editor 1 of 2 "+f.getFileName(),jed.frame.getTitle());
		PrintStream out=System.out; ByteArrayOutputStream b=new ByteArrayOutputStream(); System.setOut(new PrintStream(b));
		// System.out is captured to read the error message and is restored in finally even if
		// press fails.
		try{type("/w"); press(dialog(),"OK",null,null,f+".none");}finally{System.setOut(out);}
		assertEquals("",ta.getText()); assertTrue(b.toString().contains("Could not load from \""+f+".none\""));
	}

	@Test public void save() throws Exception{
		Path f=Files.createTempDirectory("jed").resolve("new.txt");
		type("x/e"); press(dialog(),"Save",null,null,f.toString());
		assertEquals("x"+help,new String(Files.readAllBytes(f))); assertFalse(changed());
		// Writing to /dev/full fails, so changed stays true.
		type("y/e"); press(dialog(),"Save",null,null,"/dev/full"); assertTrue(changed());
		Files.write(f,new byte[]{'a',(byte)0xc3,(byte)0xa9,'\n'});
		type("/w"); press(dialog(),"OK",null,null,f.toString()); type("/e"); press(dialog(),"Save",null,null,f.toString());
		// The non-ASCII bytes round-trip unchanged through load and save; only the newline becomes
		// \r\n.
		assertArrayEquals(new byte[]{'a',(byte)0xc3,(byte)0xa9,'\r','\n'},Files.readAllBytes(f));
	}

	@Test public void find() throws Exception{
		text("ab ab xAB",0);
		type("/r"); Dialog d=dialog(); assertEquals("",field(d)); press(d,"OK","ab");
		// The search from caret 0 skips the match at 0 and selects the one at 3.
		assertEquals(3,ta.getSelectionStart());
		type("/r"); d=dialog(); assertEquals("ab",field(d)); all(d,Checkbox.class).get(0).setState(true); press(d,"OK");
		// With the first checkbox on, the search from 3 matches the upper-case AB at 7, and the
		// text is not altered.
		assertEquals(7,ta.getSelectionStart()); assertEquals("ab ab xAB",ta.getText());
		text("#a#b x #a#b",0); ta.select(0,4);
		// The selected text becomes the default search string, and '#' is matched literally,
		// finding #a#b at 7.
		type("/r"); d=dialog(); assertEquals("#a#b",field(d)); press(d,"OK"); assertEquals(7,ta.getSelectionStart());
	}

	@Test public void repeat() throws Exception{
		text("line one\nline two ab\nthird ab ab\n",0);
		// "line one\n" is 9 characters and "line two " another 9, so the first ab starts at 18.
		type("/r"); press(dialog(),"OK","ab"); assertEquals(18,ta.getSelectionStart());
		type("/t"); assertEquals(27,ta.getSelectionStart()); assertEquals("ab",ta.getSelectedText());
		type("/t"); assertEquals(30,ta.getSelectionStart()); assertEquals("ab",ta.getSelectedText());
		// Once no match remains, repeating leaves an empty selection.
		type("/t"); assertEquals("",ta.getSelectedText());
	}

	@Test public void homeEndAll() throws Exception{
		text("abc\ndef",5);
		type("/y"); assertEquals(0,ta.getCaretPosition());
		type("/u"); assertEquals(7,ta.getCaretPosition());
		type("/i"); assertEquals("abc\ndef",ta.getSelectedText()); assertEquals("abc\ndef",ta.getText());
	}

	@Test public void line() throws Exception{
		text("a\nbc\nde\n",6);
		type("/o"); Dialog d=dialog(); assertEquals(" 3",field(d)); press(d,"OK","2");
		assertEquals(2,ta.getCaretPosition());
	}

	@Test public void help() throws Exception{
		type("/q"); Dialog d=dialog(); assertEquals(help,all(d,TextArea.class).get(0).getText());
		press(d,"OK"); assertFalse(d.isShowing());
	}

	@Test public void font() throws Exception{
		// Each /a steps the size by 4 and wraps from 24 to 4.
		for(int size:new int[]{12,16,20,24,4,8}){type("/a"); assertEquals(size,ta.getFont().getSize());}
		assertEquals(help,ta.getText());
	}

	@Test public void region() throws Exception{
		text("a\nb\nc\nd",6);
		type("/s"); press(dialog(),"OK","2"); assertEquals("b\nc\n",ta.getSelectedText());
	}

	@Test public void indent() throws Exception{
		text("a\nb\nc",0); ta.select(0,3);
		// Both lines touched by the selection gain two spaces, and the selection grows to cover
		// them.
		type("/d"); assertEquals("  a\n  b\nc",ta.getText()); assertEquals("  a\n  b",ta.getSelectedText());
	}

	@Test public void unindent() throws Exception{
		// A tab, two spaces, one space or none before a line all unindent to the bare line.
		for(String s:new String[]{"\ta\n\tb","  a\n  b"," a\n  b","a\n  b"}){
			text(s+"\nc",0); ta.select(0,s.length());
			type("/f"); assertEquals("a\nb\nc",ta.getText()); assertEquals("a\nb",ta.getSelectedText());
		}
	}

	@Test public void replace() throws Exception{
		text("ab ab ab x ab",0); ta.select(0,10);
		// An empty search string leaves the text unchanged.
		type("/g"); press(dialog(),"OK","","c"); assertEquals("ab ab ab x ab",ta.getText());
		// Only the selection (0 to 10) is replaced, so the ab at 11 survives, and the selection
		// shrinks to the replaced span.
		type("/g"); press(dialog(),"OK","ab","c"); assertEquals("c c c x ab",ta.getText()); assertEquals("c c c x",ta.getSelectedText());
	}

	@Test public void window() throws Exception{
		type("/h"); assertEquals("J Editor 3 of 3 null",jed.frame.getTitle()); assertEquals(help,ta.getText());
	}

	@Test public void step() throws Exception{
		// Windows 1 and 2 get "one" and "two", /h adds window 3 with "three", and /j from window 3
		// wraps back to window 1.
		text("one",3); type("/j"); text("two",3); type("/h"); text("three",5);
		for(String s:new String[]{"one","two","three"}){type("/j"); assertEquals(s,ta.getText()); assertEquals(s.length(),ta.getCaretPosition());}
	}

	@Test public void reflect() throws Exception{
		text("java.util.Stack",0); ta.select(0,15);
		type("/k"); Dialog d=dialog(); assertEquals("java.util.Stack",field(d)); press(d,"OK");
		assertEquals("J Editor 2 of 2 null",jed.frame.getTitle());
		assertEquals(new ClassReflector().reflect("java.util.Stack"),ta.getText());
		// The unqualified name "Stack" yields null from reflect, so the editor stays on window 1.
		type("/j"); type("/k"); press(dialog(),"OK","Stack");
		assertEquals("J Editor 1 of 2 null",jed.frame.getTitle());
		type("/j"); assertTrue(ta.getText().startsWith("class public java.util.Stack"));
	}

	@Test public void fixedSize() throws Exception{
		jed.frame.setSize(400,300); sync(); assertEquals(240,jed.frame.getWidth());
		// Both the frame's width and the dialog's size ignore setSize; Cancel leaves the text as
		// it was.
		type("/o"); Dialog d=dialog(); d.setSize(300,300); sync(); assertEquals(new Dimension(220,220),d.getSize()); press(d,"Cancel"); assertEquals(help,ta.getText());
	}

	@Test public void classReflector(){
		ClassReflector c=new ClassReflector(); String s=c.reflect("java.util.Stack");
		for(String l:new String[]{"class public java.util.Stack\n","public java.util.Stack()\n","public java.lang.Object push(java.lang.Object)\n","private static final long serialVersionUID\n","  extends java.util.Vector\n"})assertTrue(l,s.contains(l));
		PrintStream out=System.out; ByteArrayOutputStream b=new ByteArrayOutputStream(); System.setOut(new PrintStream(b));
		try{c.print();}finally{System.setOut(out);}
		// print writes exactly what the last reflect returned.
		assertEquals(s,b.toString()); assertNull(c.reflect("Stack"));
		// An interface's super-interfaces are listed as implements lines.
		assertTrue(c.reflect("java.util.List").contains("\n  implements java.util.Collection\n"));
	}
}
