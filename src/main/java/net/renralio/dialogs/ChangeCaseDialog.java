/*
 * Asks the user how to change the letter case of a given text and computes the converted string.
 * Five radio buttons choose sentence, lower, upper, title or toggle case, with upper preselected.
 * OK runs the matching conversion on the original text, stores it and sets the result to SWT.OK.
 * show() blocks in a local event loop until the shell is disposed and returns the result. After
 * that, getString() yields the converted text, or null if the dialog was cancelled or closed.
 */
package net.renralio.dialogs;

import java.util.StringTokenizer;

import net.renralio.spell.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ChangeCaseDialog extends Dialog {
	Shell shell;
	Display display;
	String resultString;
	String originalString;
	int result = SWT.CANCEL;

	public ChangeCaseDialog(Shell parent, String text) {
		super(parent, SWT.NONE);
		originalString = text;
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(Messages.getString("ChangeCaseDialog.0")); //$NON-NLS-1$
		shell.setLayout(new GridLayout());
		display = shell.getDisplay();
		// The path is relative, so it is resolved against the working directory. An SWT Image
		// holds an operating-system resource that garbage collection doesn't free, which is why
		// the dispose listener below releases it with the shell.
		final Image logo = new Image(display, "images/Icons/xliff.png"); //$NON-NLS-1$
		shell.setImage(logo);
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				logo.dispose();
			}
		});

		// Options
		final Button sentence = new Button(shell, SWT.RADIO);
		sentence.setText(Messages.getString("ChangeCaseDialog.1")); //$NON-NLS-1$

		final Button lower = new Button(shell, SWT.RADIO);
		lower.setText(Messages.getString("ChangeCaseDialog.2")); //$NON-NLS-1$

		final Button upper = new Button(shell, SWT.RADIO);
		upper.setText(Messages.getString("ChangeCaseDialog.3")); //$NON-NLS-1$

		final Button title = new Button(shell, SWT.RADIO);
		title.setText(Messages.getString("ChangeCaseDialog.4")); //$NON-NLS-1$

		final Button toggle = new Button(shell, SWT.RADIO);
		toggle.setText(Messages.getString("ChangeCaseDialog.5")); //$NON-NLS-1$

		upper.setSelection(true);

		Composite bottom = new Composite(shell, SWT.BORDER);
		bottom.setLayout(new GridLayout(2, true));
		bottom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button okButton = new Button(bottom, SWT.PUSH);
		okButton.setText(Messages.getString("ChangeCaseDialog.6")); //$NON-NLS-1$
		okButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (sentence.getSelection()) {
					resultString = sentenceCase(originalString);					
				}
				if (lower.getSelection()) {
					resultString = lowerCase(originalString);					
				}
				if (upper.getSelection()) {
					resultString = upperCase(originalString);					
				}
				if (title.getSelection()) {
					resultString = titleCase(originalString);					
				}
				if (toggle.getSelection()) {
					resultString = toggleCase(originalString);					
				}
				result = SWT.OK;
				shell.close();
			}
		});

		Button cancelButton = new Button(bottom, SWT.PUSH | SWT.CANCEL);
		cancelButton.setText(Messages.getString("ChangeCaseDialog.7")); //$NON-NLS-1$
		cancelButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cancelButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				result = SWT.CANCEL;
				shell.close();
			};
		});

		shell.pack();
		shell.setDefaultButton(okButton);
		upper.setFocus();
	}

	/**
	 * Upper-cases the first char and lower-cases the rest, so "hELLO World" gives "Hello world".
	 * The text must be non-null, and empty input gives an empty string.
	 */
	String sentenceCase(String text) {
		if (text.length() == 1) { // one character
			return text.toUpperCase();
		} else if (text.length() > 1) { // more then one character
			return Character.toUpperCase(text.charAt(0)) + text.substring(1).toLowerCase();
		} else { // empty string
			return ""; //$NON-NLS-1$
		}
	}

	String lowerCase(String text) {
		return text.toLowerCase();
	}

	String upperCase(String text) {
		return text.toUpperCase();
	}

	String titleCase(String text) {
		String title = ""; //$NON-NLS-1$
		// With returnDelims set to true, each separator becomes its own token, so spacing and
		// punctuation survive. "the QUICK-fox" splits into "the", " ", "QUICK", "-", "fox" and
		// becomes "The Quick-Fox". An apostrophe isn't a separator, so "don't" becomes "Don't".
		StringTokenizer tokenizer = new StringTokenizer(text,
				" \r\n\f\t\u2028\u2029,.;\":<>?!()[]{}=+-/*\u00ab\u00bb\u201c\u201d\u201e\uff00", true); //$NON-NLS-1$
        while (tokenizer.hasMoreElements()) {
            title += sentenceCase(tokenizer.nextToken());
        }
		return title;
	}

	String toggleCase(String text) {
		String toggle = ""; //$NON-NLS-1$
		for (int i = 0; i < text.length(); i++) {
			// one character
			if (Character.isLowerCase(text.charAt(i))) {
				toggle += Character.toUpperCase(text.charAt(i));
			} else {
				toggle += Character.toLowerCase(text.charAt(i));
			}
		}
		return toggle;
	}

	public String getString() {
		return resultString;
	}

	public int show() {
		// Display the dialog
		shell.open();

		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		return result;
	}

}
