/*
 * Prompts for a registration code; Apply or Enter closes the dialog, then validates the code and,
 * if valid, saves it and refreshes the icon, title and help menu. Cancel or Escape only closes it.
 */
package com.zenrovik.icon;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

class RegistrationDialog extends IPDialog implements KeyListener,ActionListener
{
	String CANCEL="Cancel";
	String APPLY=" Apply ";
	JTextField	f;

	RegistrationDialog()
	{
		super("Registration");

		// When already registered, the constructor returns before any controls are added.
		if(SysProps.isRegistered()) return;

		jp.setLayout(new FlowLayout());
		jp.add(new JLabel(" Enter code "));
		jp.add(f=new JTextField(20));		f.addActionListener(this);

		LibButton b=new LibButton(APPLY);		jp.add(b);
		b.addActionListener(this);

		b=new LibButton(CANCEL);		jp.add(b);
		b.addActionListener(this);
		finishOff();
		// The key listener goes on the Cancel button only, because b was reassigned to it.
		b.addKeyListener(this);			// so escape key valid
		f.requestFocus();
	}

	public void actionPerformed(ActionEvent e)
	{
		// The dialog is closed before the code is checked, whichever button was used.
		closeDialog();
		if(e.getActionCommand() == CANCEL) return;
		apply();
	}

	void apply()
	{
		String s=f.getText();
		// An empty entry is ignored with no message shown.
		if(!s.equals(""))						// treat same as cancelled if
		{													// empty left
			if(SysProps.checkRegKey(s))
			{
				SysProps.writeRegFile(s);		// save for this
				SysProps.updateRegistered();			// force a write
				IPUtils.newIcon();			// some disabled menus etc
				Bar.setUntitled();
				HelpMenu.rm();				// removed demo text - title
				new IPMsg(" Code accepted - retain a written note of the code "+
														"in case of a hardware failure.");
			}
			else
			{
				new IPZap("Invalid code ! If you are upgrading from version 2.5 "+
						"you must register again.");
			}
		}
	}

// --- KeyListener methods:

	public void keyTyped(KeyEvent e)
	{
		// Escape closes the dialog without calling apply.
		if(e.getKeyChar() == '\u001b') closeDialog();		// escape
	}
	public void keyReleased(KeyEvent e) {}
	public void keyPressed(KeyEvent e) {}
}
