package instance.my.apss.model;

import java.io.Serializable;

/**
 * A saved video, as read from MediaStore; serializable so a list of them can travel in an Intent.
 */
public class VideoItem implements Serializable {
    public String path;
    public long duration;
    public String title;
    public long dateTaken;
}
