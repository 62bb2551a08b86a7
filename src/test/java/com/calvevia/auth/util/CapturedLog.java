/*
 * Lets tests assert on exact log lines by reading back an in-memory buffer.
 */
package com.calvevia.auth.util;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.message.ParameterizedMessageFactory;
import org.apache.logging.log4j.simple.SimpleLogger;
import org.apache.logging.log4j.util.PropertiesUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** A LogMessage whose logger writes every level into a buffer that a test reads. */
public class CapturedLog extends LogMessage {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public CapturedLog() {
        // The four false flags turn off logger name, short name, date-time and context map, so
        // each line is just level then message. The autoflushing stream makes each write visible
        // to text at once.
        setLogger(new SimpleLogger("test", Level.ALL, false, false, false, false, null,
                ParameterizedMessageFactory.INSTANCE, PropertiesUtil.getProperties(), new PrintStream(out, true)));
    }

    public String text() {
        return out.toString();
    }
}
