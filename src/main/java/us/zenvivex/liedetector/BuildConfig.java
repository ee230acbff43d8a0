package us.zenvivex.liedetector;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
