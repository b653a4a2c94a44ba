package instance.my.apss.model;

/**
 * A photo picked for the video; its path is replaced by the crop's once it is cropped.
 */
public class ImageItem {
    public String path;

    public void setPath(String path) {
        this.path = path;
    }
}
