/*
 * Holds one history entry, a Command and the Date it refers to. Command pairs each constant with
 * the integer stored in the database. from() looks the integer up in a static map that is filled
 * once when the enum loads, so from(3) gives TEMPERATURE and from(9) gives null.
 */
package com.evtevia.termostatpt32gst.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HistoryItem {

    private Command command;
    private Date date;

    public enum Command {
        AUTO(0),
        MAN(1),
        STATE(2),
        TEMPERATURE(3),
        TORN_OFF(4),
        CALL_BACK(5);

        private int value;
        private static final Map<Integer, Command> _map = new HashMap<>();

        Command(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        static {
            for (Command command : Command.values()) {
                _map.put(command.value, command);
            }
        }

        public static Command from(int value) {
            return _map.get(value);
        }
    }

    public HistoryItem(Command command, Date date) {
        this.command = command;
        this.date = date;
    }

    public HistoryItem() {

    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Command getCommand() {
        return command;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        // Both fields must be set, for example after the no-argument constructor, or this line
        // throws a NullPointerException.
        return command.toString() + " " + date.toString();
    }
}
