/*
 * Appends one-line records to a log file whose directory, name and line prefix are set by
 * configure. log wraps a single string and logThrowable a stack trace into a list. writeLines
 * joins that list after the header into one line. Every method is synchronized on the class, so
 * configuration and writes do not interleave.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class FileLogger {
    public static String directory = "";
    public static String fileName = "";
    public static String header = "";

    public static synchronized void configure(String fileDirectory, String logFileName, String logHeader) {
        directory = fileDirectory;
        fileName = logFileName;
        header = logHeader;
    }

    public static synchronized void logThrowable(Throwable throwable) {
        List<String> linesList = new ArrayList<>();
        // A null throwable still writes a line, with an empty entry after the header.
        String throwableAsString = "";

        if( throwable != null )
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter( sw );
            throwable.printStackTrace( pw );
            throwableAsString = sw.toString();
        }

        linesList.add(throwableAsString);

        writeLines(linesList);
    }

    public static synchronized void log(String line) {
        List<String> linesList = new ArrayList<>();
        linesList.add(line);
        writeLines(linesList);
    }

    public static synchronized void writeLines(List<String> lines) {
        // Writing is skipped while StringHelper.isEmpty reports fileName or header as empty.
        if ( StringHelper.isEmpty(fileName) || StringHelper.isEmpty(header)) {
            return;
        }

        StringBuffer writeBuffer = new StringBuffer();
        writeBuffer.append(header);

        // Each entry gets a comma and space in front of it, so ["a", "b"] with header H gives "H,
        // a, b".
        for (String line : lines) {
            writeBuffer.append(", " + line);
        }
        writeBuffer.append("\n");

        try {
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File logFile = new File(directory, fileName);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // The file's byte size is compared with the buffer's char count. For example, a
            // 51,000-byte file plus a 300-char line exceeds 51,200, so the file is overwritten and
            // then holds only this line.
            long currentLogSize = logFile.length();
            FileWriter writer;
            // append while the file stays within 50 KB, otherwise start over
            if (currentLogSize + writeBuffer.length() <= 51200) {
                writer = new FileWriter(logFile, true);
            } else {
                writer = new FileWriter(logFile);
            }

            try {
                writer.write(writeBuffer.toString());
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (Exception ignored) {
        }
    }
}
