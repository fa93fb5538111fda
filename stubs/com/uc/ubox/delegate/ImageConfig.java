/*
 * Stand-in for the UBox template renderer SDK (com.uc.ubox), which no public registry serves.
 * How an image of a template is shown; components add their own settings.
 */
package com.uc.ubox.delegate;

public class ImageConfig {
    public int width;
    public int height;
}
