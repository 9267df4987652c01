/*
 * Shows a registration-code dialog and, when Apply or Enter submits a non-empty code that
 * SysProps.checkRegKey accepts, stores the code and refreshes the program's registered state. A
 * rejected code shows an error instead.
 */
package com.zenrovik.icon;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Dialog for registration code input

class A extends IPDialog implements KeyListener, ActionListener {

	String
			CANCEL = "Cancel",
			APPLY = " Apply ";

	JTextField codeField;

	/**
	 * Builds the code entry dialog. When SysProps.isRegistered() is true it stops after the title, leaving
	 * no field or buttons.
	 */
	A() {
		super("Registration");

		if (SysProps.isRegistered())
			return;

		jp.setLayout(new FlowLayout());

		jp.add(new JLabel(" Enter code "));

		jp.add(codeField = new JTextField(20));
		codeField.addActionListener(this);

		AbstractButton applyButton = new LibButton(APPLY);
		jp.add(applyButton);
		applyButton.addActionListener(this);
		LibButton cancelButton = new LibButton(CANCEL);
		jp.add(cancelButton);
		cancelButton.addActionListener(this);

		finishOff();

		// Only the Cancel button gets this key listener, so Escape closes the dialog only while
		// that button has focus.
		cancelButton.addKeyListener(this);
		codeField.requestFocus();
	}

	public void actionPerformed(ActionEvent e) {
		// The dialog closes before the action is examined, so it shuts on Cancel, on Apply and on
		// Enter alike.
		closeDialog();

		// Apply and Enter in the code field both reach apply(); only Cancel skips it.
		if (e.getActionCommand() != CANCEL)
			apply();
	}

	void apply() {
		String s = codeField.getText();

		// An empty field closes the dialog silently, with no error message.
		if (s.equals("")) return;

		if (SysProps.checkRegKey(s)) {
			SysProps.writeRegFile(s);
			SysProps.updateRegistered();
			IPUtils.newIcon();
			Bar.setUntitled();
			HelpMenu.rm();
			new IPMsg(" Code accepted - retain a written note of the code in case of a hardware failure.");
		}
		else
			new IPZap("Invalid code !");
	}

	// ***** KEYBOARD HANDLER *****

	public void keyTyped(KeyEvent e) {
		// 0x1b is the Escape character.
		if (e.getKeyChar() == 0x1b) closeDialog();
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

}
