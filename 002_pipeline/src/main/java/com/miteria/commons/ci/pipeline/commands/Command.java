/*
 * Defines the command-line options of the pipeline tool as enum constants. Each constant gives its
 * short letter, whether it takes a value, and help text, and its constant name serves as the long
 * option name. The two helpers read a parsed commons-cli CommandLine by that long name, so
 * renaming a constant changes which option it looks up.
 */
package com.miteria.commons.ci.pipeline.commands;

import java.util.Arrays;

import org.apache.commons.cli.CommandLine;

public enum Command {
    /**
     * Flag with no value that selects validation mode; it is checked before write, so it wins when
     * both are given.
     */
    validate {
        @Override
        public String shortName() {
            return "v";
        }

        @Override
        public boolean hasArg() {
            return false;
        }

        @Override
        public String description() {
            return "A document validation will be performed";
        }
    },
    /**
     * Flag that makes validation mode check the document as JSON; without it, only the copies to
     * output are made.
     */
    json {
        @Override
        public String shortName() {
            return "j";
        }


        @Override
        public boolean hasArg() {
            return false;
        }

        @Override
        public String description() {
            return "Validate a JSON document";
        }
    },
    /**
     * Takes the path of the schema resource that validation mode reads.
     */
    schema {
        @Override
        public String shortName() {
            return "s";
        }

        @Override
        public boolean hasArg() {
            return true;
        }

        @Override
        public String description() {
            return "Path to schema against resource will be validated";
        }
    },
    location {
        @Override
        public String shortName() {
            return "l";
        }

        @Override
        public boolean hasArg() {
            return true;
        }

        @Override
        public String description() {
            return "Location path to document for validation";
        }
    },
    /**
     * Takes a directory in validation mode and a single target file in write mode.
     */
    output {
        @Override
        public String shortName() {
            return "o";
        }

        @Override
        public boolean hasArg() {
            return true;
        }

        @Override
        public String description() {
            return "Output directory/file where to write results.";
        }
    },
    /**
     * Flag with no value that selects rewrite mode; it is checked only when validate is absent.
     */
    write {
        @Override
        public String shortName() {
            return "w";
        }

        @Override
        public boolean hasArg() {
            return false;
        }

        @Override
        public String description() {
            return "A writing action is required";
        }
    },
    /**
     * File name that must equal each candidate's file name exactly in write mode.
     */
    name {
        @Override
        public String shortName() {
            return "n";
        }

        @Override
        public boolean hasArg() {
            return true;
        }

        @Override
        public String description() {
            return "Name of a resource";
        }
    },
    directory {
        @Override
        public String shortName() {
            return "d";
        }

        @Override
        public boolean hasArg() {
            return true;
        }

        @Override
        public String description() {
            return "Local directory path";
        }
    },
    /**
     * Its scheme and host replace each expression match, and the part of it after the last hyphen
     * and before the final dot gives the default profile.
     */
    configServerUrl {
        @Override
        public String shortName() {
            return "c";
        }

        @Override
        public boolean hasArg() {
            return true;
        }

        @Override
        public String description() {
            return "Spring Cloud Config server URL";
        }
    },
    expression {
        @Override
        public String shortName() {
            return "e";
        }

        @Override
        public boolean hasArg() {
            return true;
        }

        @Override
        public String description() {
            return "A regular expression";
        }
    },
    /**
     * When given, overrides the profile derived from configServerUrl.
     */
    profile {
        @Override
        public String shortName() {
            return "p";
        }

        @Override
        public boolean hasArg() {
            return true;
        }

        @Override
        public String description() {
            return "Environment profile of the Spring application. If not provided, will retrieve from the URL of the configuration file in server";
        }
    };


    public abstract String shortName();

    public abstract boolean hasArg();

    public abstract String description();

    /**
     * Throws UnsupportedOperationException for every constant, since none overrides it.
     */
    public Class<?> getActionableImplementation() {
        throw new UnsupportedOperationException();
    }

    /**
     * Looks up the value by long name; returns null when the option was not given or takes no
     * value.
     */
    public String fetchValue(CommandLine commandLine) {
        return commandLine.getOptionValue(name());
    }

    /**
     * True only if an option whose long name equals this constant's name was parsed; works for
     * flags that carry no value.
     */
    public boolean isPresent(CommandLine commandLine) {
        return Arrays.stream(commandLine.getOptions()).filter(option -> option.getLongOpt().equals(name())).findFirst().isPresent();
    }

}
