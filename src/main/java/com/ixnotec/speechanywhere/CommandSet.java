package com.ixnotec.speechanywhere;

import java.security.InvalidParameterException;
import java.util.HashMap;

/**
 * A CommandSet is a collection of custom spoken commands defined by an application<br>
 * developer.  An application may have more than one CommandSet.  A newly created<br>
 * CommandSet is enabled, and each of its commands can be enabled or disabled individually.
 */
public class CommandSet {
    /** A unique string identifying this CommandSet. */
    public String name;
    /** An optional human-readable string describing this CommandSet's contents. */
    public String description;
    /** A generated string ("CommandGroup" followed by a running number) identifying this CommandSet. */
    public String id;
    /** True if this CommandSet is enabled. */
    public boolean enabled;
    /**
     * The commands in this set, keyed by command id.<br>
     * A command may be added by calling {@link CommandSet#createCommand(String, String, String, String) CommandSet.createCommand}.<br>
     * <b>WARNING:</b> Calling commands.put directly will overwrite any command previously in this CommandSet<br>
     * with the same id.
     */
    public HashMap<String, Command> commands;

    /**
     * Constructor for CommandSet.
     * @param name A unique string identifying this CommandSet. This parameter is required and may not be null or empty.
     * @param description An optional human-readable string describing this CommandSet's contents.
     */
    public CommandSet(String name, String description) {
        // Null and empty names are rejected, while a null description below is normalised to ""
        // instead.
        if (name == null || name.equals(""))
            throw(new InvalidParameterException("CommandSet constructor: name cannot be null or empty"));

        this.name = name;
        this.description = (description == null)?"":description;
        // Ids come from one static counter shared by every CommandSet, so sets get CommandGroup0,
        // CommandGroup1 and so on in creation order, whatever their names.
        this.id = internal_getNextId();
        this.enabled = true;
        this.commands = new HashMap<String, Command>();
    }

    /**
     * Creates a new enabled command with the specified parameters. If a command with the same id already<br>
     * exists, the phrase and display string are appended to it as alternatives, separated by "|".
     * @param id The id uniquely describing the command. It may not be null or empty.
     * @param phrase The spoken phrase of the command. It may not be null or empty.
     * @param displayString The string displayed for the command.
     * @param description An optional description of the command.
     */
    public void createCommand(String id, String phrase, String displayString, String description) {
        if (id == null || id.equals(""))
            throw(new InvalidParameterException("createCommand: id cannot be null or empty"));

        if (phrase == null || phrase.equals(""))
            throw(new InvalidParameterException("createCommand: phrase cannot be null or empty"));

        // A repeated id does not replace the command and leaves its enabled flag unchanged. The
        // new phrase and display string are appended as alternatives instead. For example,
        // "save"/"Save" followed by "store"/"Store" gives phrase "save|store" and display string
        // "Save|Store".
        if (commands.containsKey(id)) {
            Command c = commands.get(id);
            c.set(description, phrase, displayString);
        } else {
            // New commands always start enabled.
            commands.put(id, new Command(id, description, phrase, displayString, true));
        }
    }

    /**
     * Enables or disables a particular command in this set.
     *
     * @param id A String containing the ID of the command.
     * @param enabled True to enable the command, false to disable it.
     * @throws IllegalStateException When the CommandSet does not contain a command with the given id.
     */
    public void enableCommand(String id, boolean enabled) throws IllegalStateException {
        // Unlike createCommand, an unknown id is an error here rather than a reason to create the
        // command.
        if (!commands.containsKey(id))
            throw(new IllegalStateException("Command set does not contain command with id \"" + id + "\"."));

        Command c = commands.get(id);
        c.enabled = enabled;
    }

    /**
     * Enables or disables this command set.
     *
     * @param enabled The new state of this command set.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns whether or not the command set is enabled.
     * @return The status of the command set (true = enabled, false = disabled).
     */
    public boolean getEnabled() {
        return this.enabled;
    }

    private static int _nextNumber = 0;
    /**
     * Post-increment returns the current number and then advances it, so the first id is
     * "CommandGroup0".
     */
    static String internal_getNextId() {
        return "CommandGroup" + _nextNumber++;
    }

    /**
     * Values come back in HashMap iteration order, which is not the order the commands were
     * created in.
     */
    private Object [] internal_commandsAsArray() {
        return this.commands.values().toArray();
    }

    /** A single command; alternative phrases and display strings are joined with "|". */
    public static class Command {
        /** A unique identifier for this command.  */
        public String id;
        /** Optional human-readable description of this command's function. */
        public String description;
        /** The spoken phrase of the command. */
        public String phrase;
        /** The string displayed for the command. */
        public String displayString;
        /** Whether this command is enabled. */
        public boolean enabled;


        /** Constructs a new Command object.
         *
         * @param id A unique identifier for this command.
         * @param description Optional human-readable description of this command's function.
         * @param phrase The spoken phrase of the command.
         * @param displayString The string displayed for the command.
         * @param enabled Whether this command is enabled.
         */
        public Command(String id, String description, String phrase, String displayString, boolean enabled) {
            this.id = id;
            // A null description is stored as "" so that set() can test for an empty description.
            this.description = (description == null)?"":description;
            this.phrase = phrase;
            this.enabled = enabled;
            // A null or empty display string is stored as "". A later set() with "Store" then
            // gives "|Store", because set() always adds the separator to the display string.
            this.displayString = (displayString == null || displayString.equals(""))?"":displayString;
        }

        /**
         * The phrase gains "|" plus the new phrase unless it is empty, in which case it is
         * replaced. The display string always gains "|" plus the new one. The description is taken
         * only if none is stored, so the first non-empty one wins.
         */
        public void set(String description, String phrase, String displayString) {
            description = (description == null)?"":description;
            phrase = (phrase == null)?"":phrase;
            displayString = (displayString == null)?"":displayString;

            // update phrase
            if (this.phrase == null || this.phrase.equals(""))
                this.phrase = phrase;
            else
                this.phrase += "|" + phrase;

            // update display string
            this.displayString+= "|" + displayString;

            // if this command didn't have a description yet, snag the one from the current set()
            if (this.description == null || this.description.equals(""))
                this.description = description;
        }

    }
}
