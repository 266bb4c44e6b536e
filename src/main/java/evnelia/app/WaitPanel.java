package evnelia.app;

import evnelia.utils.CancelControl;

import java.awt.Font;
import java.awt.Window;

/**
 * This class contains a frame that blocks the UI when the user has to wait for something.
 * The frame asks for focus and freezes the background until the frame is removed.
 * There is also a progress bar to indicate the status of an action.
 */
public class WaitPanel extends javax.swing.JFrame {
    /**
     * Static, so every WaitPanel reads and writes the same flag; one panel's cancel shows up in
     * getCancelButtonPressed for all of them until setProgressBarVisible(true) resets it.
     */
    private static boolean cancelButtonPressed = false;

    /**
     * Needed by centerFocus, which reads the parent's location and size, so it must not be null.
     */
    private Window parent;          //the parent frame
    private CancelControl cc;
    private OnCancelListener onCancelListener;

	public javax.swing.JButton cancelButton;
	private javax.swing.JLabel lblSensitivity;
    private javax.swing.JPanel pnlBackground;
	/**
	 * Static and replaced in every initComponents call, so the static getters always read the bar
	 * of the most recently built panel.
	 */
	public static javax.swing.JProgressBar progressBar;
	private javax.swing.JLabel txtMain;
	private javax.swing.JLabel txtSub;
    private javax.swing.JLabel wokkelGif;
    
    /**
     * Creates new frame that asks for focus.
     * @param parentIn puts wait panel on top of this parent
     * @param mainText is the main text
     * @param subText is text underneath mainText
     * @param onCancelInterface a callback interface with an onCancel method
     * @param ccIn An instance of CancelControl, that is used to give feedback about the cancel action
     */
    public WaitPanel(Window parentIn, String mainText, String subText, OnCancelListener onCancelInterface, CancelControl ccIn) {
        parent = parentIn;
        cc = ccIn;
        onCancelListener = onCancelInterface;
        initComponents();
        // Must follow initComponents, which creates the labels and the progress bar this method
        // uses.
        initOwnComponents(mainText,subText);
    }
    
    /**
     * Creates new frame that asks for focus.
     * @param parentIn puts wait panel on top of this parent
     * @param maintext is the main text
     * @param subtext is text underneath maintext
     * @param onCancelInterface a callback interface with an onCancel method
     */
    public WaitPanel(Window parentIn, String maintext, String subtext, OnCancelListener onCancelInterface) {
        // No CancelControl here, so cancelling only sets the static flag and calls the listener.
        this(parentIn, maintext, subtext, onCancelInterface, null);
    }
    
    /**
     * Creates new frame that asks for focus without a callback
     * @param parentIn puts wait panel on top of this parent
     * @param maintext is the main text
     * @param subtext is text underneath maintext
     */
     public WaitPanel(Window parentIn, String maintext, String subtext) {
        this(parentIn, maintext, subtext, null);
    }
    
    private void initOwnComponents(String mainText, String subText){
        //set the custom fonts of the sub and main text.
        txtSub.setFont(new Font("Verdana", Font.PLAIN, 10)); 
        txtMain.setFont(new Font("Verdana", Font.PLAIN, 12));
        
        this.setMainText(mainText);
        this.setSubText(subText);
        // Centering uses getSize, so it has to come after pack in initComponents and before the
        // frame is shown.
        this.centerFocus();
        this.setVisible(true);
        
        // The bar stays hidden until a caller shows it through setProgressBarVisible, which also
        // resets the cancel flag.
        progressBar.setVisible(false);
    }
      
    /**
     * Returns status of the cancel button. The value of "cancelButtonPressed" is changed to "false" by setProgressBarVisible(true).
     * @return the state of the cancel button at the moment the method is called. if the button was pressed, it will return true.
     */
    public static boolean getCancelButtonPressed(){
        return cancelButtonPressed;
    }
    
    public static int getProgressBarValue(){
        return progressBar.getValue();
    }
    
    public static boolean getProgressBarVisible(){
        return progressBar.isVisible();
    }

    /**
     * changes the main text of the wait panel.
     * @param txt new main text.
     */
    public void setMainText(String txt){
        txtMain.setText(txt);
    }
    
    /**
     * changes the sub text of the wait panel.
     * @param txt new sub text.
     */
    public void setSubText(String txt){
       txtSub.setText(txt);
    }
    
    /**
     * Sets a progress bar value (0-100).
     * @param progress Percentage that the progress bar has finished.
     */
    public void setProgressBarValue(int progress){
        // Should be between the bar's minimum and maximum, which keep the JProgressBar defaults of
        // 0 and 100.
        progressBar.setValue(progress);
    }
    
     /** 
      * shows or hides the progress bar. Showing it also resets "cancelButtonPressed".
      * @param visible shows when true, hides when false.
      */
    public void setProgressBarVisible(boolean visible){
        progressBar.setVisible(visible);
        // A newly shown progress run starts with the cancel flag cleared, so an old cancel does
        // not stop the new action.
        if (visible) cancelButtonPressed = false;
    }
    
    /** 
     * shows or hides the cancel button.
     * @param visible shows when true, hides when false.
     */
    public void setCancelBtnVisible(boolean visible){
        cancelButton.setVisible(visible);
    }
    
    /**
     * let the wait panel ask for focus.
     */
    public void centerFocus(){
        /*
         * Center this panel over the parent window:
         * x coordinate is the parent's x plus (parentWidth - ourPanelWidth)/2.
         * Same for Y.
         */
        int newX = parent.getLocation().x + (parent.getSize().width-getSize().width) /2;
        int newY = parent.getLocation().y + (parent.getSize().height-getSize().height) /2;
        setLocation(newX, newY);
        setAutoRequestFocus(true);
        toFront();
    }

	// <editor-fold defaultstate="collapsed" desc="Generated Code">              
    private void initComponents() {

        lblSensitivity = new javax.swing.JLabel();
		pnlBackground = new javax.swing.JPanel();
		txtMain = new javax.swing.JLabel();
		txtSub = new javax.swing.JLabel();
		wokkelGif = new javax.swing.JLabel();
		progressBar = new javax.swing.JProgressBar();
		cancelButton = new javax.swing.JButton();

		lblSensitivity.setForeground(new java.awt.Color(102, 102, 102));
		lblSensitivity.setText("Sensitivity:");

		// Closing from the window system does nothing; the panel goes away through the cancel
		// button or a dispose call by its owner.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Please wait...");
		setUndecorated(true);
		setResizable(false);
		// Taking focus back on every focus loss is what makes this panel block the rest of the UI.
		addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				formFocusLost(evt);
			}
		});

		pnlBackground.setBackground(new java.awt.Color(255, 255, 255));
		pnlBackground.setBorder(javax.swing.BorderFactory.createMatteBorder(2, 2, 2, 2, new java.awt.Color(0, 96, 191)));

		txtMain.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
		txtMain.setForeground(new java.awt.Color(0, 96, 191));
		txtMain.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		txtMain.setText("Scanning for sensors...");

		txtSub.setFont(new java.awt.Font("Verdana", 0, 10));
		txtSub.setForeground(new java.awt.Color(102, 102, 102));
		txtSub.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		txtSub.setText("Please wait");

		wokkelGif.setBackground(new java.awt.Color(255, 255, 255));
		wokkelGif.setIcon(new javax.swing.ImageIcon(getClass().getResource("/evnelia/smallWokkel.gif"))); // NOI18N

		progressBar.setEnabled(false);

		cancelButton.setBackground(new java.awt.Color(255, 255, 255));
		cancelButton.setText("Cancel");
		cancelButton.setFocusable(false);
		cancelButton.setName("cancelButton"); // NOI18N
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout pnlBackgroundLayout = new javax.swing.GroupLayout(pnlBackground);
		pnlBackground.setLayout(pnlBackgroundLayout);
		pnlBackgroundLayout.setHorizontalGroup(
			pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBackgroundLayout.createSequentialGroup()
				.addGap(95, 150, Short.MAX_VALUE)
				.addComponent(wokkelGif)
				.addGap(150, 150, 150))
			.addGroup(pnlBackgroundLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(txtMain, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(txtSub, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBackgroundLayout.createSequentialGroup()
						.addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addContainerGap())))
			.addGroup(pnlBackgroundLayout.createSequentialGroup()
				.addGap(166, 166, 166)
				.addComponent(cancelButton)
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		pnlBackgroundLayout.setVerticalGroup(
			pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBackgroundLayout.createSequentialGroup()
				.addGap(29, 29, 29)
				.addComponent(wokkelGif)
				.addGap(18, 18, 18)
				.addComponent(txtMain)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(txtSub)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(cancelButton)
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addComponent(pnlBackground, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addGap(0, 0, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(pnlBackground, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);

		pack();
	}// </editor-fold>                        

    private void formFocusLost(java.awt.event.FocusEvent evt) {                               
		// keep the focus on this panel
		requestFocus();
    }                              

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {                                             
		// The flag is set before the callbacks, so code polling getCancelButtonPressed sees the
		// cancel even if the listener throws.
		cancelButtonPressed = true;

        //set control object if it exists
        if (cc!=null) cc.cancelOperation = true;
        
        // Do an additional callback, if interface exists.
        if (onCancelListener != null) onCancelListener.onCancel();
       
        // The panel removes itself after cancelling, so callers must not use it after onCancel.
        dispose();
    }                                            
  
    public interface OnCancelListener {
        /**
         * This method will be called if the cancelButton is explicitly pressed.
         */
        public void onCancel();
    }
}
