package com.quaderex;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered registry of a node's options. createOptionString walks it in registration order and
 * keeps the non-empty strings of options marked for the command line.
 */
public abstract class CommandLineOptions {

    private final List<AbstractOption<?>> all;

    public CommandLineOptions() {
        all = new ArrayList<>();
    }

    public abstract void registerOptions();

    public final Iterable<AbstractOption<?>> all() {
        return all;
    }

    public final void register(AbstractOption<?> option) {
        // Duplicates are not rejected, so an option registered twice appears twice.
        all.add(option);
    }

    public final List<String> createOptionString() {
        List<String> options = new ArrayList<>();
        for (AbstractOption<?> opt : all()) {
            if (opt.includeOnCommandLine()) {
                String optStr = opt.optionString();
                // Empty option strings are dropped; for example, a blank file path adds nothing.
                if (!optStr.isEmpty()) {
                    options.add(optStr);
                }
            }
        }
        return options;
    }

}
