/*
 * Forwards log messages at four levels (error, warning, info, trace) to a single
 * SessionImplementation that is registered through a static setter. Each level has a long form and
 * a one-letter alias that just delegates to it. Each form also has an overload that takes only
 * subject and message and reports "?" for file and function. Until an instance is registered, or
 * after null is registered, every call is silently dropped.
 */
package com.ixnotec.speechanywhere.internal;

public class Logger
{
    /**
     * Replaces the shared sink for all callers at once, and passing null turns logging off.
     */
    public static void SetSessionImplementationInstance(SessionImplementation impl)
    {
        _sessionImplementation = impl;
    }

    /**
     * The one-letter methods add nothing; they exist only as short aliases of the long forms.
     */
    public static void e(String subject, String logMessage, String file, String function, int line)
    {
        Logger.error(subject, logMessage, file, function, line);
    }
    public static void error(String subject, String logMessage, String file, String function, int line)
    {
        // The static field is read once into a local, so the null check and the call below use the
        // same reference even if the field is replaced in between.
        SessionImplementation si = _sessionImplementation;
        if(si != null)
        {
            // The line argument is accepted but not passed on; the sink receives only subject,
            // message, file and function.
            si.Error(subject, logMessage, file, function);
        }
    }

    public static void w(String subject, String logMessage, String file, String function, int line)
    {
        Logger.warning(subject, logMessage, file, function, line);
    }
    public static void warning(String subject, String logMessage, String file, String function, int line)
    {
        SessionImplementation si = _sessionImplementation;
        if(si != null)
        {
            si.Warning(subject, logMessage, file, function);
        }
    }
    
    public static void i(String subject, String logMessage, String file, String function, int line)
    {
        Logger.info(subject, logMessage, file, function, line);
    }
    public static void info(String subject, String logMessage, String file, String function, int line)
    {
        SessionImplementation si = _sessionImplementation;
        if(si != null)
        {
            si.Info(subject, logMessage, file, function);
        }
    }

    public static void t(String subject, String logMessage, String file, String function, int line)
    {
        Logger.trace(subject, logMessage, file, function, line);
    }

    public static void trace(String subject, String logMessage, String file, String function, int line)
    {
        SessionImplementation si = _sessionImplementation;
        if(si != null)
        {
            si.Trace(subject, logMessage, file, function);
        }
    }

    /**
     * The two-argument overloads stand in "?" for both the file and the function name.
     */
    public static void e(String subject, String logMessage)
    {
        Logger.error(subject, logMessage);
    }
    public static void error(String subject, String logMessage)
    {
        SessionImplementation si = _sessionImplementation;
        if(si != null)
        {
            si.Error(subject, logMessage, "?", "?");
        }
    }

    public static void w(String subject, String logMessage)
    {
        Logger.warning(subject, logMessage);
    }
    public static void warning(String subject, String logMessage)
    {
        SessionImplementation si = _sessionImplementation;
        if(si != null)
        {
            si.Warning(subject, logMessage, "?", "?");
        }
    }

    public static void i(String subject, String logMessage)
    {
        Logger.info(subject, logMessage);
    }
    public static void info(String subject, String logMessage)
    {
        SessionImplementation si = _sessionImplementation;
        if(si != null)
        {
            si.Info(subject, logMessage, "?", "?");
        }
    }
    
    public static void t(String subject, String logMessage)
    {
        Logger.trace(subject, logMessage);
    }

    public static void trace(String subject, String logMessage)
    {
        SessionImplementation si = _sessionImplementation;
        if(si != null)
        {
            si.Trace(subject, logMessage, "?", "?");
        }
    }

    /**
     * Null until SetSessionImplementationInstance is called, which makes every logging method a
     * no-op.
     */
    private static SessionImplementation _sessionImplementation = null;
}
