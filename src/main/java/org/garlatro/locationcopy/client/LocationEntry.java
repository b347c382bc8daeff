/*
 * Holds one saved location: a world label, x/y/z coordinates, a preformatted text form, a creation
 * time in milliseconds and a user note.
 */
package org.garlatro.locationcopy.client;

public class LocationEntry {
    public final String worldName;
    public final double x;
    public final double y;
    public final double z;
    public final String formatted;
    public final long timestamp;
    public String note;

    public LocationEntry(String worldName, double x, double y, double z, String formatted, long timestamp) {
        this(worldName, x, y, z, formatted, timestamp, "");
    }

    public LocationEntry(String worldName, double x, double y, double z, String formatted, long timestamp, String note) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.formatted = formatted;
        this.timestamp = timestamp;
        // The note is the only field that can change later, and both constructors turn a null note
        // into an empty string.
        this.note = (note == null) ? "" : note;
    }
}
