package evnelia.app;

import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;

/**
 * The About dialog of the About menu. Built without a parent, it is the splash screen shown while
 * the program starts: undecorated and without the details.
 */
public class AboutScreen extends javax.swing.JDialog {

    private javax.swing.JLabel appNameLbl;
    private javax.swing.JLabel copyrightLbl;
    private javax.swing.JScrollPane detailsScrollPane;
    private javax.swing.JTextArea detailsTextArea;
    private javax.swing.JLabel logo;
    private javax.swing.JPanel pnlBackground;
    private javax.swing.JLabel versionLbl;

    /**
     * Creates and shows the splash screen.
     */
    public AboutScreen() {
        // The null owner is cast to Frame so the call matches one constructor; an untyped null
        // would be ambiguous. The splash is not modal, so main goes on and starts the worker while
        // it is shown.
        super((java.awt.Frame) null, false);
        // Decoration can only be changed while the dialog is not yet displayable, so this must
        // come before pack or setVisible.
        setUndecorated(true);
        initComponents();
        // The splash screen shows only the logo, name, version and copyright.
        detailsScrollPane.setVisible(false);
        // Packed again so the size leaves out the hidden details pane. The size set in
        // initComponents still includes it.
        pack();
        // Centring uses the current size, so it must follow pack. A null argument centres the
        // dialog on the screen.
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * Creates and shows the About dialog.
     * @param parent the frame the dialog is centred on
     * @param modal whether the dialog blocks its parent
     */
    public AboutScreen(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setTitle("About");
        // Each opening builds a new dialog, and disposing releases it instead of leaving a hidden
        // window behind.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(parent);
        // For a modal dialog this call blocks until the dialog is closed, so the constructor
        // returns only then.
        setVisible(true);
    }

    /**
     * With two sensor types "A" and "B", the text starts "Supported sensors:\n  - A\n  - B". An
     * empty list leaves only the first dash.
     */
    private String getDetailsText() {
        return "Supported sensors:\n  - "
                + String.join("\n  - ", UserInterfaceManager.getAllSensorTypes(true))
                + "\n\nExternal libraries used:\n" + HelperMethods.getExternalLibrariesUsed();
    }

    private void initComponents() {

        pnlBackground = new javax.swing.JPanel();
        logo = new javax.swing.JLabel();
        appNameLbl = new javax.swing.JLabel();
        versionLbl = new javax.swing.JLabel();
        copyrightLbl = new javax.swing.JLabel();
        detailsScrollPane = new javax.swing.JScrollPane();
        detailsTextArea = new javax.swing.JTextArea();

        setResizable(false);

        pnlBackground.setBackground(new java.awt.Color(255, 255, 255));
        pnlBackground.setBorder(javax.swing.BorderFactory.createMatteBorder(2, 2, 2, 2, new java.awt.Color(0, 96, 191)));

        // If the image is missing from the class path, getResource returns null and the icon
        // cannot be built.
        logo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/evnelia/logo_white.png"))); // NOI18N

        appNameLbl.setFont(new java.awt.Font("Verdana", 1, 14)); // NOI18N
        appNameLbl.setForeground(new java.awt.Color(0, 96, 191));
        appNameLbl.setText(Constants.APP_NAME);

        versionLbl.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        versionLbl.setForeground(new java.awt.Color(102, 102, 102));
        versionLbl.setText(Constants.versionToString(Constants.VERSION_STRING));

        copyrightLbl.setFont(new java.awt.Font("Verdana", 0, 10)); // NOI18N
        copyrightLbl.setForeground(new java.awt.Color(102, 102, 102));
        copyrightLbl.setText(Constants.COPYRIGHT_STATEMENT_STRING);

        detailsTextArea.setEditable(false);
        detailsTextArea.setFont(new java.awt.Font("Verdana", 0, 10)); // NOI18N
        detailsTextArea.setForeground(new java.awt.Color(102, 102, 102));
        detailsTextArea.setText(getDetailsText());
        // setText can leave the caret at the end of the text, which would scroll the pane to the
        // bottom. Moving the caret to 0 keeps the top in view.
        detailsTextArea.setCaretPosition(0);
        detailsScrollPane.setViewportView(detailsTextArea);

        javax.swing.GroupLayout pnlBackgroundLayout = new javax.swing.GroupLayout(pnlBackground);
        pnlBackground.setLayout(pnlBackgroundLayout);
        pnlBackgroundLayout.setHorizontalGroup(
            pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBackgroundLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(logo)
                    .addComponent(appNameLbl)
                    .addComponent(versionLbl)
                    .addComponent(copyrightLbl)
                    .addComponent(detailsScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 460, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        pnlBackgroundLayout.setVerticalGroup(
            pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBackgroundLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(logo)
                .addGap(18, 18, 18)
                .addComponent(appNameLbl)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(versionLbl)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(copyrightLbl)
                .addGap(18, 18, 18)
                .addComponent(detailsScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 220, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(20, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlBackground, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlBackground, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }
}
