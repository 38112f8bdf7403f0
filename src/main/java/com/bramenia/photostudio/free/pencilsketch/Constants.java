package com.bramenia.photostudio.free.pencilsketch;

/**
 * The Constants class holds some common constants used in the
 * various activities
 */
public class Constants {
    
    // String constants used to pass information across Activities
    
    // The key used to store the path of the image to be processed
    public static final String BUNDLE_IMAGE_PATH_KEY = "imagepath" ;
    // The key used to store the seekbar value
    public static final String BUNDLE_SEEKBAR_VALUE_KEY = "seekbarval" ;
    
    /**
     * Trailing slash lets a file name be appended directly to form the save path.
     */
    public static final String SAVED_IMAGE_FOLDER = "/sdcard/fotolab/" ;
    
    public static final String APP_NAME = "PICFUN" ;

}
