/*
 * Stand-in for the image slider library's SliderAnimations (com.github.smarteist:autoimageslider,
 * not served here): the page transition a SliderView uses. SIMPLETRANSFORMATION is the plain
 * sliding of one page over the next.
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
