/*
 * A fixed-size login window: a white title strip with a heading and an optional icon, a "Client
 * Id" label with a 50-column text field, and OK and Cancel buttons. It attaches no button actions
 * itself; the caller gets the buttons through getters, adds listeners, and reads the typed id with
 * getClientId. Pressing Enter is wired to OK through SwingUtil.clickOnEnter.
 */
package com.selrotec.bootstraper;

import com.selrotec.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

public class ClientIdFrame extends JFrame{
	private JLabel labelClientId = new JLabel("Client Id: "); 
	private JTextField textClientId = new JTextField(50);
	private JButton buttonOK = new JButton("OK");
	private JButton buttonCancel = new JButton("Cancel");
	
	private JLabel titleLabel;
	private JLabel titleIconLabel;
	
	public ClientIdFrame(String title) {
		// init the frame with title and the panels
		super(title);		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(buildDefaultTitlePanel(), BorderLayout.NORTH);
		mainPanel.add(buildContentPanel(), BorderLayout.CENTER);
		mainPanel.add(buildButtonPanel(), BorderLayout.SOUTH);
		mainPanel.setOpaque(true);
		this.setContentPane(mainPanel);
		this.setResizable(false);
	}
	
	private JPanel buildContentPanel() {
		// Only the minimum widths are lowered, to 10 and 20 pixels; the heights stay as the
		// components report them.
		labelClientId.setMinimumSize(new Dimension(10, labelClientId.getMinimumSize().height));
		textClientId.setMinimumSize(new Dimension(20, textClientId.getPreferredSize().height));
		SwingUtil.clickOnEnter(textClientId, buttonOK);		
		SwingUtil.clickOnEnter(buttonOK, buttonOK);
		JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		contentPanel.add(labelClientId);
		contentPanel.add(textClientId);
		SwingUtil.padOutsideTopAndBottom(contentPanel, 20);
		return contentPanel;
	}
	
	private JPanel buildButtonPanel() {
		JPanel buttonPanel = new JPanel();
		FlowLayout layout = new FlowLayout(FlowLayout.CENTER);
		buttonPanel.setLayout(layout);
		buttonPanel.add(buttonOK);
		buttonPanel.add(buttonCancel);
		SwingUtil.padOutsideTopAndBottom(buttonPanel, 10);		
		return buttonPanel;
	}
	
	protected JPanel buildDefaultTitlePanel() {		
		JPanel pnl = new JPanel(new BorderLayout());		
		pnl.setBackground(Color.WHITE);
    	pnl.setOpaque(true);
		// The heading shows "Client Login" until setTitle replaces it.
		titleLabel = new JLabel("<html><h2>Client Login</h2></html>");
		titleLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    	titleIconLabel = new JLabel();
    	titleIconLabel.setIconTextGap(0);
    	titleIconLabel = new JLabel();
    	pnl.add(titleLabel, BorderLayout.CENTER);
    	pnl.add(titleIconLabel, BorderLayout.EAST);
		SwingUtil.padOutside(pnl, 5);
		// A compound border puts a 1-pixel grey line under the strip, outside the padding border
		// that padOutside set.
		MatteBorder border = BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY);
		Border finalBorder = BorderFactory.createCompoundBorder(border, pnl.getBorder());
        pnl.setBorder(finalBorder);
		return pnl;
	}
	
	public void setTitleIcon(Icon icon) {
		titleIconLabel.setIcon(icon);
	}
	
	@Override
	public void setTitle(String title) {
		titleLabel.setText(title);
	}
	
	public void setClientId(String clientId) {
		textClientId.setText(clientId);
	}
	
	public String getClientId() {
		return textClientId.getText();
	}
	
	public JButton getOKButton() {
		return buttonOK;
	}
	
	public JButton getCancelButton() {
		return buttonCancel;
	}
	
	/**
	 * Shows the frame alone, titled "hello", with no button listeners, so OK and Cancel do nothing
	 * here.
	 */
	public static void main(String[] args) { 
		//Use the system look and feel.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new ClientIdFrame("hello");
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}
}
