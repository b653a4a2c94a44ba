package instance.my.apss.model;

/**
 * A song from MediaStore, or the cut song once it is saved.
 */
public class AudioItem {
    public long id;
    public String title;
    public String path;
    public long duration;
    public String displayName;
}
