package elretra;

import java.awt.SplashScreen;
import java.util.logging.Logger;
import javax.swing.WindowConstants;

/**
 * Scalar Calculator - entry point of the ScalarsCalculator program. Shows the
 * splash screen for a moment, then opens the calculator frame.
 *
 */
public class Main {

    private static final boolean LOG_ON = true;
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);

    public static void main(String[] args) {
        // Null when the program is launched without a splash image.
        SplashScreen splash = SplashScreen.getSplashScreen();
        if (splash != null) {
            try {
                // Keeps the splash up for 2 s. If the sleep is interrupted, close is skipped and
                // the frame still opens.
                Thread.sleep(2000);
                splash.close();
            } catch (InterruptedException e) {
                LOG.warning(e.getMessage());
            }
        } else {
            LOG.info("Splash Screen is null");
        }

        ElreTraFrame frame = new ElreTraFrame();
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

}
