package evnelia.app;

import evnelia.utils.PasswordCache;

/**
 * Content of the password dialog of HelperMethods.checkPassword: a description, an optional caps
 * lock warning, the password field and a check box to remember the password while the program
 * runs.
 */
public class PasswordPanel extends javax.swing.JPanel {

    private javax.swing.JLabel capsLockLbl;
    private javax.swing.JLabel descriptionLbl;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JCheckBox rememberPasswordCB;

    /**
     * @param description text shown above the password field
     * @param capsLockWarning (HTML) warning shown below the description, or null for none
     */
    public PasswordPanel(String description, String capsLockWarning) {
        initComponents();

        descriptionLbl.setText(description);
        // GroupLayout skips an invisible component, so without a warning no empty row sits between
        // the description and the field.
        capsLockLbl.setVisible(capsLockWarning != null);
        if (capsLockWarning != null) {
            capsLockLbl.setText(capsLockWarning);
        }
    }

    public javax.swing.JPasswordField getPasswordField() {
        // The panel keeps no copy of the password; callers read it from this field.
        return passwordField;
    }

    /**
     * Called after a correct password was given: remembers it for the rest of this program run
     * when the user asked for that.
     */
    public void checkCachePermission() {
        if (rememberPasswordCB.isSelected()) {
            // Only ever sets true. Leaving the box clear does not undo a password remembered
            // earlier.
            PasswordCache.setCorrectPasswordGiven(true);
        }
    }

    private void initComponents() {

        descriptionLbl = new javax.swing.JLabel();
        capsLockLbl = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        rememberPasswordCB = new javax.swing.JCheckBox();

        setBackground(new java.awt.Color(255, 255, 255));

        descriptionLbl.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N

        capsLockLbl.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        capsLockLbl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

        rememberPasswordCB.setBackground(new java.awt.Color(255, 255, 255));
        rememberPasswordCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        rememberPasswordCB.setForeground(new java.awt.Color(102, 102, 102));
        rememberPasswordCB.setText("Remember the password while the program runs");
        // Not focusable, so clicking the box does not take the keyboard focus away from the
        // password field.
        rememberPasswordCB.setFocusable(false);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // One column: only the caps lock label stretches to the full width, so its centred text
        // sits in the middle of the panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(descriptionLbl)
            .addComponent(capsLockLbl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(passwordField)
            .addComponent(rememberPasswordCB)
        );
        // Rows run top to bottom in the order listed; the password field keeps its preferred
        // height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(descriptionLbl)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(capsLockLbl)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(passwordField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rememberPasswordCB))
        );
    }
}
