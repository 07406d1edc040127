package com.selrotec.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * Modal dialog box that pauses while a long running task is attempted
 */
public class SwingWorkerDialog extends JDialog {

	private SwingWorker mWorker;
	private JButton     mCancelButton;
	private JButton     mCloseButton;
	private JProgressBar mProgressBar;
	private JLabel      mLabel;
	private JLabel      mInfoText;
	private boolean     mAutoClose;
	private boolean     mEnableCancel;
	private JLabel      mProgressLabel;

	/**
	 * Makes startWork one-shot: a second call returns at once, even when the first returned early.
	 */
	private boolean     mStarted;

	/**
	 * When true, the progress value in this dialog will be based on what is in the worker. When false, the
	 * worker's progress is ignored by this dialog.
	 * Default is true.
	 */
	private boolean     mUseWorkerProgress  = true;


	/**
	 * Create dialog that displays progress meter
	 *
	 * @param owner
	 * @param title
	 * @param label
	 * @param worker
	 * @param enableCancel
	 * @param autoClose
	 */
	public SwingWorkerDialog(Frame owner, String title, final String label, SwingWorker worker, boolean enableCancel, boolean autoClose) {
		super(owner, title);
		mWorker = worker;
		mAutoClose = autoClose;
		mEnableCancel = enableCancel;
		setupComponents();
		setupDialog();
		setLabel(label);
	}



	public void setLabel(String s) {
		mLabel.setText(s);
	}

	/**
	 * When true, the progress of this dialog will be updated when the worker's progress changes. When
	 * false, the worker's progress is ignored by this dialog.
	 * @param update
	 */
	public void setUseWorkerProgress(boolean update) {
		mUseWorkerProgress = update;
	}

	private void setupComponents() {
		mLabel = new JLabel();
		mLabel.setIconTextGap(8);
		SwingUtil.padOutsideTopAndBottom(mLabel, 5);

		mInfoText = new JLabel();
		SwingUtil.padOutsideTopAndBottom(mInfoText, 5);

		this.mProgressLabel = new JLabel();
		SwingUtil.padOutsideTopAndBottom(mProgressLabel, 5);

		mCancelButton = new JButton(" Cancel ");
		mCancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopWork();
			}
		});

		mCloseButton = new JButton(" Close ");
		mCloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// hide on close
				setVisible(false);
			}
		});

		mProgressBar = new JProgressBar(0, 100);
		// Stays indeterminate until the first progress event arrives, which may never happen.
		mProgressBar.setIndeterminate(true);
		SwingUtil.padOutside(mProgressBar, 5);
	}


	private void setupDialog() {
		getContentPane().add(buildDialogPanel());
	}


	private JPanel buildDialogPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		JPanel middlePanel = new JPanel();
		middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.Y_AXIS));
		middlePanel.add(mLabel);
		middlePanel.add(mInfoText);
		middlePanel.add(mProgressBar);
		middlePanel.add(mProgressLabel);
		SwingUtil.padOutsideTopAndBottom(middlePanel, 10);
		panel.add(middlePanel, BorderLayout.CENTER);
		panel.add(buildButtonPanel(), BorderLayout.SOUTH);

		return panel;
	}

	private JPanel buildButtonPanel() {
		JPanel pnl = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pnl.add(mCancelButton);
		pnl.add(mCloseButton);
		return pnl;
	}


	/**
	 * Start the swingworker and show this dialog with a progress bar.
	 */
	public void startWork() {
		if (mStarted) {
			return;
		}
		mStarted = true;

		if (mWorker == null ) {
			return ;
		}

		if (SwingWorker.StateValue.DONE == mWorker.getState()) {
			return ;
		}

		setModal(true);

		mCancelButton.setVisible(mEnableCancel);
		mCloseButton.setVisible(false);
		// Prevents closing from the title bar while running; finished() switches it to
		// dispose-on-close.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		// The listener must be in place before execute() so the DONE event is not missed.
		mWorker.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if ("state".equals(e.getPropertyName())) {
					if ((SwingWorker.StateValue.DONE).equals(e.getNewValue())) {
						finished();
					}
				}
				else
					if ("progress".equals(e.getPropertyName())) {
						if (mUseWorkerProgress) {
							updateProgressDisplay( (Integer) e.getNewValue() );
						}
					}

			}
		});
		// Must come before setVisible(true), because a modal dialog does not return from that call
		// until it is hidden.
		mWorker.execute();

		setVisible(true);
	}


	private void updateProgressDisplay(int progress) {
		mProgressBar.setIndeterminate(false);
		mProgressBar.setValue(progress);
		mProgressLabel.setText(progress + "% completed");
	}


	/**
	 * Work has been done. This is invoked by the EventDispatcherThread.
	 */
	private void finished() {
		mCancelButton.setEnabled(false);
		mCloseButton.setVisible(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		mLabel.setIcon(null);
		try {
			if (mWorker.isCancelled()) {
				mLabel.setText("Cancelled.");
			}
			else {
				// get() rethrows the worker's failure as ExecutionException, so its message shows
				// as the error text.
				mWorker.get();
				mLabel.setText("Completed");
			}
		} catch (Exception e) {
			mLabel.setText("Error: " + e.getMessage());
		}
		mProgressBar.setIndeterminate(false);
		if (mAutoClose) {
			setVisible(false);
		}
	}


	/**
	 * Stop the swingworker
	 */
	public void stopWork() {
		// A worker that has not been started is also cancelled. A null worker throws a
		// NullPointerException here.
		mWorker.cancel(true);
	}


	public void setInfoText(String text) {
		mInfoText.setText(text);
	}



	/**
	 * Start a worker thread, show this dialog containing a progress bar and block until the worker completes.
	 *
	 * @param worker
	 * @param owner
	 * @param title
	 * @param infoText
	 * @return the result of the worker.
	 */
	public static Object run(SwingWorker worker, Frame owner, String title, String infoText) throws Exception {
		SwingWorkerDialog dlg = null;
		try {
			dlg = new SwingWorkerDialog(owner, title, "Please Wait ...", worker, true, true);
			dlg.setInfoText(infoText);
            dlg.setSize(390, 130);
			SwingUtil.center(dlg);
			dlg.startWork();
			// The worker is done by now if the dialog hid after finishing, so get() does not block
			// then. If the worker was null or already DONE, get() may block instead.
			return worker.get();
		} finally {
			if (dlg != null) {
				dlg.dispose();
			}
		}
	}



	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setSize(800, 600);
		f.setLocationRelativeTo(null);

		String url = "http://repo.example/product/v1.0.0/install.exe";
		SwingWorker worker = new SwingWorker() {
			protected Object doInBackground() throws Exception {
				// Demo worker: ten one-second steps of 10% each.
				for (int i = 1; i <=10 ; i++) {
					Thread.currentThread().sleep(1000L);
					setProgress(i*10);
				}
				System.out.println("Worker Finished.");
				return null;
			}
		};

		SwingWorkerDialog dlg = new SwingWorkerDialog(f, "Download", "Please Wait ...", worker, true, true);
		dlg.setInfoText(url);
		dlg.setUseWorkerProgress(true);
		dlg.setSize(600, 300);
		SwingUtil.center(dlg);
		dlg.startWork();

		try {
			if (worker.isCancelled()) {
				System.out.println("Cancelled.");
			}
			else {
				System.out.println("SwingWorker Result=" + worker.get());
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

	}


}
