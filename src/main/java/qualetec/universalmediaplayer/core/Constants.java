package qualetec.universalmediaplayer.core;

public class Constants {
    /** Unity's streaming assets come as jar:file://<apk>!/assets/NAME; they are played as asset:///NAME. */
    public static final String ROOT_PACKAGE = "jar:file://";
    public static final String ROOT_ASSETS = "!/assets/";
}
