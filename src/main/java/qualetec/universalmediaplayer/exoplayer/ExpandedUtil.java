package qualetec.universalmediaplayer.exoplayer;

import com.google.android.exoplayer2.Format;

import java.util.Locale;

public class ExpandedUtil {
    /**
     * A readable name for a track: its language and its bitrate, e.g. "English, 0.13 Mbit/s";
     * "unknown" when the format gives neither.
     */
    public static String buildTrackName(Format format) {
        StringBuilder name = new StringBuilder();
        if (format.language != null && !format.language.isEmpty() && !"und".equals(format.language)) {
            name.append(new Locale(format.language).getDisplayLanguage());
        }
        if (format.bitrate != Format.NO_VALUE) {
            if (name.length() > 0) {
                name.append(", ");
            }
            name.append(String.format(Locale.US, "%.2f Mbit/s", format.bitrate / 1000000f));
        }
        return name.length() == 0 ? "unknown" : name.toString();
    }
}
