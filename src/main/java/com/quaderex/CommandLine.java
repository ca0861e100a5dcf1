package com.quaderex;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.knime.base.node.io.filereader.InterruptedExecutionException;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;

/**
 * Joins an executable, its option strings and stdout/stderr redirect targets into one command
 * string. run passes that string to Util.setupCommand and runs the result through Util.runProgram,
 * which is given the error file name.
 */
public final class CommandLine {

    private final String exe;
    private final List<String> options;
    private final String outputFilename;
    private final String errFilename;

    public CommandLine(final String exe, final List<String> options, final String outputFilename, final String errFilename) {
        this.exe = exe;
        // This is a read-only view, so later changes to the caller's list still show through.
        this.options = Collections.unmodifiableList(options);
        this.outputFilename = outputFilename;
        this.errFilename = errFilename;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append(exe);
        str.append(" ");
        for (String s : options) {
            // Options that are blank or only whitespace are dropped, and each kept one is followed
            // by one space; for example, exe with ["-a", " ", "-b "] gives "exe -a -b " before the
            // redirects.
            s = s.trim();
            if (s.length() > 0) {
                str.append(s);
                str.append(" ");
            }
        }
        // With no options the executable is followed by two spaces, as in "exe  > out 2> err".
        if (options.isEmpty()) {
            str.append(" ");
        }
        // The redirect targets are escaped like the other paths, so a space in them stays inside one name.
        str.append("> "); str.append(Util.sanitiseArgument(outputFilename)); str.append(" ");
        str.append("2> "); str.append(Util.sanitiseArgument(errFilename));
        return str.toString();
    }

    public void run(ExecutionContext exec) throws InterruptedExecutionException, CanceledExecutionException, InterruptedException {
        final String program = toString();
        final String[] command = Util.setupCommand(program);
        try {
            Util.runProgram(command,errFilename,exec);
        } catch (IOException e) {
            // Any IOException is rethrown as InterruptedExecutionException, carrying only its
            // message.
            throw new InterruptedExecutionException(e.getMessage());
        }
    }

}
