/*
 * Builds and runs a modal dialog that shows a user ID and an activation key in read-only fields
 * next to an activation web address. It has one button that opens that address and one that closes
 * the dialog. The constructor lays out every widget and packs the shell. show() then opens it and
 * runs its own event loop until the shell is disposed, so callers block until the user closes it.
 * Nothing is returned to the caller.
 */
package net.renralio.dialogs;

import net.renralio.spell.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ActivationMessage extends Dialog {
	Shell shell;
	private Display display;

	public ActivationMessage(Shell parent, String UserID, String activationKey) {
		super(parent, SWT.NONE);
		// APPLICATION_MODAL blocks input to the application's other windows while this shell is
		// open.
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		display = shell.getDisplay();
		shell.setLayout(new GridLayout());
		shell.setText(Messages.getString("ActivationMessage.0")); //$NON-NLS-1$
		
		// Top label
		Label label1 = new Label(shell, SWT.NONE);
		label1.setText(Messages.getString("ActivationMessage.1")); //$NON-NLS-1$

		// Middle
		Composite middle = new Composite(shell, SWT.NONE);
		// Two columns pair each caption label with the value shown to its right.
		middle.setLayout(new GridLayout(2, false));
		middle.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Middle - top
		Label label2 = new Label(middle, SWT.NONE);
		label2.setText(Messages.getString("ActivationMessage.2")); //$NON-NLS-1$

		// URL
		Label label3 = new Label(middle, SWT.NONE);
		label3.setText("http://www.activation-site.example/EN/activation.html"); //$NON-NLS-1$
		label3.setForeground(new Color(display, 0, 0, 255));

		// Middle - middle
		Label label4 = new Label(middle, SWT.NONE);
		label4.setText(Messages.getString("ActivationMessage.8")); //$NON-NLS-1$
		// Read-only with a border, so the ID can be selected and copied but not edited.
		Text idText = new Text(middle, SWT.READ_ONLY | SWT.BORDER);
		idText.setText(UserID);
		idText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Middle - bottom
		Label label5 = new Label(middle, SWT.NONE);
		label5.setText(Messages.getString("ActivationMessage.4")); //$NON-NLS-1$
		Text keyText = new Text(middle, SWT.READ_ONLY | SWT.BORDER);
		keyText.setText(activationKey);
		keyText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Buttons
		Composite bottom = new Composite(shell, SWT.BORDER);
		bottom.setLayout(new GridLayout(2, true));
		bottom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		final Button visit = new Button(bottom, SWT.PUSH);
		visit.setText(Messages.getString("ActivationMessage.5")); //$NON-NLS-1$
		visit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		visit.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				// Program.launch hands the address to the program the operating system associates
				// with it, normally the default browser.
				Program.launch("http://www.activation-site.example/EN/activation.html"); //$NON-NLS-1$
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		Button close = new Button(bottom, SWT.PUSH | SWT.CANCEL);
		close.setText(Messages.getString("ActivationMessage.7")); //$NON-NLS-1$
		close.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		close.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				shell.close();
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		shell.pack();
		// With visit as the default button, pressing Enter opens the web page rather than closing
		// the dialog.
		shell.setDefaultButton(visit);
		visit.setFocus();
	}

	public void show() {
		shell.open();
		// Pumps events until the close button or the window frame disposes the shell; sleep yields
		// the thread while no event is queued.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
}
