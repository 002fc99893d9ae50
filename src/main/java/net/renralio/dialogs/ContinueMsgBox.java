/*
 * Shows a message in a modal dialog with Continue and Close buttons, centred on the display's
 * client area. show() runs a local event loop until the shell is disposed. It returns SWT.OK only
 * for Continue; Close or the frame's close button leave the result at SWT.CANCEL.
 */
package net.renralio.dialogs;

import net.renralio.spell.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ContinueMsgBox extends Dialog {
	Shell shell;
	Display display;
	int result = SWT.CANCEL;

	public ContinueMsgBox(Shell parent, String msg) {
		super(parent, SWT.NONE);

		display = parent.getDisplay();

		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(new GridLayout(1, false));
		shell.setText(Messages.getString("ContinueMsgBox.0")); //$NON-NLS-1$

		Label mainLabel = new Label(shell, SWT.NONE);
		mainLabel.setText(msg);

		Composite bottom = new Composite(shell, SWT.BORDER);
		bottom.setLayout(new GridLayout(2, true));
		bottom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button continueButton = new Button(bottom, SWT.PUSH);
		continueButton.setText(Messages.getString("ContinueMsgBox.1")); //$NON-NLS-1$
		continueButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		continueButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				result = SWT.OK;
				shell.close();
			}
		});

		Button close = new Button(bottom, SWT.PUSH | SWT.CANCEL);
		close.setText(Messages.getString("ContinueMsgBox.2")); //$NON-NLS-1$
		close.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		close.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				result = SWT.CANCEL;
				shell.close();
			}
		});

		// Packing comes first so the shell has its final size before it is centred.
		shell.pack();

		Point size = shell.getSize();
		Rectangle screen = display.getClientArea();
		// Centres the dialog: on a 1920×1080 area, a 400×150 dialog lands at (760, 465).
		shell.setLocation((screen.width - size.x) / 2, (screen.height - size.y) / 2);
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
