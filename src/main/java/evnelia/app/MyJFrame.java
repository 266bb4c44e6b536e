package evnelia.app;

import evnelia.utils.HelperMethods;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * Base of the secondary windows (settings, calibration, diagnostics, registers...). Closing such
 * a window tells the UserInterface that no external panel is open any more, unless that is
 * switched off with setDontListenToWindowClosing (done by child dialogs of another secondary
 * window, so that closing the child does not mark its parent closed).
 */
public class MyJFrame extends JFrame {

    private boolean dontListenToWindowClosing;

    /**
     * @param dontListenToWindowClosing true if closing this window must not mark the external
     * panel closed
     */
    public MyJFrame(boolean dontListenToWindowClosing) {
        this.dontListenToWindowClosing = dontListenToWindowClosing;
        HelperMethods.setIcon(this);
    }

    /**
     * One-way: nothing here sets the flag back to false.
     */
    public void setDontListenToWindowClosing() {
        this.dontListenToWindowClosing = true;
    }

    /**
     * Centres the window on the screen and shows it.
     */
    public void setWindowCentered() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer division; a 1920 by 1080 screen and a 400 by 300 window give (760, 390). A
        // window larger than the screen gets a negative offset.
        setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
        setVisible(true);
    }

    /**
     * Closing the window (DISPOSE_ON_CLOSE) and closing it from code, e.g. by a Cancel button,
     * both end here.
     */
    @Override
    public void dispose() {
        if (!dontListenToWindowClosing) {
            UserInterface.isExternalPanelOpen = false;
            UserInterface.externalPanelLastClosed = System.currentTimeMillis();
        }
        // The flag is checked on every call, so each dispose sets the close time again.
        super.dispose();
    }
}
