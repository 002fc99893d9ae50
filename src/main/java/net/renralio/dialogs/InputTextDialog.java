/*
 * Asks the user for one line of text in a modal dialog. One constructor puts a caption label
 * beside the field in a two-column grid; the other shows only the field. Both fill the field with
 * the default text when one is given. The OK listener copies the field's text into value before
 * the shell goes away. show() blocks in a local event loop and returns SWT.OK or SWT.CANCEL, and
 * getValue() is null unless OK was pressed.
 */
package net.renralio.dialogs;

import net.renralio.spell.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class InputTextDialog extends Dialog {
	int result;
	String value;
	Shell editShell;
	Display display;

	public InputTextDialog(Shell parent, String title, String labelText, String defaultText) {
		super(parent, SWT.NONE);
		display = parent.getDisplay();
		
		// This default covers a close through the window frame, which runs neither button
		// listener.
		result = SWT.CANCEL;

		editShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		editShell.setLayout(new GridLayout(2, false));
		editShell.setText(title);
		
		// 第一行
		Label label = new Label(editShell, SWT.NONE);
		label.setText(labelText);
		final Text userText = new Text(editShell, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// Gives the field a preferred width of 300 pixels, so pack() doesn't size it to the
		// default text alone.
		data.widthHint = 300;
		userText.setLayoutData(data);
		if (defaultText != null) {
			userText.setText(defaultText);
			// Puts the caret after the last char with nothing selected, so typing appends; for
			// "abc" it lands at 3.
			userText.setSelection(defaultText.length());
		}

		// 第二行
		Composite bottom = new Composite(editShell, SWT.BORDER); //底部 Button
		bottom.setLayout(new GridLayout(2, true));
		data = new GridData(GridData.FILL_HORIZONTAL);
		// Spans both grid columns so the button bar sits under both the label and the field.
		data.horizontalSpan = 2;
		bottom.setLayoutData(data);

		Button okButton = new Button(bottom, SWT.PUSH);
		okButton.setText(Messages.getString("InputTextDialog.0")); //$NON-NLS-1$
		okButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The text is read here, before close() disposes the field.
				value = userText.getText();
				editShell.close();
				// This still reaches show(), because the loop tests isDisposed only after this
				// listener returns.
				result = SWT.OK;
			}
		});

		Button cancel = new Button(bottom, SWT.PUSH | SWT.CANCEL);
		cancel.setText(Messages.getString("InputTextDialog.1")); //$NON-NLS-1$
		cancel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				editShell.close();
				result = SWT.CANCEL;
			}
		});

		editShell.pack();
	}

	public InputTextDialog(Shell parent, String title, String defaultText) {
		super(parent, SWT.NONE);

		display = parent.getDisplay();
		
		result = SWT.CANCEL;

		editShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		// A single column is used because no label precedes the field.
		editShell.setLayout(new GridLayout(1, false));
		editShell.setText(title);
		
		// 第一行
		final Text userText = new Text(editShell, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 300;
		userText.setLayoutData(data);
		if (defaultText != null) {
			userText.setText(defaultText);
			userText.setSelection(defaultText.length());
		}

		// 第二行
		Composite bottom = new Composite(editShell, SWT.BORDER); //底部 Button
		bottom.setLayout(new GridLayout(2, true));
		bottom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button okButton = new Button(bottom, SWT.PUSH);
		okButton.setText(Messages.getString("InputTextDialog.0")); //$NON-NLS-1$
		okButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				value = userText.getText();
				editShell.close();
				result = SWT.OK;
			}
		});

		Button cancel = new Button(bottom, SWT.PUSH | SWT.CANCEL);
		cancel.setText(Messages.getString("InputTextDialog.1")); //$NON-NLS-1$
		cancel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				editShell.close();
				result = SWT.CANCEL;
			}
		});

		editShell.pack();
	}
	
	public String getValue() {
		return value;
	}

	public int show() {
		// Display the dialog
		editShell.open();
		// Asks the window system to make the dialog active even when the application isn't in
		// front.
		editShell.forceActive();

		while (!editShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		return result;
	}
}
