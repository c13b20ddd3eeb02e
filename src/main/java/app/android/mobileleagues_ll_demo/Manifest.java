package app.android.mobileleagues_ll_demo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="app.android.mobileleagues_ll_demo.permission.C2D_MESSAGE";
    }
}
