/*
 * Shows a modal dialog where the user turns auto-save on or off and picks its interval in seconds,
 * starting from the caller's current values. show() blocks in a local event loop and returns
 * SWT.OK only when OK was pressed. Only then are getSeconds() and isEnabled() filled from the
 * widgets; otherwise they keep 0 and false.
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
import org.eclipse.swt.widgets.Spinner;

public class AutoSaveConfig extends Dialog {
	int result;
	Shell editShell;
	Display display;
	Spinner userInterval;
	int seconds;
	boolean enabled;

	public AutoSaveConfig(Shell parent, int interval, boolean active) {
		super(parent, SWT.NONE);

		display = parent.getDisplay();
		
		// Starts as CANCEL so that closing the window with its frame button, which runs neither
		// listener, reports a cancel.
		result = SWT.CANCEL;

		editShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		editShell.setLayout(new GridLayout(1, false));
		editShell.setText(Messages.getString("AutoSaveConfig.0")); //$NON-NLS-1$
		
		// Enable
		final Button userEnabled = new Button(editShell, SWT.CHECK);
		userEnabled.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		userEnabled.setText(Messages.getString("AutoSaveConfig.1")); //$NON-NLS-1$
		userEnabled.setSelection(active);

		// Spinner
		Composite middle = new Composite(editShell, SWT.NONE);
		middle.setLayout(new GridLayout(2, false));
		middle.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label labelInterval = new Label(middle, SWT.NONE);
		labelInterval.setText(Messages.getString("AutoSaveConfig.2")); //$NON-NLS-1$
		userInterval = new Spinner(middle, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = 40;
		userInterval.setLayoutData(data);
		// The range must be set before the selection, because a new Spinner's range is 0 to 100
		// and an interval of 300 set first would be clamped to 100. Values outside 5..43200 are
		// clamped, so 2 shows as 5.
		userInterval.setMinimum(5);
		userInterval.setMaximum(43200);
		userInterval.setSelection(interval);

		Composite bottom = new Composite(editShell, SWT.BORDER);
		bottom.setLayout(new GridLayout(2, true));
		bottom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button okButton = new Button(bottom, SWT.PUSH);
		okButton.setText(Messages.getString("AutoSaveConfig.3")); //$NON-NLS-1$
		okButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The values are copied here because the widgets are disposed once the shell
				// closes and can't be read after show() returns.
				seconds = userInterval.getSelection();
				enabled = userEnabled.getSelection();
				editShell.close();
				// This is set after close() but is still seen by show(), because the loop only
				// checks isDisposed after this listener returns.
				result = SWT.OK;
			}
		});

		Button cancel = new Button(bottom, SWT.PUSH);
		cancel.setText(Messages.getString("AutoSaveConfig.4")); //$NON-NLS-1$
		cancel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				editShell.close();
				result = SWT.CANCEL;
			}
		});

		editShell.pack();
	}

	public int show() {
		// Display the dialog
		editShell.open();
		editShell.forceActive();

		while (!editShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		return result;
	}
	
	public int getSeconds() {
		return seconds;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
