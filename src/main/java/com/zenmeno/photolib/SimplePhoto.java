/*
 * Public mutable holder pairing a Bitmap with its Uri and degree.
 */
package com.zenmeno.photolib;

import android.graphics.Bitmap;
import android.net.Uri;

public class SimplePhoto {
    public Bitmap bitmap;
    public Uri uri;
    public int degree;

    public SimplePhoto(){
    }

}
