/*
 * Checks that after SwingUtil.clickOnEnter, pressing Enter in a text field inside the panel fires
 * the button's action listeners.
 */
package com.selrotec.util;

import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

public class SwingUtilTest {

	/** A text field that takes a key event as the focused component does. */
	private static class FocusedField extends JTextField {
		/**
		 * processKeyEvent is protected, so this subclass exposes it to feed a key press straight
		 * in, with no window shown and no real focus.
		 */
		void press(int keyCode) {
			processKeyEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode,
					KeyEvent.CHAR_UNDEFINED));
		}
	}

	@Test
	public void enterInATextFieldOfThePanelClicksTheButton() {
		JPanel panel = new JPanel();
		FocusedField field = new FocusedField();
		panel.add(field);
		JButton ok = new JButton("OK");
		// The lambda can only capture an effectively final value, so the click is recorded in this
		// holder.
		final AtomicBoolean clicked = new AtomicBoolean();
		ok.addActionListener(e -> clicked.set(true));
		SwingUtil.clickOnEnter(panel, ok);
		field.press(KeyEvent.VK_ENTER);
		assertTrue(clicked.get());
	}
}
