package wedding.themes.online;

import java.util.ArrayList;

/**
 * The songs the online list offers, as last read from the server.
 */
public class OnlineThemeList {

    public static final ArrayList<Song> items = new ArrayList<>();

    public static class Song {
        public final String name;
        public final String url;

        public Song(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }
}
