/*
 * Runs a modal SWT spelling check over a string, walking it word by word and letting the user
 * ignore, replace or permanently accept each word the dictionary rejects. The constructor picks a
 * dictionary file for the language from dictionaries/dictionaries.xml and loads that language's
 * custom word list. setTarget then supplies the text, and show blocks in an event loop while
 * nextToken and the button handlers build the corrected text in target. The checker objects, shell
 * and word tables are static, so all instances share them; window size and position are kept in a
 * preferences file.
 */
package net.renralio.spell;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;

import net.renralio.myspell.Correction;
import net.renralio.myspell.DictionaryEntry;
import net.renralio.myspell.MyspellFilesConfiguration;
import net.renralio.myspell.SpellCheckerConfiguration;
import net.renralio.myspell.SpellingCorrector;
import net.renralio.myspell.WordComposer;
import net.renralio.util.TextUtil;
import net.renralio.xml.Document;
import net.renralio.xml.Element;
import net.renralio.xml.SAXBuilder;
import net.renralio.xml.XMLOutputter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.xml.sax.SAXException;

public class MySpellChecker extends Dialog implements HSSpellChecker{
	public static final String PREFERENCEFILE="hslibrarycfg.xml";
	/**
	 * Static, so the most recently constructed instance decides which custom word file LoadList
	 * and SaveList use and which language the info label shows.
	 */
	private static String lang="";
	static Shell shell;
	Label unknown;
	Text newWord;
	private org.eclipse.swt.graphics.Font font;
	Table table;
	/**
	 * Set only by the cancel button; show resets it to false on each run.
	 */
	boolean isClosed;
	/**
	 * original is kept so cancel or a window close can restore it; target collects the output text
	 * piece by piece.
	 */
	String original;
	String target;
	static String defaultDictionary;
	private Display display;
	private Shell parent;
	private StringTokenizer tk;
	protected boolean cancelled;
	/**
	 * Maps a normalized language code to a dictionary file name under dictionaries/. It is loaded
	 * once and reloaded only after the configuration dialog runs.
	 */
	static Hashtable<String,String> dictionaries;
	static Hashtable<String,String> ignoredWords; // "remember" marks words stored in the custom dictionary file
	static Hashtable<String,String> replacedWords;

	static SpellCheckerConfiguration checker;
	static SpellingCorrector corrector;
	static WordComposer composer;
	/**
	 * Tells the dispose listener whether the shell was closed through close() or by the window's
	 * own close control; the listener resets it after each dispose.
	 */
	boolean isClosedByButton=false;
	public MySpellChecker(Shell parent,String language,org.eclipse.swt.graphics.Font _font) throws Exception {
		super(parent,SWT.NONE);
		this.parent=parent;
		this.font=_font;
		isClosed=false;
		language=TextUtil.normLanguage(language);
		// If the language is missing, the user may open the configuration dialog, and the list is
		// read again afterwards. If the language is still missing, the constructor throws with a
		// formatted message.
		if(dictionaries==null)dictionaries=loadDictionaryList();
		if(!dictionaries.containsKey(language)){
			MessageBox box=new MessageBox(parent,SWT.ICON_QUESTION|SWT.YES|SWT.NO);
			MessageFormat mf=new MessageFormat(Messages.getString("MySpellChecker.0"));
			Object[] args={language};
			box.setMessage(mf.format(args));
			if(box.open()==SWT.YES) {
				ConfigMyDictionaries config=new ConfigMyDictionaries(parent);
				config.show();
				dictionaries=loadDictionaryList();
			}
		}
		if(!dictionaries.containsKey(language)){
			MessageFormat mf=new MessageFormat(Messages.getString("MySpellChecker.1"));
			Object[] args={language};
			throw new Exception(mf.format(args));
		}
		String dictionary="dictionaries/"+dictionaries.get(language);
		// The shared checker, corrector and composer are rebuilt only on the first construction or
		// when the dictionary path differs, so a run in the same language reuses the loaded
		// dictionary.
		if(checker==null || !defaultDictionary.equals(dictionary)) {
			defaultDictionary=dictionary;
			checker=new MyspellFilesConfiguration(defaultDictionary);
			corrector=checker.getSpellingCorrector();
			composer=checker.getWordComposer();
		}
		lang=language;
		// Both tables are replaced on every construction, so Ignore all and Change all choices
		// last only until the next instance; words marked remember come back from the custom file
		// through LoadList.
		ignoredWords=new Hashtable<String,String>();
		replacedWords=new Hashtable<String,String>();
		LoadList();
		if(shell==null)build();
	}
	
	/**
	 * Reads dictionaries/custom_<lang>.xml and marks each child element's text as remember. Any
	 * failure, such as a missing file on first use, is swallowed and leaves only the words already
	 * in the table.
	 */
	void LoadList(){
		try{
			SAXBuilder builder=new SAXBuilder();
			Document doc=builder.build("dictionaries/custom_"+lang+".xml"); //$NON-NLS-1$ //$NON-NLS-2$
			Element root=doc.getRootElement();
			List<Element> children=root.getChildren();
			Iterator<Element> i=children.iterator();
			while(i.hasNext()) {
				Element entry=i.next();
				ignoredWords.put(entry.getText(), "remember"); //$NON-NLS-1$
			}
		} catch(Exception e) {
		}
	}
	
	/**
	 * Rewrites the custom file from scratch with only the entries valued remember; words ignored
	 * with Ignore all (value "") are never written. Newline text nodes keep one entry per line.
	 * Errors are only printed.
	 */
	void SaveList(){
		Enumeration<String> keys=ignoredWords.keys();
		try {
			Document doc=new Document(null,"dictionary",null,null); //$NON-NLS-1$
			Element root=doc.getRootElement();
			root.addContent("\n"); //$NON-NLS-1$
			while(keys.hasMoreElements()) {
				String key=keys.nextElement();
				if(ignoredWords.get(key).equals("remember")) { //$NON-NLS-1$
					Element entry=new Element("entry",doc); //$NON-NLS-1$
					entry.setText(key);
					root.addContent(entry);
					root.addContent("\n"); //$NON-NLS-1$
				}
			}
			try(FileOutputStream output=new FileOutputStream("dictionaries/custom_"+lang+".xml")) { //$NON-NLS-1$ //$NON-NLS-2$
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(doc,output);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void build(){
		shell=new Shell(parent,SWT.TITLE|SWT.BORDER|SWT.CLOSE|SWT.RESIZE|SWT.APPLICATION_MODAL);
		shell.setText(Messages.getString("SpellingOptions.1"));

		shell.setLayout(new GridLayout());
		// Geometry is saved on every resize and move, so the preference file always holds the last
		// size and position.
		shell.addListener(SWT.Resize, new Listener(){public void handleEvent(Event event){saveSize();}});
		shell.addListener(SWT.Move, new Listener(){public void handleEvent(Event event){saveSize();}});
		shell.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent event) {
				// A dispose not caused by close() means the user closed the window directly, which
				// is treated like cancel: the output reverts to the original text.
				if(!isClosedByButton) target=original;
				isClosedByButton=false;
			}});
		display=shell.getDisplay();
		Composite top=new Composite(shell,SWT.NONE);
			top.setLayout(new GridLayout(2,false));
			top.setLayoutData(new GridData(GridData.FILL_BOTH));

			Label tmp=new Label(top,SWT.NONE);
			tmp.setText(Messages.getString("SpellingOptions.2")); //$NON-NLS-1$

			unknown=new Label(top,SWT.BORDER);
			unknown.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			unknown.setFont(font);
	
			tmp=new Label(top,SWT.NONE);
			tmp.setText(Messages.getString("SpellingOptions.3")); //$NON-NLS-1$

			newWord=new Text(top,SWT.BORDER);
			newWord.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			newWord.setFont(font);

			tmp=new Label(top,SWT.NONE);
			tmp.setText(Messages.getString("SpellingOptions.4")); //$NON-NLS-1$
	
			Composite center=new Composite(top,SWT.NONE);
				center.setLayout(new GridLayout(2,false));
				center.setLayoutData(new GridData(GridData.FILL_BOTH));

				table=new Table(center,SWT.BORDER|SWT.V_SCROLL);
				table.setLayoutData(new GridData(GridData.FILL_BOTH));
				table.setFont(font);
				table.addSelectionListener(new SelectionListener(){

					public void widgetSelected(SelectionEvent arg0) {
						// Copies the chosen suggestion into the edit field, where Change and
						// Change all read it.
						newWord.setText(table.getSelection()[0].getText());					
					}

					public void widgetDefaultSelected(SelectionEvent arg0) {}
					
				});

				Composite buttons=new Composite(center,SWT.NONE);
				buttons.setLayout(new GridLayout(2,true));

					Button ignore=new Button(buttons,SWT.PUSH);
					ignore.setText(Messages.getString("SpellingOptions.5"));
					ignore.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					ignore.addSelectionListener(new SelectionListener(){

						public void widgetSelected(SelectionEvent arg0) {
							// nextToken returns the rejected word without appending it, so each
							// button appends its own choice before moving on. Here the word goes
							// in unchanged, and the dialog closes once no rejected word remains.
							target+=unknown.getText(); 
							String token=nextToken();
							if(token==null) {
								close();
							}
						}

						public void widgetDefaultSelected(SelectionEvent arg0) {}
						
					});

					Button ignoreAll=new Button(buttons,SWT.PUSH);
					ignoreAll.setText(Messages.getString("SpellingOptions.7"));
					ignoreAll.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					ignoreAll.addSelectionListener(new SelectionListener(){

						public void widgetSelected(SelectionEvent arg0) {
							// The empty value means ignore for this session only; nextToken skips
							// the word from now on, but SaveList does not persist it.
							ignoredWords.put(unknown.getText(),""); //$NON-NLS-1$
							target+=unknown.getText(); 
							String token=nextToken();
							if(token==null) {
								close();
							}
						}

						public void widgetDefaultSelected(SelectionEvent arg0) {}
						
					});

					Button change=new Button(buttons,SWT.PUSH);
					change.setText(Messages.getString("SpellingOptions.0"));
					change.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					change.addSelectionListener(new SelectionListener(){

						public void widgetSelected(SelectionEvent arg0) {
							// Appends whatever is in the edit field, which may be a suggestion or
							// the user's own typing.
							target+=newWord.getText(); 
							String token=nextToken();
							if(token==null) {
								close();
							}
						}

						public void widgetDefaultSelected(SelectionEvent arg0) {}
						
					});

					Button changeAll=new Button(buttons,SWT.PUSH);
					changeAll.setText(Messages.getString("SpellingOptions.6"));
					changeAll.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					changeAll.addSelectionListener(new SelectionListener(){

						public void widgetSelected(SelectionEvent arg0) {
							// Later occurrences of the same exact token are replaced silently by
							// nextToken without stopping.
							replacedWords.put(unknown.getText(),newWord.getText());
							target+=newWord.getText();
							String token=nextToken();
							if(token==null)     {
								close();
							}
						}

						public void widgetDefaultSelected(SelectionEvent arg0) {}
						
					});

					Button addWord=new Button(buttons,SWT.PUSH);
					addWord.setText(Messages.getString("SpellingOptions.8"));
					addWord.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					addWord.addSelectionListener(new SelectionListener(){
						public void widgetSelected(SelectionEvent arg0) {
							// Marks the word remember and saves the custom file at once, so it is
							// accepted in later sessions too.
							ignoredWords.put(unknown.getText(),"remember"); //$NON-NLS-1$
							target+=unknown.getText(); 
							SaveList();
							String token=nextToken();
							if(token==null) {
								close();
							}
						}

						public void widgetDefaultSelected(SelectionEvent arg0) {}
						
					});

					Button cancelButton=new Button(buttons,SWT.CANCEL|SWT.PUSH);
					cancelButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					cancelButton.setText(Messages.getString("SpellingOptions.9"));
					cancelButton.addSelectionListener(new SelectionListener(){
						public void widgetSelected(SelectionEvent e) {
							// Discards the partly built output. close() sets isClosedByButton, so
							// the dispose listener does not also restore it.
							target=original;
							close();
							isClosed=true;
							cancelled=true;
						}
						public void widgetDefaultSelected(SelectionEvent e) {
							target=original;
							close();
							isClosed=true; 
							cancelled=true;
						}

						
					});

			Label info=new Label(shell,SWT.BORDER);
			MessageFormat mf=new MessageFormat(Messages.getString("SpellingOptions.15"));
			Object[] args={lang};
			info.setText(mf.format(args));
			info.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			info=new Label(shell,SWT.BORDER);
			mf=new MessageFormat(Messages.getString("SpellingOptions.17"));
			Object[] args1={defaultDictionary};
			info.setText(mf.format(args1));
			info.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
		// Any failure while reading the saved geometry, such as a missing section, a missing key
		// or a non-numeric value, falls back to 500x300 at 200,200.
		Hashtable<String,String> defaultValues=null;		
		try {
			net.renralio.util.Preferences prefs=new net.renralio.util.Preferences(PREFERENCEFILE);
			defaultValues=prefs.get("MySpellChecker"); //$NON-NLS-1$
			shell.setSize(Integer.parseInt(defaultValues.get("width")),Integer.parseInt(defaultValues.get("height"))); 
			shell.setLocation(Integer.parseInt(defaultValues.get("location_x")),Integer.parseInt(defaultValues.get("location_y"))); //$NON-NLS-1$ //$NON-NLS-2$
		} catch(Exception e) {
			shell.setSize(500,300);
			shell.setLocation(200,200);
		}		
		shell.layout();
	}	
	/**
	 * Setting the flag before closing lets the dispose listener keep the built target.
	 */
	public void close() {
		isClosedByButton=true;
		shell.close();
	}
	/**
	 * Must be called before show, because nextToken reads the tokenizer created here. With
	 * returnDelims true, each separator comes back as its own one-character token, so nextToken
	 * can copy it through unchanged.
	 */
	public void setTarget(String t) { 
		original=t; 
		target=""; //$NON-NLS-1$
		tk=new StringTokenizer(t,SEPARATORS,true);
	}

	/**
	 * A new shell is built on every call. If the text has no rejected word, the first nextToken
	 * already copies it whole into target and the shell closes at once. The loop returns only
	 * after the shell is disposed, so getTarget is ready when show returns.
	 */
	public void show() {
			build();
			shell.open();
			isClosed=false;
			cancelled=false;
			String token=nextToken();
			if(token==null) {
				cancelled=false;
				close();
			}
		    while (!shell.isDisposed()) {
		         if (!display.readAndDispatch()) display.sleep();
		    }
	}

	/**
	 * Stores width, height and x/y location under the MySpellChecker section. On failure the stack
	 * trace goes to a new temp file in logs and the user sees the exception message.
	 */
	protected void saveSize(){
		Hashtable<String,String> values=new Hashtable<String,String>();
		values.put("width",Integer.toString(shell.getSize().x)); //$NON-NLS-1$
		values.put("height",Integer.toString(shell.getSize().y)); //$NON-NLS-1$
		values.put("location_x",Integer.toString(shell.getLocation().x)); //$NON-NLS-1$
		values.put("location_y",Integer.toString(shell.getLocation().y)); //$NON-NLS-1$
		try{			
			net.renralio.util.Preferences prefs=new net.renralio.util.Preferences(PREFERENCEFILE);
			prefs.save("MySpellChecker",values); //$NON-NLS-1$
		} catch(Exception e){
			// log errors
			try {
				File log=File.createTempFile("error", ".log",new File("logs")); //$NON-NLS-1$ //$NON-NLS-2$
				FileWriter writer=new FileWriter(log);	
				PrintWriter print=new PrintWriter(writer);
				e.printStackTrace(print);
				writer.close();print.close();
				writer=null;print=null;
			} catch (IOException ex) {}	
			MessageBox box=new MessageBox(shell,SWT.ICON_ERROR|SWT.OK); // alerts the user
			box.setMessage(e.getMessage());
			box.open();
		}
	}
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Builds the language-to-file map from dictionary elements, using xml:lang as the key and the
	 * element text as the file name. If the file cannot be read, an empty dictionaries document is
	 * written and an empty map is returned.
	 */
	Hashtable<String,String> loadDictionaryList() throws SAXException, ParserConfigurationException, IOException {
		Hashtable<String,String> dictionaryMap=new Hashtable<String,String>();
		SAXBuilder builder=new SAXBuilder();
		Document doc=null;
		try {
			// first time dictionaries.xml may not exist an we need to catch exceptions here
			doc=builder.build("dictionaries/dictionaries.xml"); //$NON-NLS-1$
		} catch(IOException e) {
			doc=new Document(null,"dictionaries",null,null); //$NON-NLS-1$
			XMLOutputter outputter = new XMLOutputter();
			try(FileOutputStream output=new FileOutputStream("dictionaries/dictionaries.xml")) { //$NON-NLS-1$
				outputter.output(doc,output);
			}
		}
		Element root=doc.getRootElement();
		List<Element> children=root.getChildren("dictionary"); //$NON-NLS-1$
		Iterator<Element> it=children.iterator();
		while(it.hasNext()) {
			Element e=it.next();
			dictionaryMap.put(e.getAttributeValue("xml:lang"), e.getText()); //$NON-NLS-1$
		}
		return dictionaryMap;
	}
	
	/**
	 * Every character here splits words and is copied to the output as is, for example "Hello,
	 * world." becomes Hello , space world and . as tokens.
	 */
	public final static String SEPARATORS=" \r\n\f\t\u2028\u2029,.;\":<>?!()[]{}=+-/*\u00ab\u00bb\u201c\u201d\u201e\uff00"; //$NON-NLS-1$
	/**
	 * Advances through the tokens, appending accepted ones to target, and stops at the first word
	 * the dictionary rejects. That word is shown with its suggestions and returned, but not
	 * appended. Returns null once the text is used up.
	 */
	String nextToken() {
		while(tk.hasMoreTokens()) {
			String token=tk.nextToken();
			// In order, these pass through unchanged: separators, empty tokens, ignored words and
			// single characters in the Unicode private use range U+E000 to U+F8FF. Words in
			// replacedWords are swapped for their stored replacement.
			if(SEPARATORS.indexOf(token)!=-1) target+=token;
			else if(token.matches("")) target+=token; //$NON-NLS-1$
			else if(ignoredWords.containsKey(token)) target+=token;
			else if(replacedWords.containsKey(token)) target+=replacedWords.get(token);
			else if(token.length()==1 && (token.charAt(0)>=0xe000&&token.charAt(0)<=0xf8ff)) target+=token;
			else {
				if(token.trim().equals("") || token.trim().equals("")) target+=token;
				else {
					// null means the word is spelled correctly. An empty array still stops here
					// with an empty suggestion table, so the user can type a fix.
					String[] suggestions=check(token);
					if(suggestions==null) target+=token;
					else {
						unknown.setText(token);
						newWord.setText(token);
						table.removeAll();
						for(int i=0;i<suggestions.length;i++) {
							TableItem item=new TableItem(table,SWT.NONE);
							item.setText(suggestions[i]);
						}
						newWord.setFocus();
						return token;
					}
				}
			}
		}
		return null;
	}

	public String getTarget() {
		return target;
	}
	public boolean isClosed() {
		return isClosed;
	}
	/**
	 * Requires a non-empty word, since substring(0,1) fails on "". For example, "hELLO" gives
	 * "Hello".
	 */
	static String capitalized(String word) {
		return word.substring(0,1).toUpperCase()+word.substring(1).toLowerCase();
	}
    /**
     * Tries the word as given, then one other casing: Capitalized or ALL-CAPS words are tried in
     * lowercase, and any other word in capitalized form. For example, "HELLO" is looked up as
     * "hello" and "hELLO" as "Hello".
     */
    String[] check(String word) {
    	DictionaryEntry entry=composer.lookup(word);
    	if (entry==null) {
    		if(word.equals(capitalized(word)) || word.equals(word.toUpperCase())) {
    			entry=composer.lookup(word.toLowerCase());
			} else {
				entry=composer.lookup(capitalized(word));
    		}
    	}
   		if(entry==null) {
   			// Suggestions come from both the original and the alternate casing, so a capitalized
   			// word also gets lowercase dictionary matches.
   			Correction[] correctionsA=corrector.suggest(word);
   			Correction[] correctionsB;
    		if(word.equals(capitalized(word)) || word.equals(word.toUpperCase())) {
       			correctionsB=corrector.suggest(word.toLowerCase());
			} else {
				correctionsB=corrector.suggest(capitalized(word));
    		}
   			// Returns an empty, non-null array when neither lookup has a suggestion, which tells
   			// nextToken to stop on this word.
   			if (correctionsA.length<=0 && correctionsB.length<=0) {
   				return new String[0];
  			}
   			// Keys act as a set, so a suggestion from both lists appears once. Result order
   			// follows the table's enumeration, not suggestion rank.
   			Hashtable<String,String> hash=new Hashtable<String,String>(); // we use a table to avoid duplicates
   			for (int i=0;i<correctionsA.length;i++) {
   				Correction correction=correctionsA[i];
   				String suggestion=correction.getSuggestion();
   				// Two-word suggestions are recased to fit the word. If the word is capitalized,
   				// the first part is kept and the second is lowercased, so "New York" becomes "New
   				// york"; otherwise both parts are lowercased.
   				String[] pair=suggestion.split(" "); //$NON-NLS-1$
   				if(pair.length==2) {
   					if(word.equals(capitalized(word))) suggestion=pair[0]+" "+pair[1].toLowerCase(); //$NON-NLS-1$
   					else suggestion=pair[0].toLowerCase()+" "+pair[1].toLowerCase(); //$NON-NLS-1$
   				}
   				hash.put(suggestion, ""); //$NON-NLS-1$
   			}
   			for (int i=0;i<correctionsB.length;i++) {
	   			Correction correction=correctionsB[i];
   				String suggestion=correction.getSuggestion();
   				String[] pair=suggestion.split(" "); //$NON-NLS-1$
   				if(pair.length==2) {
   					if(word.equals(capitalized(word))) suggestion=pair[0]+" "+pair[1].toLowerCase(); //$NON-NLS-1$
   					else suggestion=pair[0].toLowerCase()+" "+pair[1].toLowerCase(); //$NON-NLS-1$
   				}
	   			hash.put(suggestion, ""); // insert the correction
   			}
   			String[] result=new String[hash.size()];
   			Enumeration<String> keys=hash.keys();
   			for(int i=0;keys.hasMoreElements();) result[i++]=keys.nextElement();
   			return result;
   		} else return null; // correctly spelled
    }
	public String getLanguage() {
		return lang;
	}
	public org.eclipse.swt.graphics.Font getFont() {
		return font;
	}
	/**
	 * Widgets exist only after build and may already be disposed after the dialog closes, so each
	 * one is checked before the font is applied. The stored font is used the next time build runs.
	 */
	public void setFont(org.eclipse.swt.graphics.Font _font) {
		font=_font;
		if(newWord!=null && !newWord.isDisposed()) newWord.setFont(font);
		if(unknown!=null && !unknown.isDisposed()) unknown.setFont(font);
		if(table!=null && !table.isDisposed()) table.setFont(font);
	}
}
