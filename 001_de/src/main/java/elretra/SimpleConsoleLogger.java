package elretra;

import java.util.logging.ConsoleHandler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Simple Console Logger
 * <p>
 * A simple class can be created to control console debug messages.
 * If getLogger is passed a 'true', then the console logger
 * is enabled.
 * <p>
 * Example use:
 * <p>
 * transmitLogger = SimpleConsoleLogger.getLogger(true);
 * <p>
 *
 */
public class SimpleConsoleLogger
{
    /**
     * Create a Console Logger. This logger turns on or off
     * to the system console based on the given setting.
     *
     * @param state when true, the logger prints to console
     * @return the logger
     */
    public static Logger getLogger(boolean state)
    {
        // Element 0 is this method, so element 1 is the caller. The logger is therefore named
        // after the calling class.
        StackTraceElement[] ste = (new Exception()).getStackTrace();
        String callerClassName = "Unknown";

        // If no caller frame is available, the logger is named "Unknown".
        if (ste.length > 1) {
            callerClassName = ste[1].getClassName();
        }

        // The same name always yields the same Logger. Each call with true adds one more
        // ConsoleHandler, so each record then prints once per such call.
        Logger log = Logger.getLogger(callerClassName);
        // Without this, the root logger's default handler would also print every record in its own
        // format.
        log.setUseParentHandlers(false);
        
        if (state) {
            // A ConsoleHandler writes to System.err and by default passes only INFO and above, so
            // FINE records are dropped here.
            ConsoleHandler handler = new ConsoleHandler();
            handler.setFormatter(new LogFormatter());
            log.addHandler(handler);
        }
        
        return log;
    }

    /**
     * Output a simplified log message with one line per log entry.
     * <br>Example:
     * <br>EnState-INFO: Loaded: 94KBfree
     * <br>EnState-INFO: Charging: USB
     * <br>EnState-SEVERE: License Missing
     * <br>EnState-WARNING: License Expired
     * <br>BtConnectThread-HIGHEST: connecting
     * <br>PercentDisplay-FINE: Setting Percent Indicator Graphics.
     * <br>EmailPutPanel-{0}: Parameterized message values are:0,what,3.5
     * <br>PercentDisplay-SEVERE: Exception: Cannot find percent image
     * <br>java.lang.Exception
     * <br> at func1(abc.java:23)
     * <br> at main(xyz.java:67)
     */
    private static class LogFormatter extends SimpleFormatter
    {
        @Override
        public String format(LogRecord record)
        {
            Throwable e = record.getThrown();
            
            if (e != null) {
                // If there is a stack trace with exception object
                // then log that first.
                String cl = record.getLoggerName();
                // The package is stripped: "elretra.Speed" becomes "Speed". Names without
                // a dot, or starting with one, are kept whole.
                int i = cl.lastIndexOf(".");
                if (i > 0) {
                    cl = cl.substring(i + 1, cl.length());
                }
                
                StringBuilder builder = new StringBuilder();
                builder.append(cl);
                builder.append("-");
                builder.append(record.getLevel());
                builder.append(": ");
                builder.append("Exception: ");
                // In this branch the message is appended raw; {n} placeholders are not
                // substituted.
                builder.append(record.getMessage());
                builder.append("\n");
                builder.append(e.toString());
                StackTraceElement[] elements = e.getStackTrace();
                
                for (StackTraceElement t : elements) {
                    builder.append("\n");
                    builder.append(t.toString());
                }
                builder.append("\n");
                
                return builder.toString();
                
            } else {
                // If there is a string message -- only - the log
                // with no stack trace and no exception object.
                String cl = record.getLoggerName();
                int i = cl.lastIndexOf(".");
                if (i > 0) {
                    cl = cl.substring(i + 1, cl.length());
                }
                
                StringBuilder builder = new StringBuilder();
                builder.append(cl);
                builder.append("-");
                builder.append(record.getLevel());
                builder.append(": ");
                
                // Handle Parameterized Messages:
                // Original: "... {0} ... {1} ..."
                // Reduced: "..param1.. ..param2.."
                Object[] parameters = record.getParameters();
                String msg = record.getMessage();

                // Example: "{0} of {1}" with parameters [3, "x"] gives "3 of x". Placeholders with
                // no matching parameter stay as written.
                if (parameters != null) {
                    // Replace {0},{1},{2} ... with their parameter values
                    for (int k=0; k< parameters.length; k++) {
                        msg = msg.replace("{" + k + "}", String.valueOf(parameters[k]));
                    }
                }

                builder.append(msg);
                builder.append("\n");

                return builder.toString();
            }
        }
    }
}
