// Stand-in for com.smarteist:autoimageslider's SliderView, which no registry here serves. The app
// only declares fields of this type and never creates or calls one.
package com.smarteist.autoimageslider;

public class SliderView {
}
