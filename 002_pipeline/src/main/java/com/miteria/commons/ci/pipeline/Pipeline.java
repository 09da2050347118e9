/*
 * Builds one Commons CLI option per Command constant, parses the arguments and hands the parsed
 * line to CommandOrchestrator, turning the outcome into an exit status.
 */
package com.miteria.commons.ci.pipeline;

import com.miteria.commons.ci.pipeline.commands.Command;
import com.miteria.commons.ci.pipeline.commands.CommandOrchestrator;
import com.miteria.commons.ci.pipeline.commands.DocumentValidationException;

import java.io.IOException;

import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Starts the command-line tool: one operation per command line, run by CommandOrchestrator.
 */
public class Pipeline {

    public static void main(String[] args) {
        // run returns the status instead of exiting, so tests can call it in the same JVM.
        System.exit(run(args));
    }

    /**
     * Returns the exit status: 0 on success, 1 on failure, whose message is printed.
     */
    static int run(String... args) {
        Options options = new Options();
        for (Command command : Command.values()) {
            // The constant's name becomes the long option and shortName the short one.
            options.addOption(new Option(command.shortName(), command.name(), command.hasArg(), command.description()));
        }
        try {
            new CommandOrchestrator().executeCommandLine(new DefaultParser().parse(options, args));
            return 0;
        } catch (ParseException e) {
            System.err.println(e.getMessage());
            new HelpFormatter().printHelp("pipeline", options);
            return 1;
        } catch (DocumentValidationException | IOException | IllegalArgumentException e) {
            System.err.println(e.getMessage());
            return 1;
        }
    }
}
