package instance.my.apss;

import instance.my.apss.model.AudioItem;

import java.util.ArrayList;

/**
 * What the user has chosen for the video so far, one instance for the process: the photos in
 * their order and the cut song.
 */
public class LogHeap1 {

    private static LogHeap1 instance;

    public boolean isEditMode;
    private final ArrayList selectedImages = new ArrayList();
    private AudioItem selectedAudio;

    public static synchronized LogHeap1 getInstance() {
        if (instance == null) {
            instance = new LogHeap1();
        }
        return instance;
    }

    public ArrayList getSelectedImages() {
        return selectedImages;
    }

    public AudioItem getSelectedAudio() {
        return selectedAudio;
    }

    public void setSelectedAudio(AudioItem audio) {
        selectedAudio = audio;
    }
}
