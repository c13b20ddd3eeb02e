/*
 * Holds one chat message's sender name, initials, text, thumbnail and time in seconds.
 */
package app.android.mobileleagues_ll_demo;

/**
 * Message: Model for chat messages
 */

public class Message {

    public String name;
    public String last_initial;
    public String first_initial;
    public String text;
    public long time;
    public String thumbnail;
}
