package com.selrotec.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * Swing utilities.
 */
public class SwingUtil {

    private SwingUtil() { }


    /**
     * Uses the component's current size, so call this after setSize or pack. A component larger
     * than the screen gets negative coordinates.
     */
    public static void center(Component component) {
        if (component == null) {
            return;
        }
        Dimension  dim = Toolkit.getDefaultToolkit().getScreenSize();
        int w = component.getSize().width;
        int h = component.getSize().height;
        int x = (dim.width - w) / 2;
        int y = (dim.height - h) / 2;
        // Move the window
        component.setLocation(x, y);
    }

    public static void showWarning(Component parent, String title, String msg) {
        JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Add additional padding around the outside of the given component.
     * @param c - a JComponent
     * @param outsideSize - size of padding in pixels.
     */
    public static void padOutside(JComponent c, int outsideSize) {
        if (c != null) {
            Border wrapped = c.getBorder();
            wrapped = BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(outsideSize, outsideSize, outsideSize, outsideSize), wrapped
            );

            c.setBorder( wrapped );
        }

    }


    /**
     * Pad outside of top and bottom of JComponent.
     *
     * @param c
     * @param size
     */
    public static void padOutsideTopAndBottom(JComponent c, final int size) {
        if (c != null) {
            Border border = BorderFactory.createEmptyBorder(size, 0, size, 0);
            c.setBorder(BorderFactory.createCompoundBorder(border, c.getBorder()));
        }
    }


    /**
     * When the 'enter' key is pressed on the given component, treat it as if the
     * given JButton was clicked.
     * <p>
     * This is useful in situations where you have a dialog box with text fields and
     * components and the 'Ok' button on the dialog and you want the enter key to
     * behave like the 'Ok' button was clicked.
     * </p>
     * <p>
     * In this case, pass the dialog as the given component and the 'ok' button as the button
     * param.
     * </p>
     *
     * @param c
     * @param but
     */
    public static void clickOnEnter(JComponent c, final JButton but) {
        if (c == null) {
            return;
        }
        if (but == null) {
            return;
        }

        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (but.isEnabled()) {
                    but.doClick();
                }
            }
        };

        SwingUtil.setKeyAction(c , KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), action);

    }



    /**
     * Sets the keystroke to the given function. Useful when you want to hook-up an action to a given key;
     *
     * @param c - the component that, or one of whose children, must be in focus for this key stroke to work.
     * @param key  - the key to 'hook up'
     * @param action - the function to execute when the keystroke occurs
     */
    public static void setKeyAction(JComponent c, final KeyStroke key, final  Action action) {
        // Matches on modifiers too, so Shift+Enter does not equal a plain Enter keystroke.
        c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, action);
        c.getActionMap().put(action, action);
    }

}
